/*
 * Holds one entry of the at or like message lists, which both answer with this class. It carries
 * the post it refers to.
 */
package com.dradano.modle;

import java.util.List;

public class BbsMessageAt {

    private int id;
    private int owner_type;
    private int owner_id;
    private String user_name;
    private String content;
    private String create_time_text;
    /**
     * The related post, next to the raw owner_type and owner_id, so a row can show it without a
     * second request.
     */
    private Post owner;
    private List<String> user_avatar;
    private int read;

    public int getId() {
        return id;
    }

    public int getOwner_type() {
        return owner_type;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time_text() {
        return create_time_text;
    }

    public Post getOwner() {
        return owner;
    }

    public List<String> getUser_avatar() {
        return user_avatar;
    }

    public int getRead() {
        return read;
    }
}
