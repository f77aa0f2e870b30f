package com.dradano.util;

/**
 * Names of cached files.
 */
public class FileUtils {

    /**
     * A file name made from the image's URI: its MD5, keeping the URI's extension if it has one.
     */
    public static String getImageUriFileName(String imageUri) {
        String name = StringUtil.getMD5(imageUri);
        String path = imageUri.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            name += path.substring(dot);
        }
        return name;
    }
}
