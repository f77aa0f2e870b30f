/*
 * Stand-in for the Umeng social share SDK (not served by any registry). Written from the app's
 * callers (helper/UmengShareHelper, wxapi/WXEntryActivity), not from vendor code: nothing is ever
 * shared; a post reports through its listener that nothing was shared.
 */
package com.umeng.socialize.media;

/**
 * Common base of the platform share contents; the values are never sent anywhere.
 */
public class BaseShareContent {

    public void setShareContent(String shareContent) {
    }

    public void setShareImage(UMImage shareImage) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }
}
