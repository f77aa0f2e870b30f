/*
 * Form for publishing a breeding post, where only the title is required. The other fields are read
 * as trimmed text and put into a JsonObject, which Gson converts into a Breed sent with
 * Api.postBreed. On a success code it returns RESULT_OK to the caller and closes.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;
import com.dradano.modle.Breed;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;

import retrofit.client.Response;

/**
 * 发布配种（"type" 2）
 */
public class DogRepleaseActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dog_replease);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    /**
     * Reads and trims the field on every call, so the title and price fields are each read more
     * than once; nothing changes between those reads.
     */
    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (TextUtils.isEmpty(text(R.id.et_name))) {
            T.showToash("请输入标题");
            return;
        }
        // Breed has no setters, so the body is built as JSON; the price is typed in yuan and sent in fen.
        JsonObject json = new JsonObject();
        json.addProperty("name", text(R.id.et_name));
        json.addProperty("dog_type", text(R.id.et_dog_type));
        // An empty price is sent as 0; for example, "35" is sent as 3500.
        json.addProperty("price", TextUtils.isEmpty(text(R.id.et_price)) ? 0 : Integer.parseInt(text(R.id.et_price)) * 100);
        // Sex is 1 when rb_boy is checked and 2 in every other case, including when no button is
        // checked.
        json.addProperty("sex", ((RadioButton) findViewById(R.id.rb_boy)).isChecked() ? 1 : 2);
        json.addProperty("location_name", text(R.id.et_location));
        json.addProperty("content", text(R.id.et_content));
        Api.getApi().postBreed(new Gson().fromJson(json, Breed.class), new Api.BaseCallback<BaseResultBody<Breed>>() {
            @Override
            public void success(BaseResultBody<Breed> breedBaseResultBody, Response response) {
                super.success(breedBaseResultBody, response);
                if (Api.isRequest(breedBaseResultBody.getErr_code())) {
                    T.showToash("发布成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
