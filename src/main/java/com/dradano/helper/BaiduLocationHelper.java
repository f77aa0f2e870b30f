package com.dradano.helper;

import android.app.Application;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Holds the Baidu location client; the caller starts and stops it.
 */
public class BaiduLocationHelper {
    private LocationClient mLocationClient;

    public void initLocation(Application application, BDLocationListener listener) {
        mLocationClient = new LocationClient(application);
        mLocationClient.registerLocationListener(listener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        // One fix a minute while started; the address gives city and district names.
        option.setScanSpan(60 * 1000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    public LocationClient getmLocationClient() {
        return mLocationClient;
    }
}
