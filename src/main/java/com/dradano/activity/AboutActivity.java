/*
 * Shows the app's label from its application info and its version name from the package manager,
 * both read once in onCreate.
 */
package com.dradano.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dradano.R;
import com.dradano.base.BaseSwipeActivity;

/**
 * 关于: the app's name and version.
 */
public class AboutActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // getPackageInfo declares the checked NameNotFoundException, so the lookup sits in a try;
        // if it is thrown, the version view keeps its layout text.
        try {
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
