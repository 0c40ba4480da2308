package com.galdaria.bengalinewspapers1;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Base for the app's screens: the navigation drawer opened from the action bar, the stored
 * background mode, going back to the main screen and the exit dialog.
 */
public abstract class NavigationActivity extends AppCompatActivity {

    /**
     * Screens opened by the drawer's items, in the order of R.array.navigation_items.
     */
    private static final Class<?>[] NAVIGATION_SCREENS =
            {MainActivity.class, PagesActivity.class, AboutActivity.class};

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Binds the layout's drawer (R.id.drawer_layout) to the action bar and its items to their
     * screens. Call after setContentView.
     */
    void setupNavigationDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.open_drawer, R.string.close_drawer);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        ListView navigationList = findViewById(R.id.navigation_list);
        navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(GravityCompat.START);
                if (NAVIGATION_SCREENS[position] != getClass()) {
                    startActivity(new Intent(NavigationActivity.this, NAVIGATION_SCREENS[position]));
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
                || super.onOptionsItemSelected(item);
    }

    /**
     * Sets the background of the stored mode, DEFAULT_MODE when none is stored.
     */
    void setupBackground() {
        setupBackground(getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getInt(Constants.MODE_KEY, Constants.DEFAULT_MODE));
    }

    /**
     * Sets the background of the given mode, DARK_MODE or LIGHT_MODE.
     */
    void setupBackground(int mode) {
        int color = mode == Constants.DARK_MODE ? R.color.dark_background : R.color.light_background;
        findViewById(android.R.id.content).setBackgroundColor(ContextCompat.getColor(this, color));
    }

    /**
     * Closes the drawer if it is open.
     *
     * @return true when the drawer was open and has been closed.
     */
    boolean navigationClosed() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    /**
     * Opens the main screen in place of this one.
     */
    void backToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Asks with {@link ExitDialog} whether to stay or to close the app.
     */
    void exitApp() {
        final ExitDialog dialog = new ExitDialog(this);
        dialog.setButtonListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finishAffinity();
            }
        });
        dialog.show();
    }
}
