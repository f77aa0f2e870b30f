/*
 * Decides whether one-time guide screens should appear by comparing a version kept in the private
 * "guide" preferences with the constant Version. Each check stores the current version, so each
 * key reports true once until Version is raised.
 */
package com.dradano.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 欢迎页面操作数据
 */
public class GuideHelper {
    /**
     * 引导版本号
     */
    private static final int Version = 1;
    private static final String guide = "guide";

    public static boolean isShowStartGuide(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(guide, Context.MODE_PRIVATE);
        String key = "start";
        // A missing key reads as 0, which differs from Version 1, so the first call returns true
        // and stores 1; later calls read 1 and return false.
        int old_version = sharedPreferences.getInt(key, 0);
        boolean isShow = false;
        if (old_version != Version) {
            isShow = true;
            sharedPreferences.edit().putInt(key, Version).commit();
        }
        return isShow;
    }

    public static boolean isShowPhoneHint(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(guide, Context.MODE_PRIVATE);
        String key = "show_phone";
        int old_version = sharedPreferences.getInt(key, 0);
        boolean isShow = false;
        if (old_version != Version) {
            isShow = true;
            sharedPreferences.edit().putInt(key, Version).commit();
        }
        return isShow;
    }
}
