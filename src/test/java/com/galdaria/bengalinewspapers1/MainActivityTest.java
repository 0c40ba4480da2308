/*
 * Robolectric tests of the main screen as the manifest launches it. They cover its title, cards,
 * banner and background, what a card tap does with and without a connection, the dark and light
 * mode items, and the exit dialog. Helpers find a card by its visible text and read the content
 * view's background color.
 */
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
        // Also checks that the launcher entry is MainActivity, so every test starts the screen a
        // user would see.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static int backgroundColor(android.app.Activity activity) {
        // Relies on setupBackground leaving a ColorDrawable on the content view; AboutActivity is
        // read the same way.
        return ((ColorDrawable) activity.findViewById(android.R.id.content).getBackground()).getColor();
    }

    private View card(MainActivity activity, String name) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view whose text matches. A name not on screen fails here with an
        // IndexOutOfBoundsException.
        return found.get(0);
    }

    @Test
    public void startShowsTitleCardsAndBannerOnDarkBackground() {
        MainActivity activity = start();
        assertEquals("Bengali Newspapers", activity.getSupportActionBar().getTitle());
        assertTrue(card(activity, "Anandabazar Patrika").isShown());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        // With no mode stored yet, the screen starts on the dark background.
        assertEquals(ContextCompat.getColor(activity, R.color.dark_background), backgroundColor(activity));
    }

    private Intent openCard(MainActivity activity, String name) {
        card(activity, name).performClick();
        // Null when the tap started nothing, as when a dialog or a toast appears instead.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void cardWithOneLinkOpensItInWebActivity() {
        Intent web = openCard(start(), "Sangbad Pratidin");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("Sangbad Pratidin", web.getStringExtra(Constants.NAME_EXTRA));
        assertEquals("https://www.sangbadpratidin.in", web.getStringExtra(Constants.LINK_EXTRA));
        assertEquals("MainActivity", web.getStringExtra(Constants.ACTIVITY_NAME_EXTRA));

        // Aajkaal's one link is its e-paper, and that link also goes straight to WebActivity.
        assertEquals("https://epaper.aajkaal.in", openCard(start(), "Aajkaal").getStringExtra(Constants.LINK_EXTRA));
    }

    @Test
    public void cardWithBothLinksAsksWebOrEpaper() {
        MainActivity activity = start();
        // A card with both links starts nothing until a choice is made in the dialog. The e-paper
        // button closes the dialog and starts WebActivity with the e-paper link.
        assertNull(openCard(activity, "Anandabazar Patrika"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SiteDialog);
        dialog.findViewById(R.id.btn_epaper).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://epaper.anandabazar.com",
                shadowOf(activity).getNextStartedActivity().getStringExtra(Constants.LINK_EXTRA));
    }

    @Test
    public void cardWithoutConnectionOnlyWarns() {
        MainActivity activity = start();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertNull(openCard(activity, "Bartaman"));
        assertEquals("Check Your Internet Connection !", ShadowToast.getTextOfLatestToast());
        // No dialog appears either, so the connection check runs before the choice between links.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuModeIsKeptAndAppliedOnEveryScreen() {
        MainActivity activity = start();
        PopupMenu popup = new PopupMenu(activity, null);
        activity.onCreateOptionsMenu(popup.getMenu());
        assertTrue(popup.getMenu().findItem(R.id.menu_dark_mode).isChecked());

        // Choosing light repaints this screen at once and moves the check mark. The mode is also
        // stored: a newly built AboutActivity and a restarted main screen both use it.
        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.menu_light_mode));
        int light = ContextCompat.getColor(activity, R.color.light_background);
        assertEquals(light, backgroundColor(activity));
        assertTrue(popup.getMenu().findItem(R.id.menu_light_mode).isChecked());
        assertFalse(popup.getMenu().findItem(R.id.menu_dark_mode).isChecked());
        assertEquals(light, backgroundColor(Robolectric.buildActivity(AboutActivity.class).setup().get()));

        MainActivity again = start();
        again.onCreateOptionsMenu(popup.getMenu());
        assertTrue(popup.getMenu().findItem(R.id.menu_light_mode).isChecked());
    }

    @Test
    public void exitAsksAndStayKeepsTheApp() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog);
        // Stay only dismisses. Back then asks again, and Exit calls finishAffinity, which finishes
        // this activity.
        dialog.findViewById(R.id.btn_stay).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
