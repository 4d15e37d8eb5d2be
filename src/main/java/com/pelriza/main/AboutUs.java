/*
 * Shows a web page in BaseActivity's frame: the toolbar title and the page URL both come from
 * intent extras, and the back icon returns through onBackPressed.
 */
package com.pelriza.main;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @Description titled web page: extra "about" is the title, extra "url" the page.
 **/
public class AboutUs extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.about_us;
    }

    @Override
    protected CharSequence getToolBarTitle() {
        String about = getIntent().getStringExtra("about");
        // A missing extra gives an empty title instead of null.
        return about == null ? "" : about;
    }

    @Override
    protected Context getMyActivityContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarIcon(R.mipmap.back);
        WebView view = (WebView) findViewById(R.id.web_about);
        view.setWebChromeClient(new WebChromeClient());
        // Without a WebViewClient, link clicks would be handed to an outside browser.
        view.setWebViewClient(new WebViewClient()); // keeps links inside the WebView
        view.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra("url");
        // Without a url extra the WebView stays blank.
        if (url != null) {
            view.loadUrl(url);
        }
    }
}
