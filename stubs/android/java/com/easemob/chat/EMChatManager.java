/*
 * Stand-in for the Easemob chat SDK (not served by any registry). Written from the app's callers
 * (RegisterActivity, UserInfoActivity, MoreActivity, com.dradano.hx.*), not from vendor code: a
 * small in-memory chat on this device: who is logged in, and conversations with
 * their text messages, kept per user and keyed by the other user.
 */
package com.easemob.chat;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    /** Error code of login or send when there are no credentials or nobody is logged in. */
    public static final int ERROR_NOT_LOGGED_IN = 201;

    private static final EMChatManager sInstance = new EMChatManager();

    public static EMChatManager getInstance() {
        return sInstance;
    }

    private String currentUser;
    /** owner -> (other user -> conversation), in the order the conversations began. */
    private final Map<String, LinkedHashMap<String, EMConversation>> store = new HashMap<String, LinkedHashMap<String, EMConversation>>();

    /**
     * A new app process: nobody logged in and no messages (everything is in memory).
     */
    public synchronized void init(Context context) {
        currentUser = null;
        store.clear();
    }

    /**
     * Logs user in (any non-empty user name and password). The callback may be null.
     */
    public void login(String user, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            if (callBack != null) callBack.onError(ERROR_NOT_LOGGED_IN, "用户名或密码为空");
            return;
        }
        synchronized (this) {
            currentUser = user;
        }
        if (callBack != null) callBack.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    /**
     * @return null when nobody is logged in
     */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public void updateCurrentUserNick(String nick) {
    }

    public void loadAllConversations() {
    }

    /**
     * The logged-in user's conversation with username (empty when new); null when nobody is
     * logged in.
     */
    public synchronized EMConversation getConversation(String username) {
        if (currentUser == null) {
            return null;
        }
        return conversation(currentUser, username);
    }

    /**
     * The logged-in user's conversations that hold messages, most recent first.
     */
    public synchronized List<EMConversation> getAllConversations() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        if (currentUser != null && store.get(currentUser) != null) {
            for (EMConversation conversation : store.get(currentUser).values()) {
                if (conversation.getMsgCount() > 0) {
                    list.add(conversation);
                }
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        return list;
    }

    /**
     * Sends message from the logged-in user: it joins the sender's conversation with its
     * receiver and the receiver's conversation with the sender.
     */
    public void sendMessage(EMMessage message, EMCallBack callBack) {
        synchronized (this) {
            if (currentUser == null || TextUtils.isEmpty(message.getTo())) {
                message = null;
            } else {
                message.setFrom(currentUser);
                message.setMsgTime(System.currentTimeMillis());
                conversation(currentUser, message.getTo()).addMessage(message);
                if (!currentUser.equals(message.getTo())) {
                    conversation(message.getTo(), currentUser).addMessage(message);
                }
            }
        }
        if (message == null) {
            callBack.onError(ERROR_NOT_LOGGED_IN, "未登录聊天服务器");
        } else {
            callBack.onSuccess();
        }
    }

    private EMConversation conversation(String owner, String other) {
        LinkedHashMap<String, EMConversation> map = store.get(owner);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            store.put(owner, map);
        }
        EMConversation conversation = map.get(other);
        if (conversation == null) {
            conversation = new EMConversation(other);
            map.put(other, conversation);
        }
        return conversation;
    }
}
