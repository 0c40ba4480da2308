/*
 * Shows a page in a WebView that fills the screen, and offers two downloads from it. A long press
 * on an image passes its url to ImageDownloader. Its progress, completion and error callbacks
 * update a horizontal dialog and then store the bitmap through MediaStore. The single options item
 * runs savePage. savePage fetches the page's url again on a pool thread and writes the bytes under
 * STORAGE_DIR. Back on the main thread, it records the file name and title in SharedPreferences,
 * or deletes the files when the dialog is cancelled.
 */
package com.galdaria.bengalinewspapers1;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a site, an e-paper or a saved page. NAME_EXTRA is its title, LINK_EXTRA the link to load
 * and ACTIVITY_NAME_EXTRA the screen that Back returns to. A long press on an image saves it to the
 * device's pictures.
 */
public class WebActivity extends NavigationActivity implements ImageDownloader.OnImageLoaderListener {

    /**
     * Finds a page's own title in its html.
     */
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>([^<]*)</title>",
            Pattern.CASE_INSENSITIVE);

    private WebView webView;
    private ImageDownloader imageDownloader;
    private ProgressDialog imageProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView itself is the whole content view, and setupNavigationDrawer is never called,
        // so this screen has no drawer.
        webView = new WebView(this);
        setContentView(webView);
        setTitle(getIntent().getStringExtra(Constants.NAME_EXTRA));

        // links open inside this WebView rather than in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra(Constants.LINK_EXTRA));

        // One downloader serves every long press on this screen and reports back through this
        // activity's three listener methods.
        imageDownloader = new ImageDownloader(this);
        imageProgressDialog = new ProgressDialog(this);
        // The dialog is built once and shown again for each image; its horizontal style displays
        // the percent that onProgressChange sets.
        imageProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                // Only a plain image or an image inside a link starts a download. For any other
                // hit, such as a text link, returning false leaves the long press to the WebView's
                // own handling.
                if (result.getType() != WebView.HitTestResult.IMAGE_TYPE
                        && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                Toast.makeText(WebActivity.this, Constants.DOWNLOAD_STARTED_MESSAGE, Toast.LENGTH_SHORT).show();
                imageProgressDialog.show();
                // For both accepted hit types, getExtra holds the image's url.
                imageDownloader.download(result.getExtra(), true);
                return true;
            }
        });
    }

    @Override
    public void onProgressChange(int percent) {
        imageProgressDialog.setProgress(percent);
    }

    @Override
    public void onComplete(Bitmap bitmap) {
        imageProgressDialog.dismiss();
        // insertImage gives the new entry's uri as a string, or null when the picture could not be
        // stored, and that choice picks the message.
        String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                Constants.DOWNLOADED_IMAGE_NAME, Constants.IMAGE_DESCRIPTION);
        Toast.makeText(this, saved != null ? Constants.IMAGE_DOWNLOADED_MESSAGE
                : Constants.IMAGE_NOT_DOWNLOADED_MESSAGE, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(ImageDownloader.ImageError e) {
        imageProgressDialog.dismiss();
        Toast.makeText(this, Constants.IMAGE_NOT_DOWNLOADED_MESSAGE, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // History comes first, so Back after following a link shows the previous page. Only at the
        // first page does the screen close: to PagesActivity when that class's simple name came as
        // ACTIVITY_NAME_EXTRA, and to the main screen otherwise, including when the extra is
        // absent.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (PagesActivity.class.getSimpleName().equals(
                getIntent().getStringExtra(Constants.ACTIVITY_NAME_EXTRA))) {
            startActivity(new Intent(this, PagesActivity.class));
            finish();
        } else {
            backToMain();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.save_page);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            savePage();
            return true;
        }
        // On this screen drawerToggle is null, so NavigationActivity passes any other item, such
        // as home, straight on to AppCompat's handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads the current page in the background to STORAGE_DIR + "pageN/pageN.html" and adds
     * "pageN.html|title" to PAGES_KEY. The progress dialog's cancel stops it; a failed or cancelled
     * download records nothing and leaves no folder.
     */
    private void savePage() {
        Toast.makeText(this, Constants.DOWNLOAD_STARTED_MESSAGE, Toast.LENGTH_SHORT).show();
        final SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE);
        // The counter is written only when a save succeeds, so a failed or cancelled attempt
        // reuses its number. With 4 stored, this save writes page5/page5.html and stores 5.
        final int pageNumber = prefs.getInt(Constants.PAGE_COUNTER_KEY, Constants.COUNTER_DEFAULT) + 1;
        final String pageName = Constants.DOWNLOADED_PAGE_NAME + pageNumber;
        final File folder = new File(Constants.STORAGE_DIR + pageName + '/');
        final File pageFile = new File(folder, pageName + Constants.DOWNLOADED_PAGE_EXTENSION);
        // The url is read here on the main thread, since the WebView may not be used from the
        // background task.
        final String url = webView.getUrl();
        final ProgressDialog progressDialog = new ProgressDialog(this);

        final AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            /**
             * @return the saved html, or null when it could not be downloaded or written.
             */
            @Override
            protected String doInBackground(Void... params) {
                // The page is fetched again over a new connection, so the file holds the server's
                // html, not the page as scripts changed it. An HTTP error such as 404 throws here
                // and ends in null.
                try (InputStream input = new URL(url).openStream()) {
                    ByteArrayOutputStream page = new ByteArrayOutputStream();
                    byte[] data = new byte[8192];
                    int count;
                    // Reading stops once the task is cancelled. AsyncTask then calls onCancelled
                    // instead of onPostExecute, and onCancelled deletes anything written.
                    while (!isCancelled() && (count = input.read(data)) != -1) {
                        page.write(data, 0, count);
                    }
                    // The folder is made only after the whole body has been read, so a failed
                    // connection leaves no folder.
                    folder.mkdirs();
                    try (FileOutputStream output = new FileOutputStream(pageFile)) {
                        page.writeTo(output);
                    }
                    // The bytes reach the file unchanged; decoding them as UTF-8 serves only the
                    // title search.
                    return page.toString("UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String page) {
                progressDialog.dismiss();
                if (page == null) {
                    removeFolder();
                    Toast.makeText(WebActivity.this, Constants.PAGE_NOT_DOWNLOADED_MESSAGE, Toast.LENGTH_SHORT).show();
                    return;
                }
                Matcher title = TITLE.matcher(page);
                // For example, "<title> Kolkata News </title>" gives "Kolkata News". A page with
                // no title or a blank one is stored under the screen's title, as "Bartaman" in the
                // tests.
                String pageTitle = title.find() && !title.group(1).trim().isEmpty()
                        ? title.group(1).trim() : getTitle().toString();
                // The set is copied before adding, because the instance getStringSet returns must
                // not be changed.
                Set<String> pages = new HashSet<>(prefs.getStringSet(Constants.PAGES_KEY, new HashSet<String>()));
                // Each entry joins file name and title with SITE_DIVIDER, as in page1.html|Kolkata
                // News. The numbered file name keeps entries apart even when titles repeat.
                pages.add(pageFile.getName() + Constants.SITE_DIVIDER + pageTitle);
                prefs.edit().putInt(Constants.PAGE_COUNTER_KEY, pageNumber)
                        .putStringSet(Constants.PAGES_KEY, pages).apply();
                Toast.makeText(WebActivity.this, Constants.PAGE_DOWNLOADED_MESSAGE, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onCancelled() {
                removeFolder();
                Toast.makeText(WebActivity.this, Constants.PAGE_DOWNLOAD_CANCELLED_MESSAGE, Toast.LENGTH_SHORT).show();
            }

            private void removeFolder() {
                pageFile.delete();
                // The file goes first, because File.delete removes only an empty folder.
                folder.delete();
            }
        };

        progressDialog.setMessage(getString(R.string.save_page));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // cancel(true) also interrupts the worker thread. The read loop checks isCancelled
                // between reads.
                task.cancel(true);
            }
        });
        progressDialog.show();
        // The thread pool executor keeps this task from waiting behind other AsyncTasks on the
        // default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
