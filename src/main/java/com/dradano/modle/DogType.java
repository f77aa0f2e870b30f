/*
 * Holds one dog type as a single text value.
 */
package com.dradano.modle;

public class DogType {

    private String type;

    public String getType() {
        return type;
    }
}
