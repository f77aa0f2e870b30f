/*
 * Holds one service code string, as the service code list and order details give it.
 */
package com.dradano.modle;

public class ServiceCode {

    private String code;

    public String getCode() {
        return code;
    }
}
