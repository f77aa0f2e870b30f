/*
 * Holds one bookable service item in the product lists. Prices and distance are ints as the server
 * sends them.
 */
package com.dradano.modle;

import java.util.List;

public class Service {

    private int id;
    private String name;
    private List<String> pic;
    private int price;
    /**
     * The price before reduction, shown next to price. Both are ints in the server's unit.
     */
    private int original_price;
    private String shop_name;
    private String location_name;
    private int sale_count;
    private int distance;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getPic() {
        return pic;
    }

    public int getPrice() {
        return price;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public int getSale_count() {
        return sale_count;
    }

    public int getDistance() {
        return distance;
    }
}
