/*
 * Stand-in for the Baidu location SDK (a device; not served by any registry). Written from the
 * app's callers (ServiceFragment, helper/BaiduLocationHelper), not from vendor code. The client
 * reports to its listeners, through the main thread like a device callback, the location set with
 * LocationClient.setMockLocation (tests set it), or a failed fix when none is set.
 */
package com.baidu.location;

/**
 * Options change nothing: the stand-in reports one fix per request.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode locationMode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
