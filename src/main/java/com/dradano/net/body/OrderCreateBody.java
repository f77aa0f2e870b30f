package com.dradano.net.body;

/**
 * A new order: the service id (product) and how many.
 */
public class OrderCreateBody {

    private int count;
    private String product;

    public void setCount(int count) {
        this.count = count;
    }

    public void setProduct(String product) {
        this.product = product;
    }
}
