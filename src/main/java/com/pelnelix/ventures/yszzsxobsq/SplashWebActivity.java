/*
 * Fills the screen with a WebView that loads the URL in the intent extra
 * launchAdvertisingLinksAndroid and takes its title from launchAdvertisingTitleAndroid.
 */
package com.pelnelix.ventures.yszzsxobsq;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;

/**
 * The start advert's link, under its title; leaving it opens the main navigation.
 */
public class SplashWebActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("launchAdvertisingTitleAndroid"));
        webView.loadUrl(getIntent().getStringExtra("launchAdvertisingLinksAndroid"));
    }

    @Override
    public void onBackPressed() {
        // Back never steps through the page's history; it moves on to the bottom-tab navigation,
        // and finish takes this screen off the stack.
        startActivity(new Intent(this, BottomNavigationActivity.class));
        finish();
    }
}
