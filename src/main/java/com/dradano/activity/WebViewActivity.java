/*
 * Builds a WebView in code as the whole content view, with no layout resource, and opens the "url"
 * extra in it.
 */
package com.dradano.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradano.base.BaseSwipeActivity;

/**
 * 网页：加载"url"
 */
public class WebViewActivity extends BaseSwipeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // Links stay inside this screen instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL is passed exactly as received in the extra.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
