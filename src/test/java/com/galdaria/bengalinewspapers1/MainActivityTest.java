package com.galdaria.bengalinewspapers1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static int backgroundColor(android.app.Activity activity) {
        return ((ColorDrawable) activity.findViewById(android.R.id.content).getBackground()).getColor();
    }

    private View card(MainActivity activity, String name) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void startShowsTitleCardsAndBannerOnDarkBackground() {
        MainActivity activity = start();
        assertEquals("Bengali Newspapers", activity.getSupportActionBar().getTitle());
        assertTrue(card(activity, "Anandabazar Patrika").isShown());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(ContextCompat.getColor(activity, R.color.dark_background), backgroundColor(activity));
    }
}
