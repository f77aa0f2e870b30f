/*
 * Logs in through three chained steps. The login request stores the session id, the profile
 * request fetches the user, and the EaseMob chat login uses that user's chat credentials. Only
 * when all three succeed does it save the user, set the JPush alias and return RESULT_OK. One
 * progress dialog spans the whole chain, and each failing branch hides it, leaving the user on
 * this screen. The profile request is made only after the session id has been stored.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;
import com.dradano.helper.UserPref;
import com.dradano.modle.User;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.RegisterBody;
import com.dradano.net.result.LoginResult;
import com.dradano.util.StringUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 登录: stores the session and the profile as RegisterActivity does, then returns RESULT_OK.
 */
public class LoginActivity extends BaseSwipeActivity {
    private EditText mEditTextPhone;
    private EditText mEditTextPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        mEditTextPhone = (EditText) findViewById(R.id.et_phone);
        mEditTextPwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the login button goes past this point; clicks on other views stop after the base
        // handling.
        if (v.getId() != R.id.btn_login) return;
        String phone = mEditTextPhone.getText().toString();
        String pwd = mEditTextPwd.getText().toString();
        // Only emptiness is checked here, not phone length or format.
        if (TextUtils.isEmpty(phone)) {
            T.showToash("请输入手机号");
        } else if (TextUtils.isEmpty(pwd)) {
            T.showToash("请输入密码");
        } else {
            showProgressDialog("");
            RegisterBody body = new RegisterBody();
            body.phone = phone;
            // The password is sent as its MD5 digest from StringUtil.getMD5 rather than as typed.
            body.password = StringUtil.getMD5(pwd);
            Api.getApi().login(body, new Api.BaseCallback<BaseResultBody<LoginResult>>() {
                @Override
                public void success(BaseResultBody<LoginResult> result, Response response) {
                    super.success(result, response);
                    if (Api.isRequest(result.getErr_code())) {
                        // The session id is stored before profileRequest, so it is already saved
                        // when the profile request goes out.
                        UserPref.setSession_id(result.getResult().getSession_id());
                        profileRequest();
                    } else {
                        hideProgressDialog();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    super.failure(retrofitError);
                    hideProgressDialog();
                }
            });
        }
    }

    private void profileRequest() {
        Api.getApi().profile(new Api.BaseCallback<BaseResultBody<User>>() {
            @Override
            public void success(final BaseResultBody<User> result, Response response) {
                super.success(result, response);
                // A failing profile code hides the dialog and stops; the session id stored above
                // stays in UserPref.
                if (!Api.isRequest(result.getErr_code())) {
                    hideProgressDialog();
                    return;
                }
                final User user = result.getResult();
                // The EMCallBack methods can run off the UI thread, so the success work that
                // touches dialogs and starts activities is posted with runOnUiThread.
                EMChatManager.getInstance().login(user.getEasemob_username(), user.getEasemob_password(), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The user is saved and the JPush alias set only after chat groups
                                // and conversations are loaded; the alias is the id as text, for
                                // example 42 becomes "42".
                                EMChatManager.getInstance().updateCurrentUserNick(user.getName());
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance().loadAllConversations();
                                UserPref.saveUserInfo(user);
                                JPushInterface.setAliasAndTags(getApplicationContext(), user.getId() + "", null, null);
                                hideProgressDialog();
                                // After a logout MainActivity is gone: go back to it, as RegisterActivity does.
                                if (isTaskRoot()) startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        hideProgressDialog();
                    }
                });
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                super.failure(retrofitError);
                hideProgressDialog();
            }
        });
    }
}
