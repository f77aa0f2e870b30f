/*
 * Stand-in for the JPush SDK (not served by any registry). Written from the app's callers (MyApp,
 * MoreActivity, RegisterActivity), not from vendor code: no push ever arrives; it remembers whether
 * push is stopped, and setting alias and tags reports success (0) to the callback.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
