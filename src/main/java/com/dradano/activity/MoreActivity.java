/*
 * Settings screen. A checkbox saves the "key_notify" preference and resumes or stops push delivery
 * to match. Rows open the debug, web agreement, feedback and about screens. The update row forces
 * a version check whose result reaches the listener set in onCreate; auto popup is off, so that
 * listener decides what to show. Logout calls the server first and clears local sessions only on
 * success, then returns RESULT_OK. onDestroy clears the update listener.
 */
package com.dradano.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.UserPref;
import com.dradano.net.Api;
import com.dradano.net.BaseResultBody;
import com.dradano.util.SPUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 更多页面
 */
public class MoreActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initview();
        updateListener();
    }

    private void initview() {
        // The debug container starts GONE.
        findViewById(R.id.ll_debug_container).setVisibility(View.GONE);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.ll_about).setOnClickListener(this);
        findViewById(R.id.ll_updata).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_user_xiyi).setOnClickListener(this);
        findViewById(R.id.ll_debug).setOnClickListener(this);
        CheckBox cbNofity = (CheckBox) findViewById(R.id.cb_nofity);
        // Defaults to true when the key was never stored, so notifications start out on.
        cbNofity.setChecked((boolean) SPUtils.get(this, "key_notify", true));
        cbNofity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is saved before push is toggled, so the box shows the stored value
                // next time.
                SPUtils.put(MoreActivity.this, "key_notify", isChecked);
                if(isChecked){
                    // Uses the application context so the push call is not tied to this screen.
                    JPushInterface.resumePush(getApplicationContext());
                }else{
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_debug:
                startActivity(new Intent(this, DevelopActivity.class));
                break;
            case R.id.ll_user_xiyi:
                Intent intent_weview = new Intent(this, WebViewActivity.class);
                // WebViewActivity receives the page address under the "url" extra.
                intent_weview.putExtra("url", "http://www.app.example/yonghuxieyi.html");
                startActivity(intent_weview);
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            // The forced check reports through the listener from updateListener, which shows the
            // dialog or a toast.
            case R.id.ll_updata:
                // 强制检查更新
                UmengUpdateAgent.forceUpdate(this);
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_logout:
                // Nothing local changes until the server replies.
                Api.getApi().logout(new Api.BaseCallback<BaseResultBody>() {
                    @Override
                    public void success(BaseResultBody baseResultBody, Response response) {
                        super.success(baseResultBody, response);
                        // Compares err_code with 0 directly. On any other code, or on failure, the
                        // user stays logged in and the screen stays open.
                        if (baseResultBody.getErr_code() == 0) {
                            // Order: end the chat session, clear the stored user, report RESULT_OK
                            // to the caller, then close.
                            EMChatManager.getInstance().logout();
                            UserPref.logout();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        super.failure(retrofitError);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The anonymous listener holds MoreActivity.this, so it is cleared before this activity
        // goes away.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

    /**
     * 监听版本更新
     */
    private void updateListener() {
         /* 设置更新查询监听器 */
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // Auto popup is off, so the update dialog appears only through status 0 below.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Status codes other than these four are ignored.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(MoreActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(MoreActivity.this, "没有更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 2: // none wifi
                        Toast.makeText(MoreActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(MoreActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }
}
