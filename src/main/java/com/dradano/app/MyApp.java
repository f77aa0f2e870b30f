/*
 * Application entry point that, when the process starts, stores itself in a static field and
 * initialises the hxSDKHelperDradano helper and the image loader. It then caches screen metrics in
 * static fields, loads the city list from the local database and picks a default city, and starts
 * JPush. The statics and getApplication() hold zero or null until onCreate has run.
 */
package com.dradano.app;

import android.support.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;

import com.dradano.helper.DradanoFilePathHelper;
import com.dradano.helper.ImageLoaderHelper;
import com.dradano.hx.DemoHXSDKHelper;
import com.dradano.modle.City;
import com.dradano.util.CommonUtil;

import java.util.List;

public class MyApp extends MultiDexApplication {

	public static DemoHXSDKHelper hxSDKHelperDradano = new DemoHXSDKHelper();
	
	private static MyApp mApplication;
	
	public static int sWidthPix;
	public static int sHeightPix;
	public static int sWidthDp;
	public static float sScale;
	private City city;
	private List<City> cityList;
    public List<City> getCityList() {
		return cityList;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}
	
	public static MyApp getApplication(){
		return mApplication;
	}
	
	public static int serviceTicketId = 0;
	
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the init calls below, so getApplication() is already non-null while they run.
		mApplication = this;
		
		hxSDKHelperDradano.onInit(this);
		
		ImageLoaderHelper.init(this,DradanoFilePathHelper.getCacheImageFile());
		
		sScale = getResources().getDisplayMetrics().density; 
		sWidthPix = getResources().getDisplayMetrics().widthPixels;
		sHeightPix = getResources().getDisplayMetrics().heightPixels;
		// Pixels divided by density, e.g. 1080 px / 3.0 = 360 dp; the cast truncates a fraction
		// and the +0 changes nothing.
		sWidthDp = (int)(sWidthPix / sScale + 0);
		
		initCity();
		
		//正式版的时候设置false，关闭调试
        JPushInterface.setDebugMode(true); 
        JPushInterface.init(this);     		// 初始化 JPush
	}
	
	public void initCity(){
		cityList = CommonUtil.getDBCitys(this);
		// A null or empty list leaves city null, so getCity() can return null.
		if(cityList != null && cityList.size() > 0){
			city = new City();
			city.getDefault(cityList);
		}
	}
	
}
