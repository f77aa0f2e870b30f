/*
 * Holds one of the user's dogs. dogList answers a list of these, and dogAdd sends one as its body
 * and answers the stored dog.
 */
package com.dradano.modle;

import java.util.List;

public class Dog {

    private int id;
    private String name;
    private List<String> avatar;
    private double weight;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getAvatar() {
        return avatar;
    }

    /**
     * 体重 (kg); the service lists filter by it.
     */
    public double getWeight() {
        return weight;
    }
}
