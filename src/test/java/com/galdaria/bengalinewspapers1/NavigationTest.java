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

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private String openFromDrawer(NavigationActivity activity, int position) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ListView list = activity.findViewById(R.id.navigation_list);
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerOpensEachScreen() {
        assertEquals(PagesActivity.class.getName(),
                openFromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get(), 1));
        assertEquals(AboutActivity.class.getName(),
                openFromDrawer(Robolectric.buildActivity(PagesActivity.class).setup().get(), 2));
        assertEquals(MainActivity.class.getName(),
                openFromDrawer(Robolectric.buildActivity(AboutActivity.class).setup().get(), 0));
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        final int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        activity.onBackPressed();
        // closing is animated, and nothing draws the window here: it stays settling
        assertEquals(DrawerLayout.STATE_SETTLING, state[0]);
        assertFalse(activity.isFinishing());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutShowsItsTextAndBackReturnsToMain() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView text = (TextView) ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Bengali Newspapers lists"));
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
