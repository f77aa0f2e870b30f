/*
 * Holds one breeding listing. postBreed also sends this class as its request body, so its field
 * names double as the keys the server receives.
 */
package com.dradano.modle;

import java.util.List;

public class Breed {

    private int id;
    private List<String> pics;
    private String name;
    private String content;
    /**
     * An int as the server sends it; getBreedsList filters on it with a "min,max" string.
     */
    private int price;
    private String location_name;
    private User owner;
    private int sex;
    private String dog_type;
    private String dog_size;
    private int age;
    private int birthctl;
    private int vaccinate;

    public int getId() {
        return id;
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

    public int getPrice() {
        return price;
    }

    public String getLocation_name() {
        return location_name;
    }

    public User getOwner() {
        return owner;
    }

    public int getSex() {
        return sex;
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

    public int getBirthctl() {
        return birthctl;
    }

    public int getVaccinate() {
        return vaccinate;
    }
}
