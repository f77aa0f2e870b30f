/*
 * Holds one shop in the list, collection or detail calls, with rank, comment count, pictures, area
 * and distance.
 */
package com.dradano.modle;

import java.util.List;

public class Shop {

    private int id;
    private String name;
    private float rank;
    private int comment_count;
    private List<String> pics;
    private String business_area;
    /**
     * An int distance from the server, which computes it from the location string that the shop
     * calls pass.
     */
    private int distance;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getRank() {
        return rank;
    }

    public int getComment_count() {
        return comment_count;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getBusiness_area() {
        return business_area;
    }

    public int getDistance() {
        return distance;
    }
}
