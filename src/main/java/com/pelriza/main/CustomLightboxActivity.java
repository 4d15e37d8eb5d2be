/*
 * Checks the KEY_VIDEO_ID extra, closes with a toast when it is empty or missing, and otherwise
 * loads it in a JavaScript-enabled WebView; the lifecycle methods pause, resume and destroy that
 * WebView along with the activity.
 */
package com.pelriza.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * @Description plays a movie trailer in a WebView. Extra "KEY_VIDEO_ID": a full
 * http(s) URL (loaded as is) or a bare YouTube video id (loaded as its embed page).
 **/
public class CustomLightboxActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String video = getIntent().getStringExtra("KEY_VIDEO_ID");
        if (TextUtils.isEmpty(video)) {
            Toast.makeText(getApplication(), "There is no trailer", Toast.LENGTH_SHORT).show();
            finish();
            // Returning here means the layout is never set and webView stays null, which the
            // lifecycle methods check for.
            return;
        }
        video = video.trim();
        setContentView(R.layout.custom_lightbox);
        webView = (WebView) findViewById(R.id.web_trailer);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String lower = video.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            webView.loadUrl(video);
        } else {
            // Uri.encode percent-escapes characters such as '/', '?' and '#', so the id stays a
            // single path segment of the embed URL.
            webView.loadUrl("https://www.youtube.com/embed/" + Uri.encode(video));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // WebView.onPause tells the page the activity went to the background; onResume below
            // undoes it.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy.
            webView.destroy();
        }
        super.onDestroy();
    }
}
