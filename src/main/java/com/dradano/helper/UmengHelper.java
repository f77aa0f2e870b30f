/*
 * Offers one static method taking a Context whose body does nothing.
 */
package com.dradano.helper;

import android.content.Context;

public class UmengHelper {
    public static void initUmeng(Context context) {
    }
}
