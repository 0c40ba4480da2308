package com.galdaria.bengalinewspapers1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The host's part only: starts the manifest's launcher activity under Robolectric and prints what
 * its screen shows. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Title: " + activity.getTitle());
        ArrayList<View> cards = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(cards, Constants.SITE_DIVIDER,
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View card : cards) {
            System.out.println("Card: " + ((android.widget.TextView) card).getText());
        }
    }
}
