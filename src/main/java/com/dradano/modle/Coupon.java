/*
 * Holds one coupon: its number, its value as an int, its text and a Limit on where and when it
 * applies. The check flag holds a selection state next to the server data.
 */
package com.dradano.modle;

import java.util.List;

public class Coupon {

    private String name;
    private String coupon_no;
    private int value;
    private String info;
    private Limit limit;
    /**
     * Stays false unless the JSON carries a check key or setCheck is called.
     */
    private boolean check;

    public String getName() {
        return name;
    }

    public String getCoupon_no() {
        return coupon_no;
    }

    public int getValue() {
        return value;
    }

    public String getInfo() {
        return info;
    }

    public Limit getLimit() {
        return limit;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Where and when the coupon may be used (JSON "limit").
     */
    public static class Limit {

        /**
         * Shop and product ids as Integers. A list is null when its key is absent or null in the
         * JSON.
         */
        private List<Integer> shops;
        private List<Integer> products;
        private String start_time;
        private String end_time;

        public List<Integer> getShops() {
            return shops;
        }

        public List<Integer> getProducts() {
            return products;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }
    }
}
