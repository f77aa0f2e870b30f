/*
 * Stand-in for the Umeng social share SDK (not served by any registry). Written from the app's
 * callers (helper/UmengShareHelper, wxapi/WXEntryActivity), not from vendor code: nothing is ever
 * shared; a post reports through its listener that nothing was shared.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

    /** eCode reported for every post: nothing was shared. */
    public static final int CODE_NOT_SHARED = -1;

    private SocializeConfig config = new SocializeConfig();

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
    }

    public void setShareContent(String content) {
    }

    public void setShareImage(UMImage image) {
    }

    /**
     * There is no share panel: the user is told that no platform is available.
     */
    public void openShare(Activity activity, boolean forceLogin) {
        Toast.makeText(activity, "暂无可用的分享平台", Toast.LENGTH_SHORT).show();
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        listener.onComplete(platform, CODE_NOT_SHARED, new SocializeEntity());
    }
}
