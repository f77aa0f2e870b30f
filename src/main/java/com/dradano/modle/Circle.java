/*
 * Holds one circle of the community: its id, which the topic calls take in their path, plus icon,
 * name and introduction.
 */
package com.dradano.modle;

import java.util.List;

public class Circle {

    private int id;
    private List<String> icon;
    private String name;
    private String introduction;
    /**
     * A plain int count from the server.
     */
    private int today_hot;

    public int getId() {
        return id;
    }

    public List<String> getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getToday_hot() {
        return today_hot;
    }
}
