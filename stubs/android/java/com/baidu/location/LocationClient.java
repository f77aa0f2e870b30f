/*
 * Stand-in for the Baidu location SDK (a device; not served by any registry). Written from the
 * app's callers (ServiceFragment, helper/BaiduLocationHelper), not from vendor code. The client
 * reports to its listeners, through the main thread like a device callback, the location set with
 * LocationClient.setMockLocation (tests set it), or a failed fix when none is set.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation sMockLocation;

    /**
     * The position the "device" reports from now on (null: it cannot locate). Tests set it.
     */
    public static void setMockLocation(BDLocation location) {
        sMockLocation = location;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Starts locating; one network fix follows unless stop() comes first.
     */
    public void start() {
        if (!mStarted) {
            mStarted = true;
            report(BDLocation.TypeNetWorkLocation, true);
        }
    }

    public void stop() {
        mStarted = false;
    }

    /**
     * One offline fix, whether or not the client is started.
     */
    public int requestOfflineLocation() {
        report(BDLocation.TypeOffLineLocation, false);
        return 0;
    }

    private void report(int fixType, final boolean onlyWhileStarted) {
        final BDLocation location;
        if (sMockLocation == null) {
            location = new BDLocation();
            location.setLocType(BDLocation.TypeCriteriaException);
        } else {
            location = new BDLocation(sMockLocation);
            if (location.getLocType() == 0) {
                location.setLocType(fixType);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onlyWhileStarted && !mStarted) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
