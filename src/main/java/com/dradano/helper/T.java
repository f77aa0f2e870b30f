/*
 * Shows a short Toast on the application context from any thread, posting it to the main looper
 * when called off that thread.
 */
package com.dradano.helper;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dradano.app.MyApp;

/**
 * Toasts on the application context; callable from any thread.
 */
public class T {

    public static void showToash(final String msg) {
        // Already on the main thread: the toast is shown directly instead of being posted to the
        // queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApp.getApplication(), msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApp.getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
