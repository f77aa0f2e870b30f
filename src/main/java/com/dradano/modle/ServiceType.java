/*
 * Holds one service category from product_categories, with a client-side selection flag.
 */
package com.dradano.modle;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so a category can be put in an Intent or Bundle as a whole.
 */
public class ServiceType implements Serializable {

    private int id;
    private String name;
    private List<String> icon;
    private boolean selecter;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getIcon() {
        return icon;
    }

    public void setSelecter(boolean selecter) {
        this.selecter = selecter;
    }
}
