/*
 * Holds one order as the order calls answer it. Amount is an int, and status and comment_status
 * are int codes; the orders call filters on them as strings.
 */
package com.dradano.modle;

import java.util.List;

public class Order {

    private String order_no;
    private String shop_name;
    private String product_name;
    private int product_count;
    private int amount;
    private int status;
    private int comment_status;
    private List<String> pic;
    /**
     * The order's service codes, one ServiceCode per entry.
     */
    private List<ServiceCode> details;

    public String getOrder_no() {
        return order_no;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getProduct_name() {
        return product_name;
    }

    public int getProduct_count() {
        return product_count;
    }

    public int getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }

    public int getComment_status() {
        return comment_status;
    }

    public List<String> getPic() {
        return pic;
    }

    public List<ServiceCode> getDetails() {
        return details;
    }
}
