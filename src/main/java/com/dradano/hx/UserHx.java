package com.dradano.hx;

/**
 * Name and avatar of the chat partner, passed to ChatActivity as JSON ("user_hx").
 */
public class UserHx {

    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
