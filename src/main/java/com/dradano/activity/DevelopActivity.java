/*
 * Developer screen that switches the API host between two fixed base URLs. On open, the radio
 * buttons reflect CommonUtil.getHostUrl(). Choosing either option writes that URL through SPUtils
 * under "key_host_url", shows a toast, opens LoginActivity and closes this screen.
 */
package com.dradano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.dradano.R;
import com.dradano.app.MyApp;
import com.dradano.base.BaseSwipeActivity;
import com.dradano.helper.T;
import com.dradano.util.CommonUtil;
import com.dradano.util.SPUtils;

/**
 * app 模式开发
 */
public class DevelopActivity extends BaseSwipeActivity {
    private RadioButton mRadioButtonDebug;
    private RadioButton mRadioButtonOnline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_develop);
        // Views must be found before bindListener and setData, which both use the buttons.
        initview();
        bindListener();
        setData();
    }

    private void initview() {
        mRadioButtonDebug = (RadioButton) findViewById(R.id.rb_debug);
        mRadioButtonOnline = (RadioButton) findViewById(R.id.rb_online);


    }

    @Override
    protected void bindListener() {
        super.bindListener();
        mRadioButtonDebug.setOnClickListener(this);
        mRadioButtonOnline.setOnClickListener(this);
    }

    @Override
    protected void setData() {
        super.setData();
        // Debug is checked only when the current host exactly equals the debug URL, and any other
        // value counts as online.
        if (CommonUtil.getHostUrl().equals("http://203.0.113.10:7880")) {
            mRadioButtonDebug.setChecked(true);
            mRadioButtonOnline.setChecked(false);
        } else {
            mRadioButtonDebug.setChecked(false);
            mRadioButtonOnline.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rb_debug:
                // Stores the debug host, then restarts at login. This runs even if debug was
                // already selected.
                SPUtils.put(MyApp.getApplication(), "key_host_url", "http://203.0.113.10:7880");
                T.showToash("切换成功");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.rb_online:
                // Same sequence as the debug case, with the online host.
                SPUtils.put(MyApp.getApplication(), "key_host_url", "http://api.shop.example");
                T.showToash("切换成功");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }

    }
}
