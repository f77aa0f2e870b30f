package com.dradano.modle;

import java.io.Serializable;
import java.util.List;

/**
 * A city the service covers (the citys table holds id, name and districts as JSON), or the city
 * the location client reported (location true; served only when it is one of the covered cities).
 */
public class City implements Serializable {

    private int id;
    private String name;
    private List<District> districts;
    private boolean location;
    private String locationStr;
    private int districtsPosition;

    /**
     * Makes this object the default city: the first of the stored list (MyApp.initCity).
     */
    public void getDefault(List<City> cityList) {
        if (cityList == null || cityList.size() <= 0) {
            return;
        }
        City city = cityList.get(0);
        id = city.getId();
        name = city.getName();
        districts = city.getDistricts();
        location = false;
        locationStr = null;
        districtsPosition = 0;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<District> getDistricts() {
        return districts;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    /**
     * Served means known to the server: one of the stored cities, which carry the server's id. A
     * located city that matches none of them has no id.
     */
    public boolean isService() {
        return id != 0;
    }

    /**
     * The located position sent to the server as "longitude,latitude"; null when not located.
     */
    public String getLocationStr() {
        return locationStr;
    }

    public void setLocationStr(String locationStr) {
        this.locationStr = locationStr;
    }

    /**
     * Index in getDistricts() of the district to filter by first (the located district, else 0).
     */
    public int getDistrictsPosition() {
        return districtsPosition;
    }

    public void setDistrictsPosition(int districtsPosition) {
        this.districtsPosition = districtsPosition;
    }

    public static class District implements Serializable {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
