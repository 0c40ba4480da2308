/*
 * Robolectric tests of NavigationActivity's drawer and Back on the screens that use it. Each
 * drawer item starts its screen, and the home item and Back only move the drawer. AboutActivity
 * shows its text and returns to the main screen.
 */
package com.galdaria.bengalinewspapers1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private String openFromDrawer(NavigationActivity activity, int position) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ListView list = activity.findViewById(R.id.navigation_list);
        // The item listener reads only the position, so no view is passed.
        list.performItemClick(null, position, position);
        // Fails with a NullPointerException when the position is the current screen, because the
        // listener then starts nothing.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerOpensEachScreen() {
        // Each screen is given a position other than its own.
        assertEquals(PagesActivity.class.getName(),
                openFromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get(), 1));
        assertEquals(AboutActivity.class.getName(),
                openFromDrawer(Robolectric.buildActivity(PagesActivity.class).setup().get(), 2));
        assertEquals(MainActivity.class.getName(),
                openFromDrawer(Robolectric.buildActivity(AboutActivity.class).setup().get(), 0));
    }

    /**
     * Records the drawer's state changes. Nothing draws the window here, so an animated drawer
     * stays settling.
     */
    private List<Integer> drawerStates(MainActivity activity) {
        final List<Integer> states = new ArrayList<>();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).addDrawerListener(
                new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerStateChanged(int newState) {
                        states.add(newState);
                    }
                });
        return states;
    }

    @Test
    public void actionBarOpensTheDrawerAndBackOnlyClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Integer> states = drawerStates(activity);
        // The home item goes to the drawer toggle, which starts opening the drawer. Settling is
        // the only state recorded, since no frame is drawn.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Collections.singletonList(DrawerLayout.STATE_SETTLING), states);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        states = drawerStates(activity);
        // Back on an open drawer only starts closing it: no exit dialog appears and the screen
        // stays.
        activity.onBackPressed();
        assertEquals(Collections.singletonList(DrawerLayout.STATE_SETTLING), states);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsItsTextAndBackReturnsToMain() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The about text is the drawer layout's first child, its main content.
        TextView text = (TextView) ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Bengali Newspapers lists"));
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
