package com.galdaria.bengalinewspapers1;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        super.setupNavigationDrawer();

        // set the app background mode.
        super.setupBackground();

        // initializing new mobile ads
        MobileAds.initialize(this, getString(R.string.app_id));

        // configuring banner ads
        final AdView adView = findViewById(R.id.adView);
        // The listener is set after the first loadAd. On every failure it requests again at once,
        // with no limit or delay.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        });
    }

    /**
     * Launches an WebActivity for specific newspaper site.
     *
     * @param view the clicked view.
     */
    @SuppressWarnings("unused")
    public void onCardClicked(View view) {

        // Without a connection nothing is parsed or launched.
        if (!isNetworkAvailable()) {
            Toast.makeText(this, "Check Your Internet " +
                    "Connection !", Toast.LENGTH_SHORT).show();
            return;
        }

        // get the site details from content description
        String contDesc = view.getContentDescription().toString();

        // separator indexes
        int firstSep = contDesc.indexOf(Constants.SITE_DIVIDER);
        int lastSep = contDesc.lastIndexOf(Constants.SITE_DIVIDER);

        String name = contDesc.substring(0, firstSep);
        final String webLink = contDesc.substring(firstSep + 1, lastSep);
        final String epaperLink = contDesc.substring(lastSep + 1);

        // start WebActivity with web if epaper is not available
        if (epaperLink.equals(Constants.NOT_AVAILABILITY_IDENTIFIER)) {
            startWebActivity(name, webLink);
        }

        // start WebActivity with epaper if web is not available
        else if (webLink.equals(Constants.NOT_AVAILABILITY_IDENTIFIER)) {
            startWebActivity(name, epaperLink);
        }

        // if both web and epaper are available
        else {
            showSiteDialog(name, webLink, epaperLink);
        }
    }

    /**
     * Checks network availability.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Starts WebActivity with a given name and link.
     *
     * @param name Name of the news portal.
     * @param link Web or epaper link to be opened in a WebActivity.
     */
    private void startWebActivity(String name, String link) {
        Intent webIntent = new Intent(MainActivity.this, WebActivity.class);
        // Tells WebActivity which screen launched it.
        webIntent.putExtra(Constants.ACTIVITY_NAME_EXTRA, MainActivity.class.getSimpleName());
        webIntent.putExtra(Constants.NAME_EXTRA, name);
        webIntent.putExtra(Constants.LINK_EXTRA, link);
        startActivity(webIntent);
        // This activity is finished, so it is not kept on the back stack behind WebActivity.
        finish();
    }

    /**
     * Shows a dialog that allows you to choose between Epaper and Web.
     */
    public void showSiteDialog(final String name, final String webLink, final String epaperLink) {

        // Listeners are set before show(), because SiteDialog binds them in its onCreate.
        final SiteDialog dialog = new SiteDialog(this);
        dialog.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startWebActivity(name, webLink);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startWebActivity(name, epaperLink);
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back exits the app only when navigationClosed() returns false.
        if (!super.navigationClosed()) {
            exitApp();
        }
    }
}
