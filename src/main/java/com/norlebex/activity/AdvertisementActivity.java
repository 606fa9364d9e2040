/*
 * Shows one web page full-screen under the base activity's title bar. The title and the page
 * address come from the launching intent's extras.
 */
package com.norlebex.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlebex.presenter.BasePresenter;

/**
 * A web page under the title bar: extras "title" and "content_url".
 */
public class AdvertisementActivity extends BaseActivity {

    @Override
    protected BasePresenter setIAmayaPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        showBackIcon();
        setTitle(getIntent().getStringExtra("title"));
        // A plain WebViewClient makes links the page follows load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("content_url"));
    }
}
