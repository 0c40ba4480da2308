/*
 * Robolectric tests of WebActivity's loading, Back and image saving, with helpers that PagesTest
 * shares. open builds the screen with the extras a card or saved page passes, serve runs a local
 * HTTP server, and awaitToast waits for background work to report. Images come from a handler that
 * can hold a response and counts requests. A long press is simulated by setting the shadow
 * WebView's hit test result.
 */
package com.galdaria.bengalinewspapers1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes images for real
public class WebActivityTest {

    static WebActivity open(String link, Class<?> from) {
        // The title is always Bartaman. ACTIVITY_NAME_EXTRA is from's simple name, which
        // WebActivity compares to choose where Back goes.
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
        // Port 0 lets the system choose a free port, which is read back to build the url.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Lets background work end and the main looper run until the toast shows.
     */
    static void awaitToast(String text) throws InterruptedException {
        // At most 400 rounds of 25 ms, about ten seconds; after that the final assert shows the
        // last toast seen.
        for (int i = 0; i < 400 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static WebView webView(WebActivity activity) {
        // WebActivity makes its WebView the whole content view, so it is the content frame's only
        // child.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void showsTheSiteAndBackGoesThroughItsHistoryFirst() {
        WebActivity activity = open("https://bartamanpatrika.com", MainActivity.class);
        WebView webView = webView(activity);
        assertEquals("Bartaman", activity.getSupportActionBar().getTitle());
        assertEquals("https://bartamanpatrika.com", shadowOf(webView).getLastLoadedUrl());
        // A client is set, so followed links stay inside the WebView.
        assertNotNull(shadowOf(webView).getWebViewClient());

        // Two history entries make canGoBack true, so the first Back goes back a page, finishing
        // nothing and starting nothing.
        shadowOf(webView).pushEntryToHistory("https://bartamanpatrika.com");
        shadowOf(webView).pushEntryToHistory("https://bartamanpatrika.com/news");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no history left, Back leaves for MainActivity, the screen named in the extras.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backReturnsToTheSavedPagesWhenOpenedFromThere() {
        WebActivity activity = open("file:///sdcard/page1/page1.html", PagesActivity.class);
        // There is no history, and the extra names PagesActivity, so Back returns there.
        activity.onBackPressed();
        assertEquals(PagesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private final Semaphore respond = new Semaphore(0);
    /**
     * Counts every request the image server receives, on any path.
     */
    private final AtomicInteger imageRequests = new AtomicInteger();

    /**
     * Serves a png at /image.png, after the test releases it at /slow.png, and text at /text.
     * Every body but that of /chunked.png has its length.
     */
    private String serveImages() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 png, small but a real image for the native decoder.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        return serve(exchange -> {
            String path = exchange.getRequestURI().getPath();
            imageRequests.incrementAndGet();
            if (path.equals("/slow.png")) {
                respond.acquireUninterruptibly();
            }
            byte[] body = path.equals("/text") ? "not an image".getBytes() : png.toByteArray();
            // A length of 0 makes the server send the body chunked, with no Content-Length header.
            exchange.sendResponseHeaders(200, path.equals("/chunked.png") ? 0 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    private boolean longPress(WebActivity activity, int type, String url) {
        // The shadow then reports this type and url, as if the press had landed on such an
        // element.
        shadowOf(webView(activity)).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        // the WebView hands a long press to its engine, which calls the app's listener
        return shadowOf(webView(activity)).getOnLongClickListener().onLongClick(webView(activity));
    }

    @Test
    public void longPressOnAnImageSavesItToPictures() throws Exception {
        WebActivity activity = open("https://bartamanpatrika.com", MainActivity.class);
        // True means the press was taken. The started message comes first, and the saved message
        // once the bitmap is stored.
        assertTrue(longPress(activity, WebView.HitTestResult.IMAGE_TYPE, serveImages() + "/image.png"));
        assertEquals(Constants.DOWNLOAD_STARTED_MESSAGE, ShadowToast.getTextOfLatestToast());
        awaitToast(Constants.IMAGE_DOWNLOADED_MESSAGE);

        ShadowContentResolver.InsertStatement insert =
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // since Android 10 the title is the display name, and the description is not kept
        assertEquals(Constants.DOWNLOADED_IMAGE_NAME,
                insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void imageThatCannotBeReadIsNotSaved() throws Exception {
        String base = serveImages();
        WebActivity activity = open("https://bartamanpatrika.com", MainActivity.class);
        // A plain link is not an image, so the press is declined and no toast appears.
        assertFalse(longPress(activity, WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/image.png"));
        assertNull(ShadowToast.getTextOfLatestToast());

        for (String path : new String[]{"/text", "/chunked.png"}) {
            // A body that is not an image and an image sent without a length are both expected to
            // end in the failure message, with no insert.
            assertTrue(longPress(activity, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, base + path));
            awaitToast(Constants.IMAGE_NOT_DOWNLOADED_MESSAGE);
            // Clearing toasts makes the next awaitToast wait for its own message.
            ShadowToast.reset();
        }
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void secondPressOnAnImageBeingSavedStartsNoDownload() throws Exception {
        WebActivity activity = open("https://bartamanpatrika.com", MainActivity.class);
        String image = serveImages() + "/slow.png";
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, image);
        longPress(activity, WebView.HitTestResult.IMAGE_TYPE, image);
        // Two permits would let both requests through, so counting only one shows the second press
        // started no download.
        respond.release(2);
        awaitToast(Constants.IMAGE_DOWNLOADED_MESSAGE);
        // The pause gives a late second request time to reach the server before the count is read.
        Thread.sleep(200);
        assertEquals(1, imageRequests.get());
    }
}
