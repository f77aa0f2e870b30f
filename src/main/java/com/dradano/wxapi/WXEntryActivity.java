/*
 * Inherits WeChat callback handling from Umeng's WXCallbackActivity, adding nothing.
 */
package com.dradano.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
