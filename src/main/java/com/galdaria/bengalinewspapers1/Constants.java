package com.galdaria.bengalinewspapers1;

/**
 * Holds shared keys, paths and messages. SITE_DIVIDER splits two formats: a site card's content
 * description as "name|web|epaper" and a saved page entry under PAGES_KEY as "fileName|title".
 * NOT_AVAILABILITY_IDENTIFIER must match a card's web or epaper part exactly, since it is compared
 * with equals. A saved page with file name "abc.html" lives in the directory STORAGE_DIR + "abc/".
 * MODE_KEY stores an int, which is one of DARK_MODE or LIGHT_MODE. When nothing is stored,
 * DEFAULT_MODE is read as DARK_MODE.
 */
class Constants {
    /**
     * Name of the shared preferences category to store page names.
     */
    static final String PREFERENCES_NAME = "app_prefs";
    /**
     * Key to store and access counter related to saved pages.
     */
    static final String PAGE_COUNTER_KEY = "page_counter";
    /**
     * Key to store saved pages.
     */
    static final String PAGES_KEY = "pages";
    /**
     * Name of the extra to transfer data to the WebActivity.
     */
    static final String NAME_EXTRA = "name";
    /**
     * Name of the extra to transfer data to the WebActivity.
     */
    static final String LINK_EXTRA = "link";
    /**
     * Name of the extra to transfer data to the WebActivity.
     */
    static final String ACTIVITY_NAME_EXTRA = "activity_name";
    /**
     * Base url of the App present in google play store.
     */
    static final String APP_MARKET_URL_PART = "https://play.google.com/store/apps/details?id=";
    /**
     * Represents the current file storage directory.
     */
    static final String STORAGE_DIR = "/sdcard/Android/data/com.pupun.bengalinewspapers1/files/";
    /**
     * Represents file extension of downloaded pages.
     */
    static final String DOWNLOADED_PAGE_EXTENSION = ".html";
    /**
     * Default name of the saved page link/url.
     */
    static final String DOWNLOADED_LINK_NAME = "link";
    /**
     * Default name of the saved news image.
     */
    static final String DOWNLOADED_IMAGE_NAME = "image";
    /**
     * Default name of the saved web page.
     */
    static final String DOWNLOADED_PAGE_NAME = "page";
    /**
     * Message shown when a download has been started.
     */
    static final String DOWNLOAD_STARTED_MESSAGE = "Download Started";
    /**
     * Message shown when a news image has been downloaded successfully.
     */
    static final String IMAGE_DOWNLOADED_MESSAGE = "Image Saved Successfully";
    /**
     * Message shown when a download for news image has been failed.
     */
    static final String IMAGE_NOT_DOWNLOADED_MESSAGE = "Failed To Download Image";
    /**
     * Message shown when a web page has been downloaded successfully.
     */
    static final String PAGE_DOWNLOADED_MESSAGE = "Page Saved Successfully";
    /**
     * Message shown when a download for web page has been failed.
     */
    static final String PAGE_NOT_DOWNLOADED_MESSAGE = "Failed To Download Page";
    /**
     * Message shown when a download for web page has been cancelled.
     */
    static final String PAGE_DOWNLOAD_CANCELLED_MESSAGE = "Download Cancelled";
    /**
     * Default value of the counter that keeps track of how many pages a user has saved.
     */
    static final int COUNTER_DEFAULT = 0;
    /**
     * Identifier to identify that a site doesn't have web or epaper presence.
     */
    static final String NOT_AVAILABILITY_IDENTIFIER = "NOT_AVAILABLE";
    /**
     * Represents default news image description.
     */
    static final String IMAGE_DESCRIPTION = "News";
    /**
     * Used to divide site details present in the list view.
     */
    static final String SITE_DIVIDER = "|";
    /**
     * Key to retrieve app background mode from sharedPreferences.
     */
    static final String MODE_KEY = "bg";
    /**
     * Preference value for Dark Mode.
     */
    static final int DARK_MODE = 1;
    /**
     * Preference value for Light Mode.
     */
    static final int LIGHT_MODE = 2;
    /**
     * Default background mode of the app.
     */
    static final int DEFAULT_MODE = Constants.DARK_MODE;
}
