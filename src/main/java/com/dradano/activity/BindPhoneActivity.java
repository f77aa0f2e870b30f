/*
 * Binds a new phone number to the current account in two steps. The user first requests an SMS
 * code for the typed number, which starts a 60-second countdown on the hint label, and then
 * submits the code. The submit request carries the code, the MD5 of a password passed in by the
 * caller, the new phone, and the phone from stored user info. Only an accepted response returns
 * RESULT_OK and closes the screen. A child result with REQUEST_CODE_REG and RESULT_OK is passed on
 * the same way.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.dialog.ProgressDialogFragment;
import com.dradano.helper.T;
import com.dradano.helper.UserPref;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.BindPhoneBody;
import com.dradano.net.body.RegisterBody;
import com.dradano.net.result.AuthCodeResult;
import com.dradano.util.StringUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class BindPhoneActivity extends BaseSwipeActivity {

    /**
     * Intent extra key for the password in plain text. It is hashed with MD5 only when the bind
     * request is built.
     */
    public static final String INTENT_PWD = "intent_pwd";

    /**
     * When a result with this request code comes back as RESULT_OK, this activity also returns
     * RESULT_OK and closes.
     */
    public static final int REQUEST_CODE_REG = 100;

    private static final String TAG = BindPhoneActivity.class.getSimpleName();

    private EditText mEditTextPhone;
    private EditText mEditTextAuthcode;
    private TextView mTextViewHint;

    private ProgressDialogFragment mDialogProgress;

    private String pwd;

    //初始化各项数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        pwd = getIntent().getStringExtra(INTENT_PWD);
        initView();
    }

    @Override
    protected void initView() {
        mEditTextPhone = (EditText) findViewById(R.id.et_phone);
        mEditTextAuthcode = (EditText) findViewById(R.id.et_authcode);
        findViewById(R.id.btn_next).setOnClickListener(this);
        mTextViewHint = (TextView) findViewById(R.id.tv_authcode_get);
        // The hint label is both the button that requests a code and the countdown display, and
        // its listener is removed and restored as the request and countdown run.
        mTextViewHint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String phone;
        switch (v.getId()) {
            case R.id.tv_authcode_get:
                phone = mEditTextPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    T.showToash("请输入新手机号");
                    return;
                }
                // Only inputs shorter than 11 characters are rejected. Longer text, or text that
                // is not digits, goes on to the request.
                if (phone.length() < 11) {
                    T.showToash("请输入完整的手机号");
                    return;
                }
                authCodeRequest(phone);
                break;

            case R.id.btn_next:
                String inputCode = mEditTextAuthcode.getText().toString();
                phone = mEditTextPhone.getText().toString();
                // On this path only the code field is checked, and the phone is sent as typed.
                if (TextUtils.isEmpty(inputCode)) {
                    T.showToash("请输入验证码");
                    return;
                }
                BindPhoneBody bindPhoneBody = new BindPhoneBody();
                bindPhoneBody.captcha = inputCode;
                bindPhoneBody.password = StringUtil.getMD5(pwd);
                bindPhoneBody.phone = phone;
                // The original number is read from locally stored user info at submit time, not
                // when the activity opens.
                bindPhoneBody.original_phone = UserPref.readUserInfo().getPhone();
                Api.getApi().bingPhone(bindPhoneBody, new Api.BaseCallback<BaseResultBody>() {
                    @Override
                    public void success(BaseResultBody retorfitResult, Response response) {
                        super.success(retorfitResult, response);
                        if (Api.isRequest(retorfitResult.getErr_code())) {
                            // The screen closes only on an accepted err_code. Otherwise it stays
                            // open so the user can retry.
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                    }
                });
                break;
        }
    }


    //请求短信验证
    public void authCodeRequest(String phone) {
        // The listener is removed first so repeated taps cannot start a second request. It comes
        // back on a rejected response or failure, or when the countdown reaches 0.
        mTextViewHint.setOnClickListener(null);
        RegisterBody registerBody = new RegisterBody();
        registerBody.phone = phone;
        Api.getApi().authCode(registerBody, new Api.BaseCallback<BaseResultBody<AuthCodeResult>>() {
            @Override
            public void success(BaseResultBody<AuthCodeResult> retorfitResult, Response response) {
                super.success(retorfitResult, response);
                if (Api.isRequest(retorfitResult.getErr_code())) {
                    // The message's what value is the number of seconds left, so 60 starts a
                    // 60-second countdown.
                    handler.sendEmptyMessage(60);
                } else {
                    mTextViewHint.setOnClickListener(BindPhoneActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                mTextViewHint.setOnClickListener(BindPhoneActivity.this);
            }
        });
    }

    //短信倒计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what > 0) {
                mTextViewHint.setText(msg.what + "");
                handler.sendEmptyMessageDelayed(--msg.what, 1000);
            } else {
                mTextViewHint.setOnClickListener(BindPhoneActivity.this);
                mTextViewHint.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Dropping pending messages stops the countdown from touching the label after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //注册成功之后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_CODE_REG is handled here. Any other request code, or a result other than
        // RESULT_OK, leaves this activity open.
        switch (requestCode) {
            case REQUEST_CODE_REG:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }
}
