/*
 * Holds one review of a shop or product, as getComments answers it.
 */
package com.dradano.modle;

import java.util.List;

public class OrderComment {

    private String user_name;
    private String create_time;
    private String content;
    /**
     * A float rank, so halves and other fractions survive parsing.
     */
    private float rank;
    private List<String> pics;

    public String getUser_name() {
        return user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getContent() {
        return content;
    }

    public float getRank() {
        return rank;
    }

    public List<String> getPics() {
        return pics;
    }
}
