/*
 * Holds one adoption listing as the server's JSON gives it, read through getters only. The int
 * fields sex, age and vaccinate keep whatever codes the server uses.
 */
package com.dradano.modle;

import java.util.List;

public class Adoption {

    private int id;
    private int sex;
    private List<String> pics;
    private String name;
    private String content;
    private String location_name;
    private String dog_type;
    private String dog_size;
    private int age;
    /**
     * Kept as text here, unlike the int birthctl in Breed, so the two classes can't share code
     * that reads it.
     */
    private String birthctl;
    private int vaccinate;
    private User owner;

    public int getId() {
        return id;
    }

    public int getSex() {
        return sex;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getDog_type() {
        return dog_type;
    }

    public String getDog_size() {
        return dog_size;
    }

    public int getAge() {
        return age;
    }

    public String getBirthctl() {
        return birthctl;
    }

    public int getVaccinate() {
        return vaccinate;
    }
}
