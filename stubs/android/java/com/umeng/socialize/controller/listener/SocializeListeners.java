/*
 * Stand-in for the Umeng social share SDK (not served by any registry). Written from the app's
 * callers (helper/UmengShareHelper, wxapi/WXEntryActivity), not from vendor code: nothing is ever
 * shared; a post reports through its listener that nothing was shared.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
