/*
 * Stand-in for the Easemob chat SDK (not served by any registry). Written from the app's callers
 * (RegisterActivity, UserInfoActivity, MoreActivity, com.dradano.hx.*), not from vendor code: a
 * small in-memory chat on this device: who is logged in, the nickname, and conversations with
 * their text messages, kept per user and keyed by the other user.
 */
package com.easemob.chat;

/**
 * A text message: text, from, to and the time it was sent (ms).
 */
public class EMMessage {

    private String text;
    private String from;
    private String to;
    private long msgTime;

    public static EMMessage createTxtSendMessage(String text, String to) {
        EMMessage message = new EMMessage();
        message.text = text;
        message.to = to;
        return message;
    }

    void setFrom(String from) {
        this.from = from;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getText() {
        return text;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
