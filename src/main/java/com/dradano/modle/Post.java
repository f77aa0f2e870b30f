/*
 * Holds one community topic with its circle, author, counts, pictures and hot and shiny flags.
 * Setters exist for the parts a screen changes itself: title, content and circle when building a
 * new topic, and liked and like_count when toggling a like.
 */
package com.dradano.modle;

import java.util.List;

public class Post {

    private int id;
    private Circle circle;
    private User owner;
    private String create_time_text;
    private String newest_time_text;
    private boolean liked;
    private int like_count;
    private int comment_count;
    private String title;
    private String content;
    private List<String> pics;
    private int hot;
    private int shiny;

    public int getId() {
        return id;
    }

    public Circle getCircle() {
        return circle;
    }

    /**
     * Lets a caller attach the circle when the answer lacks it or when preparing a topic locally.
     */
    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public User getOwner() {
        return owner;
    }

    public String getCreate_time_text() {
        return create_time_text;
    }

    public String getNewest_time_text() {
        return newest_time_text;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * This setter and setLike_count mirror a like toggle locally. The server side is postPraise or
     * deletePraise with type 3 and this id.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Title and content setters fill the body that postCreate sends; id and the counters keep
     * their defaults until the server answers.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPics() {
        return pics;
    }

    public int getHot() {
        return hot;
    }

    public int getShiny() {
        return shiny;
    }
}
