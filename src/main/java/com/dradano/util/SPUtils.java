/*
 * Wraps the private preferences file "dradano_data". put writes and commits at once, get reads
 * with a default, and remove deletes a key. Every call reopens the file through the given context.
 */
package com.dradano.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. The value's type (or the default's type on get) picks the typed
 * accessor: String, Integer or Boolean.
 */
public class SPUtils {
    public static final String FILE_NAME = "dradano_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        // A null value removes the key. Any other type not matched here, such as Long or Float, is
        // stored as its toString text and reads back only as a String.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object == null) {
            editor.remove(key);
        } else {
            editor.putString(key, object.toString());
        }
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Any default that is neither Integer nor Boolean reads a string, null included. A
        // non-String default throws ClassCastException on the cast, and a key stored with another
        // type throws on the typed getter.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).commit();
    }
}
