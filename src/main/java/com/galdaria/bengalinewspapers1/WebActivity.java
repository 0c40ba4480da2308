package com.galdaria.bengalinewspapers1;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a site, an e-paper or a saved page. NAME_EXTRA is its title, LINK_EXTRA the link to load
 * and ACTIVITY_NAME_EXTRA the screen that Back returns to.
 */
public class WebActivity extends NavigationActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra(Constants.NAME_EXTRA));

        // links open inside this WebView rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(Constants.LINK_EXTRA));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (PagesActivity.class.getSimpleName().equals(
                getIntent().getStringExtra(Constants.ACTIVITY_NAME_EXTRA))) {
            startActivity(new Intent(this, PagesActivity.class));
            finish();
        } else {
            backToMain();
        }
    }
}
