package com.galdaria.bengalinewspapers1;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base for screens with the options menu. It keeps the two background mode items checked to match
 * the stored preference.
 */
public abstract class MenuActivity extends NavigationActivity {

    /**
     * Menu item for dark mode.
     */
    private MenuItem darkModeItem;

    /**
     * Menu item for light mode.
     */
    private MenuItem lightModeItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // get menu items corresponding to each of the background mode options
        darkModeItem = menu.getItem(0);
        lightModeItem = menu.getItem(1);

        // set background mode of the app
        SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Any stored value other than DARK_MODE is shown as light mode.
        if (prefs.getInt(Constants.MODE_KEY, Constants.DEFAULT_MODE) == Constants.DARK_MODE) {
            checkDarkMode();
        } else {
            checkLightMode();
        }

        return true;
    }

    /**
     * Checks dark mode menu item and un-checks light mode menu item.
     */
    private void checkDarkMode() {
        darkModeItem.setChecked(true);
        lightModeItem.setChecked(false);
    }

    /**
     * Checks light mode menu item and un-checks dark mode menu item.
     */
    private void checkLightMode() {
        darkModeItem.setChecked(false);
        lightModeItem.setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            case R.id.menu_dark_mode:
                // Selecting the mode that is already checked does nothing. This avoids reapplying
                // the background and rewriting the preference.
                if (!item.isChecked()) {
                    checkDarkMode();
                    super.setupBackground(Constants.DARK_MODE);
                    getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE)
                            .edit().putInt(Constants.MODE_KEY, Constants.DARK_MODE).apply();
                }
                break;

            case R.id.menu_light_mode:
                if (!item.isChecked()) {
                    checkLightMode();
                    super.setupBackground(Constants.LIGHT_MODE);
                    getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE)
                            .edit().putInt(Constants.MODE_KEY, Constants.LIGHT_MODE).apply();
                }
                break;

            case R.id.menu_exit:
                super.exitApp();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
