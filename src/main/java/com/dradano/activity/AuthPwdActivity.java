/*
 * First step of changing the phone number. It asks for the current password and, if the field is
 * not empty, passes it to BindPhoneActivity under BindPhoneActivity.INTENT_PWD. It then finishes,
 * so going back does not return here.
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

/**
 * 更换手机号第一步: the current password, handed to BindPhoneActivity as "intent_pwd".
 */
public class AuthPwdActivity extends BaseSwipeActivity {
    private EditText mEditTextPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_auth);
        mEditTextPwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The password is not trimmed, so leading or trailing spaces are passed on as typed; only
        // a fully empty field is refused.
        String pwd = mEditTextPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            T.showToash("请输入当前密码");
            return;
        }
        Intent intent = new Intent(this, BindPhoneActivity.class);
        intent.putExtra(BindPhoneActivity.INTENT_PWD, pwd);
        startActivity(intent);
        finish();
    }
}
