/*
 * Lists the pages saved under PAGES_KEY and lets the user open or delete them. createLayout splits
 * each "fileName|title" entry into the parallel arrays pagesFileNames and pagesInfo and shows the
 * titles in a new ListView, or a centred message when nothing is saved. Row clicks map back to
 * these arrays by list position: opening loads the page from its own directory under STORAGE_DIR
 * in WebActivity, while deleting drops the preference entry and that directory, then rebuilds the
 * layout.
 */
package com.galdaria.bengalinewspapers1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PagesActivity extends MenuActivity {

    /**
     * A file name and a title at the same index come from one saved entry, and that index equals
     * the list row position.
     */
    private String[] pagesFileNames;
    private String[] pagesInfo;
    private ListView pagesListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pages);
        super.setupNavigationDrawer();
        super.setupBackground();
        SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);
        // configure layout according to page availability.
        createLayout(prefs);
    }

    /**
     * Launches saved pages in {@link WebActivity}.
     *
     * @param v The clicked view.
     */
    @SuppressWarnings("unused")
    public void onPageClicked(View v) {

        int pos = pagesListView.getPositionForView(v);
        String pageFileName = pagesFileNames[pos];
        // Cuts at the first ".html", so "abc.html" gives "abc"; the saved file name has to contain
        // the extension, or indexOf returns -1 and substring throws.
        String pageName = pageFileName.substring(0, pageFileName.indexOf(Constants.DOWNLOADED_PAGE_EXTENSION));

        // Each page lives in a directory named after it, e.g. STORAGE_DIR + "abc/" holding
        // "abc.html"; removal deletes this directory, not just the file.
        File file = new File(Constants.STORAGE_DIR + pageName + '/');
        File pageFile = new File(file, pageFileName);
        if (pageFile.exists()) {
            startWebActivity(pagesInfo[pos], "file://" + pageFile.getPath());
        } else {
            Toast.makeText(this, "Page can't be found", Toast.LENGTH_SHORT).show();
            try{
                // A missing file means the entry is stale, so it is dropped straight away with no
                // confirmation dialog; any exception is ignored.
                removePage(pos, file);
            }catch (Exception ignored){
                
            }
        }
    }

    /**
     * @param name Name of the news portal.
     * @param link Link of the web or epaper.
     */
    private void startWebActivity(String name, String link) {
        Intent webIntent = new Intent(PagesActivity.this, WebActivity.class);
        // Records this class's simple name as the launching screen, the same extra MainActivity
        // fills with its own name; finish() then closes this list.
        webIntent.putExtra(Constants.ACTIVITY_NAME_EXTRA, PagesActivity.class.getSimpleName());
        webIntent.putExtra(Constants.NAME_EXTRA, name);
        webIntent.putExtra(Constants.LINK_EXTRA, link);
        startActivity(webIntent);
        finish();
    }

    /**
     * Removes a saved page after a custom dialog confirmation.
     */
    @SuppressWarnings("unused")
    public void onDeleteButtonClicked(View v) {
        // Same position-to-directory mapping as onPageClicked, but nothing is deleted until the
        // dialog's positive button is pressed.
        int pos = pagesListView.getPositionForView(v);
        String pageFileName = pagesFileNames[pos];
        String pageName = pageFileName.substring(0, pageFileName.indexOf(Constants.DOWNLOADED_PAGE_EXTENSION));
        showRemoveDialog(pos, new File(Constants.STORAGE_DIR + pageName + "/"));
    }

    /**
     * Shows an {@link AlertDialog} for confirmation of page removal.
     *
     * @param position position of the deleted page.
     * @param file     the directory to be deleted.
     */
    private void showRemoveDialog(final int position, final File file) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.remove_page_dialog_title));
        builder.setMessage(getString(R.string.remove_page_dialog_message));
        builder.setCancelable(true);
        builder.setPositiveButton(getString(R.string.remove_page_dialog_remove_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            removePage(position, file);
                        } catch (Exception ignored) {
                        }
                    }
                }
        );
        builder.setNegativeButton(getString(R.string.remove_page_dialog_cancel_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
        );
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Performs page removing operation.
     *
     * @param position position of the removed page in the listView.
     * @param file     target directory to remove.
     */
    private void removePage(int position, File file) {

        SharedPreferences prefs = getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE);

        int idx = 0;
        // The position is matched by counting through the stored set in iteration order, as
        // createLayout did when filling the arrays, so both rely on reading the entries in the
        // same order.
        Set<String> savedPageNames = prefs.getStringSet(Constants.PAGES_KEY, new HashSet<String>());
        // A fresh set is built because the set returned by getStringSet must not be modified in
        // place. Example: with entries A, B and C and position 1, the new set keeps A and C.
        Set<String> updatedPageNames = new HashSet<>();
        for (String pageName : savedPageNames) {
            if (idx != position) {
                updatedPageNames.add(pageName);
            }
            ++idx;
        }

        // update pages in prefs
        prefs.edit().
                putStringSet(Constants.PAGES_KEY, updatedPageNames).
                apply();

        // remove the page from disk
        remove(file);

        // re-configure layout
        createLayout(prefs);
    }

    /**
     * Deletes a target file and all of its contents/child files, if applicable.
     *
     * @param file The target file.
     */
    private void remove(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                // Only direct children are deleted; a child that is itself a non-empty directory
                // stays, and then the outer delete returns false and the directory stays too.
                for (String child : file.list()) {
                    new File(file, child).delete();
                }
                file.delete();
            } else file.delete();
        }
    }

    /**
     * Rebuilds the content area from scratch, so it serves both the first display and every
     * refresh after a removal.
     */
    private void createLayout(SharedPreferences prefs) {
        Set<String> pages = prefs.getStringSet(Constants.PAGES_KEY, new HashSet<String>());
        LinearLayout contentLayout = findViewById(R.id.content);
        contentLayout.removeAllViews();
        if (pages.size() == 0) {
            // construct no saved page found text view
            TextView noItemText = new TextView(this);
            noItemText.setText(R.string.no_saved_pages_text);
            noItemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            noItemText.setTypeface(null, Typeface.BOLD);
            noItemText.setTextColor(ContextCompat.getColor(this, R.color.saved_pages_text_color));
            noItemText.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentLayout.addView(noItemText, textLayout);
        } else {
            // construct list view for showing pages
            pagesListView = new ListView(this);
            LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            contentLayout.addView(pagesListView, listViewLayoutParams);
            int len = pages.size();
            pagesFileNames = new String[len];
            pagesInfo = new String[len];
            Iterator<String> iter = pages.iterator();
            for (int i = 0; i < len; i++) {
                String pageName = iter.next();
                // Splits at the first '|': "abc.html|Daily news" gives file name "abc.html" and
                // title "Daily news"; a title may contain '|', but an entry without one makes idx
                // -1 and substring throws.
                int idx = pageName.indexOf(Constants.SITE_DIVIDER);
                pagesFileNames[i] = pageName.substring(0, idx);
                pagesInfo[i] = pageName.substring(idx + 1);
            }
            // Each row inflates list_item with its title in page_text_view, and row positions
            // match the array indexes the click handlers use.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(PagesActivity.this,
                    R.layout.list_item, R.id.page_text_view, pagesInfo);
            pagesListView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        if (!super.navigationClosed()) {
            backToMain();
        }
    }
}
