package com.dradano.hx;

import android.content.Context;

import com.dradano.helper.UserPref;
import com.dradano.modle.User;
import com.easemob.chat.EMChatManager;

/**
 * 环信聊天初始化
 */
public class DemoHXSDKHelper {

    /**
     * Called once from MyApp.onCreate: starts the chat with nobody logged in.
     */
    public boolean onInit(Context context) {
        EMChatManager.getInstance().init(context);
        return true;
    }

    /**
     * The chat login does not outlive the process: when the app's user is logged in but the chat
     * is not, log in again with the user's chat account.
     */
    public void autoLogin() {
        if (EMChatManager.getInstance().getCurrentUser() == null && UserPref.isLogin()) {
            User user = UserPref.readUserInfo();
            EMChatManager.getInstance().login(user.getEasemob_username(), user.getEasemob_password(), null);
        }
    }
}
