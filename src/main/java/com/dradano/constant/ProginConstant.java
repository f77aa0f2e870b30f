/*
 * Holds app-wide static settings: the launch screen time and the maximum photo count.
 */
package com.dradano.constant;

public class ProginConstant {

	/**
	 * 启动画面启动时间
	 */
	public static int LAUNCHER_TIME = 2000;
	
	public static int PHOTO_MAX_COUNT = 9;
	
}
