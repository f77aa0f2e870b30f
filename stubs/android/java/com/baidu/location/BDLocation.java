/*
 * Stand-in for the Baidu location SDK (a device; not served by any registry). Written from the
 * app's callers (ServiceFragment, helper/BaiduLocationHelper), not from vendor code. The client
 * reports to its listeners, through the main thread like a device callback, the location set with
 * LocationClient.setMockLocation (tests set it), or a failed fix when none is set.
 * Test hook: setCity, setLatitude and setLongitude are for tests, which build that location.
 */
package com.baidu.location;

public class BDLocation {

    /** Fix found with the network. */
    public static final int TypeNetWorkLocation = 161;
    /** Fix found offline. */
    public static final int TypeOffLineLocation = 66;
    /** No fix: nothing to locate by. */
    public static final int TypeCriteriaException = 62;

    private int locType;
    private String city;
    private String district;
    private double latitude;
    private double longitude;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        locType = other.locType;
        city = other.city;
        district = other.district;
        latitude = other.latitude;
        longitude = other.longitude;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
