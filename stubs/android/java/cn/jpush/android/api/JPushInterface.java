/*
 * Stand-in for the JPush SDK (not served by any registry). Written from the app's callers (MyApp,
 * MoreActivity, RegisterActivity), not from vendor code: no push ever arrives; it remembers whether
 * push is stopped (isPushStopped is a test hook: only tests read it), and setting alias and tags
 * reports success (0) to the callback.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    private static boolean sPushStopped;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        sPushStopped = true;
    }

    public static void resumePush(Context context) {
        sPushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sPushStopped;
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
