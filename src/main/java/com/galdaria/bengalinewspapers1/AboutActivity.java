/*
 * Shows the about layout with the shared navigation drawer and background mode; back returns to
 * the main screen unless navigationClosed() reports true.
 */
package com.galdaria.bengalinewspapers1;

import android.os.Bundle;

public class AboutActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        super.setupNavigationDrawer();
        super.setupBackground();
    }

    @Override
    public void onBackPressed() {
        if (!super.navigationClosed()) {
            super.backToMain();
        }
    }
}
