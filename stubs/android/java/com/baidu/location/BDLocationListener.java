/*
 * Stand-in for the Baidu location SDK (a device; not served by any registry). Written from the
 * app's callers (ServiceFragment, helper/BaiduLocationHelper), not from vendor code. The client
 * reports to its listeners, through the main thread like a device callback, the location set with
 * LocationClient.setMockLocation (tests set it), or a failed fix when none is set.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
