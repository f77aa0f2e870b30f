/*
 * Collects a dog's name and weight, checks that both are filled in, and posts them as a Dog
 * through Api.dogAdd. On a success code it shows a toast and closes. The Dog is built by having
 * Gson convert a JsonObject into the model class.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;
import com.dradano.modle.Dog;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit.client.Response;

/**
 * 添加狗狗: name and weight; the Me tab lists the new dog when it shows again.
 */
public class AddDogActivity extends BaseSwipeActivity {
    private EditText mEditTextName;
    private EditText mEditTextWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dog_add);
        mEditTextName = (EditText) findViewById(R.id.et_name);
        mEditTextWeight = (EditText) findViewById(R.id.et_weight);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String name = mEditTextName.getText().toString().trim();
        String weight = mEditTextWeight.getText().toString().trim();
        // The name is checked before the weight, so with both fields empty only the name prompt
        // shows.
        if (TextUtils.isEmpty(name)) {
            T.showToash("请输入狗狗的名字");
            return;
        }
        if (TextUtils.isEmpty(weight)) {
            T.showToash("请输入狗狗的体重");
            return;
        }
        // Dog has no setters; the body is read from its JSON form.
        JsonObject json = new JsonObject();
        json.addProperty("name", name);
        // The weight is stored in the JSON as a number, not as text: for example, "4.5" becomes
        // the number 4.5 before Gson maps it onto the Dog.
        json.addProperty("weight", Double.parseDouble(weight));
        Api.getApi().dogAdd(new Gson().fromJson(json, Dog.class), new Api.BaseCallback<BaseResultBody<Dog>>() {
            @Override
            public void success(BaseResultBody<Dog> result, Response response) {
                super.success(result, response);
                // The screen closes only when the result code passes Api.isRequest; otherwise it
                // stays open with the typed values so the user can try again.
                if (Api.isRequest(result.getErr_code())) {
                    T.showToash("添加成功");
                    finish();
                }
            }
        });
    }
}
