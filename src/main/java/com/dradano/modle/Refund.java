/*
 * Holds the refund amount from getRefundPrice; postRefund sends one with a reason.
 */
package com.dradano.modle;

public class Refund {

    private int refund;
    private String reason;

    public int getRefund() {
        return refund;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
