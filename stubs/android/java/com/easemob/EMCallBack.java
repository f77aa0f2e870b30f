/*
 * Stand-in for the Easemob chat SDK (not served by any registry). Written from the app's callers
 * (RegisterActivity, UserInfoActivity, MoreActivity, com.dradano.hx.*), not from vendor code: a
 * small in-memory chat on this device: who is logged in, the nickname, and conversations with
 * their text messages, kept per user and keyed by the other user.
 */
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
