/*
 * Persists the logged-in user as Gson JSON, and the session id, through SPUtils on the application
 * context. A user counts as logged in only when the stored user parses to non-null and the session
 * id is non-empty. logout clears both.
 */
package com.dradano.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradano.app.MyApp;
import com.dradano.modle.User;
import com.dradano.util.SPUtils;

public class UserPref {

    public static final String KEY_USER = "key_user";
    public static final String KEY_SESSION_ID = "key_session_id";


    public static String getSession_id() {
        return (String) SPUtils.get(MyApp.getApplication(), KEY_SESSION_ID, "");
    }

    public static void setSession_id(String session_id) {
        SPUtils.put(MyApp.getApplication(), KEY_SESSION_ID, session_id);
    }

    /**
     * @return 获取以前登陆的帐号信息
     */
    public static User readUserInfo() {
        String json = (String) SPUtils.get(MyApp.getApplication(), KEY_USER, "");
        Gson gson = new Gson();
        return gson.fromJson(json, User.class);
    }

    public static void saveUserInfo(User user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);
        SPUtils.put(MyApp.getApplication(), KEY_USER, json);
        // user must be non-null, since getPhone is called on it. The phone goes under its own key,
        // which logout does not remove.
        SPUtils.put(MyApp.getApplication(), "key_phone", user.getPhone());

    }

    public static boolean isLogin() {
        return isLogin(readUserInfo());
    }

    public static boolean isLogin(User user) {
        return  null != user && !TextUtils.isEmpty(getSession_id());
    }

    public static void logout() {
        SPUtils.remove(MyApp.getApplication(), KEY_USER);
        SPUtils.remove(MyApp.getApplication(), KEY_SESSION_ID);
    }
}
