/*
 * Holds the user account as profile answers it. It is also the body of userEdit, where the name,
 * sex and birthday setters fill what is sent. The dog is attached by setDog, and the two chat
 * credential fields are read-only.
 */
package com.dradano.modle;

import java.util.List;

public class User {

    private int id;
    private String name;
    private String phone;
    private List<String> avatar;
    private int sex;
    private String birthday;
    private String easemob_username;
    private String easemob_password;
    private Dog dog;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Name, sex and birthday setters prepare a userEdit body. Fields left null are not written
     * into the JSON by Gson's default settings.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public List<String> getAvatar() {
        return avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEasemob_username() {
        return easemob_username;
    }

    public String getEasemob_password() {
        return easemob_password;
    }

    public Dog getDog() {
        return dog;
    }

    /**
     * Attaches the user's dog locally; no request is made here.
     */
    public void setDog(Dog dog) {
        this.dog = dog;
    }
}
