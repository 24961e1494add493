/*
 * Displays one page in a WebView that is the entire content view; with no WebViewClient set, links
 * tapped in the page go to another app instead of loading here.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page named by the "url" extra (the agreement or privacy page) under the "title" extra.
 */
public class AdWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
