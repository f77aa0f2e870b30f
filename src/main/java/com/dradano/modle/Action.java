/*
 * Holds one activity as the server sends it in the activity list and detail calls. Only applied
 * has a setter, so a screen can flip it locally without refetching.
 */
package com.dradano.modle;

import java.util.List;

public class Action {

    private int id;
    private List<String> pics;
    private String name;
    private String start_time;
    private int apply_count;
    private String location_name;
    private String content;
    private String organizer_name;
    private boolean applied;

    public int getId() {
        return id;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getName() {
        return name;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getApply_count() {
        return apply_count;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getContent() {
        return content;
    }

    public String getOrganizer_name() {
        return organizer_name;
    }

    public boolean isApplied() {
        return applied;
    }

    /**
     * Marks the activity as applied on the client side only; apply_count stays as received.
     */
    public void setApplied(boolean applied) {
        this.applied = applied;
    }
}
