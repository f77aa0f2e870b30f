/*
 * Stand-in for the Umeng social share SDK (not served by any registry). Written from the app's
 * callers (helper/UmengShareHelper, wxapi/WXEntryActivity), not from vendor code: nothing is ever
 * shared; a post reports through its listener that nothing was shared.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat never calls back here, so the screen closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
