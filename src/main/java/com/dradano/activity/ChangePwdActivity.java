/*
 * Lets a user change their password. The button handler checks the old and new passwords, passes
 * both through StringUtil.getMD5 into a ChangePwdBody and sends it with Api.passwordChange. The
 * screen closes with a toast only when Api.isRequest accepts the result code.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.ChangePwdBody;
import com.dradano.util.StringUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePwdActivity extends BaseSwipeActivity {
    private static final String TAG = ChangePwdActivity.class.getSimpleName();
    /**
     * Holds the new password, from et_pwd_new.
     */
    private EditText mEditTextPwdNew;
    private EditText mEditTextPwdOld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_change);
        initView();
    }

    @Override
    protected void initView() {
        mEditTextPwdOld = (EditText) findViewById(R.id.et_pwd);
        mEditTextPwdNew = (EditText) findViewById(R.id.et_pwd_new);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // Each check below ends the switch with break, so only the first problem is shown
                // and no request is sent. For example, an old password "abc12" has 5 characters
                // and stops here with a toast.
                String pwdOld = mEditTextPwdOld.getText().toString();
                String pwdNew = mEditTextPwdNew.getText().toString();
                if (TextUtils.isEmpty(pwdOld)) {
                    T.showToash("请输入原密码");
                    break;
                } else {
                    // Both fields must be at least 6 characters. Non-empty is checked first so
                    // that an empty field gets its own message.
                    if (pwdOld.length() < 6) {
                        T.showToash("原密码不足6位");
                        break;
                    }
                }
                if (TextUtils.isEmpty(pwdNew)) {
                    T.showToash("请输入新密码");
                    break;
                } else {
                    if (pwdNew.length() < 6) {
                        T.showToash("新密码不足6位");
                        break;
                    }
                }
                // Nothing is sent unless both fields pass. Only the hashed values from getMD5 go
                // into the body.
                ChangePwdBody body = new ChangePwdBody();
                body.password = StringUtil.getMD5(pwdNew);
                body.original_password = StringUtil.getMD5(pwdOld);
                Api.getApi().passwordChange(body, new Api.BaseCallback<BaseResultBody>() {
                    @Override
                    public void success(BaseResultBody baseResultBody, Response response) {
                        super.success(baseResultBody, response);
                        // A rejected code leaves the screen open and the fields as typed.
                        if (Api.isRequest(baseResultBody.getErr_code())) {
                            finish();
                            T.showToash("密码修改成功");
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // Failures are handled only by the base callback.
                        super.failure(retrofitError);
                    }
                });
                break;
        }

    }


}
