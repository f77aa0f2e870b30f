/*
 * Reads a whole asset file into a string by copying the stream in 4096-byte chunks into a memory
 * buffer, then decoding that buffer once.
 */
package com.dradano.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileUtil {

    /**
     * The whole asset as UTF-8 text; null when it cannot be read.
     */
    public static String getFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            // Decoding only at the end keeps a multi-byte character that is split across two reads
            // intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }
}
