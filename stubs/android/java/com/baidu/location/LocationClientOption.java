/*
 * Stand-in for the Baidu location SDK (a device; not served by any registry). Written from the
 * app's callers (ServiceFragment, helper/BaiduLocationHelper), not from vendor code. The client
 * reports to its listeners, through the main thread like a device callback, the location set with
 * LocationClient.setMockLocation (tests set it), or a failed fix when none is set.
 */
package com.baidu.location;

/**
 * Options are kept but change nothing: the stand-in reports one fix per request.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    private LocationMode locationMode;
    private String coorType;
    private int scanSpan;
    private boolean isNeedAddress;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
