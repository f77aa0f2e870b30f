/*
 * Sends files to a URL as a multipart request through Ion and hands the response body, read as a
 * String, to the caller's FutureCallback. Both static methods build the same request: the given
 * HTTP method, a 30-second timeout and a Request-Session-Id header read from UserPref each time a
 * request is built. They differ only in how the files are turned into parts.
 */
package com.dradano.net;

import android.content.Context;

import com.dradano.helper.UserPref;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.body.FilePart;
import com.koushikdutta.async.http.body.Part;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUploadIon {


    /**
     * Uploads a single file under the multipart field name img.
     */
    public static void fileUpload (String method, String url, File file, Context context, FutureCallback<String> futureCallback) {
        Ion.with (context)
                .load (method, url)
                .uploadProgressHandler (new ProgressCallback () {
                    @Override
                    public void onProgress (long downloaded, long total) {
                        //上传进度
                    }
                })
                .setTimeout (30000)
                .setHeader ("Request-Session-Id", UserPref.getSession_id ())
                .setMultipartFile ("img", file)
                .addMultipartParts ()
                .asString ()
                .setCallback (futureCallback);
    }

    public static void fileUploadMuitl (String method, String url, List<File> fileList, Context context, FutureCallback<String> futureCallback) {
        List<Part> files = new ArrayList<> ();
        // Each file becomes its own part named after the file, so the field names the server
        // receives follow the local file names.
        for (File f : fileList) {
            files.add (new FilePart (f.getName (), f));
        }
        Ion.with (context)
                .load (method, url)
                .uploadProgressHandler (new ProgressCallback () {
                    @Override
                    public void onProgress (long downloaded, long total) {
                        //上传进度
                    }
                })
                .setTimeout (30000)
                .setHeader ("Request-Session-Id", UserPref.getSession_id ())
                .addMultipartParts (files)
                .asString ()
                .setCallback (futureCallback);
    }

}
