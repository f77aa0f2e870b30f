/*
 * Turns two fixed paths under external storage into File objects, creating each directory tree
 * when it is first asked for so callers can write into it directly.
 */
package com.dradano.helper;

import android.os.Environment;

import java.io.File;

public class DradanoFilePathHelper {
    public static String PATH_CACHE_IMAGE = Environment.getExternalStorageDirectory() + "/DradaNo/cache/image/";
    public static String PATH_AVATER = Environment.getExternalStorageDirectory() + "/DradaNo/avater/";

    private File avaterFile;
    private File cacheImageFile;

    public File getAvaterFile() {
        return makeFile(PATH_AVATER);
    }


    public static File getCacheImageFile() {
        return makeFile(PATH_CACHE_IMAGE);
    }


    /**
     * mkdirs also creates missing parent folders; the File is returned for the path whether or not
     * creation succeeded.
     */
    private static File makeFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }
}
