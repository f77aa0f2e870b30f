/*
 * Stand-in for the Easemob chat SDK (not served by any registry). Written from the app's callers
 * (RegisterActivity, UserInfoActivity, MoreActivity, com.dradano.hx.*), not from vendor code: a
 * small in-memory chat on this device: who is logged in, the nickname, and conversations with
 * their text messages, kept per user and keyed by the other user.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user, oldest first.
 */
public class EMConversation {

    private final String userName;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    void addMessage(EMMessage message) {
        messages.add(message);
    }

    /**
     * The other user.
     */
    public String getUserName() {
        return userName;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getMsgCount() {
        return messages.size();
    }
}
