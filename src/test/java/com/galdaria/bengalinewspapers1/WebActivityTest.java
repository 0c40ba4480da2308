package com.galdaria.bengalinewspapers1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    static WebActivity open(String link, Class<?> from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(Constants.NAME_EXTRA, "Bartaman")
                .putExtra(Constants.LINK_EXTRA, link)
                .putExtra(Constants.ACTIVITY_NAME_EXTRA, from.getSimpleName());
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Serves the handler on 127.0.0.1 and gives the server's base url.
     */
    static String serve(HttpHandler handler) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Lets background work end and the main looper run until the toast shows.
     */
    static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static WebView webView(WebActivity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheSiteAndBackGoesThroughItsHistoryFirst() {
        WebActivity activity = open("https://bartamanpatrika.com", MainActivity.class);
        WebView webView = webView(activity);
        assertEquals("Bartaman", activity.getSupportActionBar().getTitle());
        assertEquals("https://bartamanpatrika.com", shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).pushEntryToHistory("https://bartamanpatrika.com");
        shadowOf(webView).pushEntryToHistory("https://bartamanpatrika.com/news");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backReturnsToTheSavedPagesWhenOpenedFromThere() {
        WebActivity activity = open("file:///sdcard/page1/page1.html", PagesActivity.class);
        activity.onBackPressed();
        assertEquals(PagesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
