/*
 * Robolectric tests of saving pages from WebActivity and listing them in PagesActivity, against a
 * local HTTP server. Saved entries and the counter are read straight from SharedPreferences, and
 * the files from STORAGE_DIR. Seeded entries cover a listed page whose file is gone and the
 * confirmation before deleting. @After frees any held response and deletes every page folder the
 * tests can create.
 */
package com.galdaria.bengalinewspapers1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);

    /**
     * Holds the /slow response until the test releases a permit, so a save can be cancelled while
     * its download still waits.
     */
    private final Semaphore respond = new Semaphore(0);

    @After
    public void removeSavedPages() {
        // A permit frees a handler still blocked on /slow, so the server thread is not left stuck
        // after the test.
        respond.release();
        // These are the only names the tests write: page1 and page2 by saves, page7 by
        // listSavedPage.
        for (String page : new String[]{"page1", "page2", "page7"}) {
            File folder = new File(Constants.STORAGE_DIR + page);
            new File(folder, page + ".html").delete();
            folder.delete();
        }
    }

    private WebActivity saveFrom(String base, String path, String result) throws Exception {
        WebActivity activity = WebActivityTest.open(base + path, MainActivity.class);
        shadowOf(activity).clickMenuItem(Menu.FIRST);
        assertEquals(Constants.DOWNLOAD_STARTED_MESSAGE, ShadowToast.getTextOfLatestToast());
        // Waits for the message that ends the save, whether it succeeded or failed.
        WebActivityTest.awaitToast(result);
        return activity;
    }

    private String serveNews() throws Exception {
        return WebActivityTest.serve(exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/slow")) {
                respond.acquireUninterruptibly();
            }
            // /news has a title. Every other path gets a page without one, and /missing also gets
            // status 404.
            byte[] body = (path.equals("/news") ? "<html><head><title>Kolkata News</title></head></html>"
                    : "<html><body>Untitled</body></html>").getBytes();
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private ListView rows(PagesActivity activity) {
        // With saved pages, the content's first child is the list; with none, it is a TextView
        // that says so.
        return (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
    }

    private View row(PagesActivity activity, int id) {
        return rows(activity).getChildAt(0).findViewById(id);
    }

    @Test
    public void savedPageIsListedUnderItsTitleAndOpens() throws Exception {
        String base = serveNews();
        saveFrom(base, "/news", Constants.PAGE_DOWNLOADED_MESSAGE);
        // The second page has no title, so it is stored under Bartaman, the screen title that
        // WebActivityTest.open passes.
        saveFrom(base, "/plain", Constants.PAGE_DOWNLOADED_MESSAGE);
        File page = new File(Constants.STORAGE_DIR + "page1/page1.html");
        assertTrue(new String(Files.readAllBytes(page.toPath())).contains("Kolkata News"));
        // The names page1 and page2 and the counter of 2 show that each successful save takes the
        // next number.
        assertEquals(new HashSet<>(Arrays.asList("page1.html|Kolkata News", "page2.html|Bartaman")),
                prefs.getStringSet(Constants.PAGES_KEY, null));
        assertEquals(2, prefs.getInt(Constants.PAGE_COUNTER_KEY, Constants.COUNTER_DEFAULT));

        PagesActivity pages = Robolectric.buildActivity(PagesActivity.class).setup().get();
        ArrayList<View> titles = new ArrayList<>();
        rows(pages).findViewsWithText(titles, "Kolkata News", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(R.id.page_text_view, titles.get(0).getId());
        titles.get(0).performClick();
        Intent web = shadowOf(pages).getNextStartedActivity();
        // A tap on the title opens the stored file in WebActivity, and the extras send Back there
        // to PagesActivity.
        assertEquals("file://" + page.getPath(), web.getStringExtra(Constants.LINK_EXTRA));
        assertEquals("Kolkata News", web.getStringExtra(Constants.NAME_EXTRA));
        assertEquals("PagesActivity", web.getStringExtra(Constants.ACTIVITY_NAME_EXTRA));
    }

    @Test
    public void failedOrCancelledDownloadRecordsNothing() throws Exception {
        String base = serveNews();
        // The 404 makes the download fail. The counter stays unset, so the cancelled attempt below
        // also targets page1.
        saveFrom(base, "/missing", Constants.PAGE_NOT_DOWNLOADED_MESSAGE);

        WebActivity activity = WebActivityTest.open(base + "/slow", MainActivity.class);
        shadowOf(activity).clickMenuItem(Menu.FIRST);
        // The dialog's cancel cancels the task while the server still holds the response. The
        // release then lets the read end, so onCancelled can run.
        ShadowDialog.getLatestDialog().cancel();
        respond.release();
        WebActivityTest.awaitToast(Constants.PAGE_DOWNLOAD_CANCELLED_MESSAGE);

        // Neither attempt wrote to preferences, and page1's folder is gone whether or not it was
        // made.
        assertFalse(prefs.contains(Constants.PAGES_KEY));
        assertFalse(prefs.contains(Constants.PAGE_COUNTER_KEY));
        assertFalse(new File(Constants.STORAGE_DIR + "page1").exists());
    }

    private PagesActivity listSavedPage(boolean withFile) throws Exception {
        // commit writes at once, so the activity built next reads the seeded entry.
        prefs.edit().putStringSet(Constants.PAGES_KEY, Collections.singleton("page7.html|Old News")).commit();
        if (withFile) {
            new File(Constants.STORAGE_DIR + "page7").mkdirs();
            Files.write(new File(Constants.STORAGE_DIR + "page7/page7.html").toPath(), "<html/>".getBytes());
        }
        return Robolectric.buildActivity(PagesActivity.class).setup().get();
    }

    private void assertNoSavedPages(PagesActivity activity) {
        assertTrue(prefs.getStringSet(Constants.PAGES_KEY, null).isEmpty());
        TextView empty = (TextView) ((android.view.ViewGroup) activity.findViewById(R.id.content)).getChildAt(0);
        assertEquals("No saved pages", empty.getText().toString());
    }

    @Test
    public void pageWhoseFileIsGoneIsDropped() throws Exception {
        // With no file behind it, a tap warns, drops the entry and leaves the empty-list text.
        PagesActivity activity = listSavedPage(false);
        row(activity, R.id.page_text_view).performClick();
        assertEquals("Page can't be found", ShadowToast.getTextOfLatestToast());
        assertNoSavedPages(activity);
    }

    private void answerRemoveDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // AlertDialog hands button clicks to a handler on the main looper, so idling runs the
        // answer before the asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        PagesActivity activity = listSavedPage(true);
        // A row's second child is its delete control.
        View delete = ((android.view.ViewGroup) rows(activity).getChildAt(0)).getChildAt(1);
        delete.performClick();
        answerRemoveDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, prefs.getStringSet(Constants.PAGES_KEY, null).size());
        assertTrue(new File(Constants.STORAGE_DIR + "page7/page7.html").exists());

        delete.performClick();
        answerRemoveDialog(DialogInterface.BUTTON_POSITIVE);
        // After Positive, the folder and the entry are both gone, leaving the list empty.
        assertFalse(new File(Constants.STORAGE_DIR + "page7").exists());
        assertNoSavedPages(activity);
    }
}
