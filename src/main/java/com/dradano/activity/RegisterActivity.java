/*
 * Final registration step. It takes the phone number and verification code from the Intent, checks
 * the password and the agreement box, then runs a chain of async calls, each started from the
 * previous call's success. register stores the session id, profile loads the user, and
 * EMChatManager logs in with that user's chat credentials. Then, on the UI thread, the user is
 * saved, MainActivity is opened and the push alias is set. The progress dialog also serves as a
 * cancel flag: most steps continue only while isShowProgressDialog() is true, and each failure
 * path hides the dialog.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.dialog.ProgressDialogFragment;
import com.dradano.helper.L;
import com.dradano.helper.T;
import com.dradano.helper.UserPref;
import com.dradano.modle.User;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.net.body.RegisterBody;
import com.dradano.net.result.LoginResult;
import com.dradano.util.StringUtil;

import java.util.Set;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 注册
 */
public class RegisterActivity extends BaseSwipeActivity {
    /**
     * Extra keys for the phone number and code collected on the screen that starts this one.
     */
    public static final String INTENT_PHONE = "intent_phone";
    public static final String INTENT_CODE = "intent_code";

    private String phone;
    private String code;
    private EditText mEditTextPwd;
    /**
     * Must be checked before the registration request is sent.
     */
    private CheckBox mCheckBoxTreaty;//服务条款


    private ProgressDialogFragment mDialogProgress;
    /**
     * Log tag used by the push alias callback.
     */
    private static final String TAG = RegisterActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        phone = getIntent().getStringExtra(INTENT_PHONE);
        code = getIntent().getStringExtra(INTENT_CODE);
        initView();
    }

    @Override
    protected void initView() {
        mEditTextPwd = (EditText) findViewById(R.id.et_pwd);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.tv_treaty).setOnClickListener(this);
        mCheckBoxTreaty = (CheckBox) findViewById(R.id.cb_treaty);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // The checks run in order and stop at the first failure: empty, then shorter than
                // 6 characters, then the agreement box unchecked. For example, "abc12" gets the
                // too-short toast, and only input that passes all three checks sends a request.
                String pwd = mEditTextPwd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    T.showToash("请输入密码");
                } else if (pwd.length() < 6) {
                    T.showToash("密码不足6位");
                } else if (!mCheckBoxTreaty.isChecked()) {
                    T.showToash("同意服务协议后才能完成注册");
                } else {
                    // The dialog shown here is tested in the later callbacks; once it is
                    // dismissed, the remaining steps are skipped.
                    showProgressDialog("");
                    RegisterBody body=new RegisterBody();
                    body.phone=phone;
                    body.captcha=code;
                    // The body carries the MD5 digest from StringUtil.getMD5 in place of the typed
                    // password.
                    body.password= StringUtil.getMD5(pwd);
                    Api.getApi().register(body, new Api.BaseCallback<BaseResultBody<LoginResult>>() {
                        @Override
                        public void success(BaseResultBody<LoginResult> loginResultBaseResultBody, Response response) {
                            super.success(loginResultBaseResultBody, response);
                            // The chain continues only when Api.isRequest accepts the code and the
                            // dialog is still showing; the session id is stored before the profile
                            // request starts.
                            if (Api.isRequest(loginResultBaseResultBody.getErr_code())&&isShowProgressDialog()){
                                UserPref.setSession_id(loginResultBaseResultBody.getResult().getSession_id());
                                Api.getApi().profile(new Api.BaseCallback<BaseResultBody<User>>() {
                                    @Override
                                    public void success(final BaseResultBody<User> userBaseResultBody, Response response) {
                                        super.success(userBaseResultBody, response);
                                        // This step tests err_code == 0 directly instead of going
                                        // through Api.isRequest.
                                        if (userBaseResultBody.getErr_code()==0&&isShowProgressDialog()){//成功跳转到MainActivity
                                            //开始登陆聊天服务器
                                            EMChatManager.getInstance().login(userBaseResultBody.getResult().getEasemob_username(),
                                                    userBaseResultBody.getResult().getEasemob_password(), new EMCallBack() {

                                                        @Override
                                                        public void onSuccess() {
                                                            // Activity work is posted through runOnUiThread so
                                                            // that it runs on the main thread, whichever thread
                                                            // calls onSuccess.
                                                            if (isShowProgressDialog()){
                                                                runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        EMChatManager.getInstance().updateCurrentUserNick(userBaseResultBody.getResult().getName());
                                                                        EMGroupManager.getInstance().loadAllGroups();
                                                                        EMChatManager.getInstance().loadAllConversations();
                                                                        L.d("main", "登陆聊天服务器成功！");
                                                                        //跳到首页
                                                                        UserPref.saveUserInfo(userBaseResultBody.getResult());
                                                                        startActivity(new Intent(RegisterActivity.this,MainActivity.class));
                                                                        // RESULT_OK tells the screen that started this one
                                                                        // that registration finished.
                                                                        setResult(RESULT_OK);
                                                                        finish();
                                                                       // The alias is the user's id as text, with null
                                                                       // tags; the outcome goes to mAliasCallback.
                                                                       JPushInterface.setAliasAndTags(getApplicationContext(), userBaseResultBody.getResult().getId() + "",null, mAliasCallback);
                                                                    }
                                                                });
                                                            }
                                                            // The dialog is hidden once the Runnable is posted,
                                                            // not necessarily after it runs; the posted block
                                                            // does not test the dialog again.
                                                            hideProgressDialog();
                                                        }

                                                        @Override
                                                        public void onProgress(int progress, String status) {

                                                        }

                                                        @Override
                                                        public void onError(int code, String message) {
                                                            // A chat login failure only logs and hides the
                                                            // dialog; the stored session id stays, and the
                                                            // screen remains open.
                                                            L.d("main", "登陆聊天服务器失败！");
                                                            hideProgressDialog();
                                                        }
                                                    });
                                        }else{
                                            hideProgressDialog();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        super.failure(retrofitError);
                                        hideProgressDialog();
                                    }
                                });
                            }else{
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
                break;
            case R.id.tv_treaty:
                // The agreement page opens in WebViewActivity, which is given its address through
                // the "url" extra.
                Intent intent=new Intent(this,WebViewActivity.class);
                intent.putExtra("url","http://www.shop.example/yonghuxieyi.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * Receives the JPush result of setAliasAndTags and only logs it: 0 as success, 6002 as a
     * timeout per its log text, and any other code as an error with that code.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };

}
