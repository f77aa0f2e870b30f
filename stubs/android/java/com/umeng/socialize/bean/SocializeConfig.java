/*
 * Stand-in for the Umeng social share SDK (not served by any registry). Written from the app's
 * callers (helper/UmengShareHelper, wxapi/WXEntryActivity), not from vendor code: nothing is ever
 * shared; a post reports through its listener that nothing was shared.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    public void removePlatform(SHARE_MEDIA... platforms) {
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    /**
     * No sign-in is ever under way, so no handler answers a request code.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
