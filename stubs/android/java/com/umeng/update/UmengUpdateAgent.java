/*
 * Stand-in for the Umeng update SDK (not served by any registry). Written from the app's callers
 * (MainActivity, MoreActivity), not from vendor code: there is never an update; a check reports
 * status 1 ("no update", as MoreActivity reads it) to the listener, and update() shows nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    /** Status MoreActivity's listener treats as "没有更新". */
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    public static void update(Context context) {
    }

    public static void forceUpdate(Context context) {
        sListener.onUpdateReturned(STATUS_NO_UPDATE, null);
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
