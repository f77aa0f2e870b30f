/*
 * First step of registration. The user requests an SMS code for a phone number, then moves on to
 * RegisterActivity with the phone and the typed code. The code is not checked here; it travels in
 * the intent. RegisterActivity is started for a result, and a RESULT_OK from it is passed on to
 * this screen's caller before this screen closes, so the sign-up chain ends together.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.RegisterBody;
import com.dradano.net.result.AuthCodeResult;

import retrofit.client.Response;

/**
 * 注册第一步 ("intent_type" 11): phone and SMS code, then RegisterActivity sets the password.
 */
public class AuthcodeActivity extends BaseSwipeActivity {
    /**
     * Request code that links onActivityResult back to the RegisterActivity start.
     */
    private static final int REQUEST_CODE_REG = 100;
    private EditText mEditTextPhone;
    private EditText mEditTextAuthcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        initView();
    }

    @Override
    protected void initView() {
        mEditTextPhone = (EditText) findViewById(R.id.et_phone);
        mEditTextAuthcode = (EditText) findViewById(R.id.et_authcode);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.tv_authcode_get).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone is read before the switch because both the code request and the next step use
        // it.
        String phone = mEditTextPhone.getText().toString();
        switch (v.getId()) {
            case R.id.tv_authcode_get:
                // Only the length is checked: "1380013800" (10 characters) gets the toast, while
                // any text of 11 or more characters passes.
                if (phone.length() < 11) {
                    T.showToash("请输入完整的手机号");
                    return;
                }
                RegisterBody body = new RegisterBody();
                body.phone = phone;
                Api.getApi().authCode(body, new Api.BaseCallback<BaseResultBody<AuthCodeResult>>() {
                    @Override
                    public void success(BaseResultBody<AuthCodeResult> result, Response response) {
                        super.success(result, response);
                        if (Api.isRequest(result.getErr_code())) {
                            T.showToash("验证码已发送");
                        }
                    }
                });
                break;
            case R.id.btn_next:
                // Next checks only that a code was typed; the phone goes on as entered.
                String inputCode = mEditTextAuthcode.getText().toString();
                if (TextUtils.isEmpty(inputCode)) {
                    T.showToash("请输入验证码");
                } else {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    intent.putExtra(RegisterActivity.INTENT_PHONE, phone);
                    intent.putExtra(RegisterActivity.INTENT_CODE, inputCode);
                    startActivityForResult(intent, REQUEST_CODE_REG);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match; a cancelled registration leaves this
        // screen open.
        if (requestCode == REQUEST_CODE_REG && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
