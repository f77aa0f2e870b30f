/*
 * Holds one comment floor with its author, likes and pictures, plus a nested list of replies and
 * the server's reply count. The replies come back inside the floor. getCommentSubList pages
 * further replies as SubComment for the same floor id.
 */
package com.dradano.modle;

import java.util.List;

public class Comment {

    private int id;
    private int floor;
    private User from;
    private int user_id;
    private String create_time_text;
    private int like_count;
    private String content;
    private boolean isliked;
    private List<String> pics;
    private int comment_count;
    private List<SubComment> comments;

    public int getId() {
        return id;
    }

    public int getFloor() {
        return floor;
    }

    public User getFrom() {
        return from;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getCreate_time_text() {
        return create_time_text;
    }

    public int getLike_count() {
        return like_count;
    }

    /**
     * This setter and setIsliked let a screen show a like toggle at once. The server side is
     * postPraise or deletePraise with type -1 and this floor's id.
     */
    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public String getContent() {
        return content;
    }

    public boolean isIsliked() {
        return isliked;
    }

    public void setIsliked(boolean isliked) {
        this.isliked = isliked;
    }

    public List<String> getPics() {
        return pics;
    }

    public int getComment_count() {
        return comment_count;
    }

    public List<SubComment> getComments() {
        return comments;
    }

    /**
     * One reply on a floor: from wrote content to to. Only getters exist, so a reply is never
     * edited after parsing.
     */
    public static class SubComment {

        private User from;
        private User to;
        private String content;

        public User getFrom() {
            return from;
        }

        public User getTo() {
            return to;
        }

        public String getContent() {
            return content;
        }
    }
}
