/*
 * Debug logging to Logcat under a fixed or given tag; prefixing "" turns a null message into
 * "null".
 */
package com.dradano.helper;

import android.util.Log;

/**
 * Debug log.
 */
public class L {
    private static final String TAG = "dradano";

    public static void d(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, "" + msg);
    }
}
