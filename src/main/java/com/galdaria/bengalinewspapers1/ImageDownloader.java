package com.galdaria.bengalinewspapers1;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads one image per URL on a background thread and reports to the single listener given at
 * construction. The AsyncTask callbacks that touch the listener and mUrlsInProgress run on the
 * main thread.
 */
class ImageDownloader {

    /**
     * A listener interface to get notified when loading state changes.
     */
    interface OnImageLoaderListener {

        /**
         * Gets called when the download is completed with the result.
         *
         * @param bitmap Downloaded {@link Bitmap} object.
         */
        void onComplete(Bitmap bitmap);

        /**
         * Gets called to indicate an error.
         *
         * @param e Error object.
         */
        void onError(ImageError e);

        /**
         * Gets called when a download progress is updated and {@code displayProgress} is set to
         * {@code true} when initiating the loading.
         *
         * @param percent Percentage of the download progress. It is a number between {@code 0} and
         *                {@code 100}
         */
        void onProgressChange(int percent);
    }

    private final String TAG = getClass().getSimpleName();

    /**
     * Registered listener for this loader.
     */
    private OnImageLoaderListener mImageLoaderListener;

    /**
     * A set of image urls that are currently loading, this is used to avoid duplicate
     * loads in case the user attempts to download the same image simultaneously.
     */
    private Set<String> mUrlsInProgress = new HashSet<>();

    ImageDownloader(@NonNull OnImageLoaderListener listener) {
        mImageLoaderListener = listener;
    }

    /**
     * Call from the main thread. The duplicate check here and the add in onPreExecute then run on
     * the same thread as the removals, so the plain HashSet is never shared across threads.
     */
    void download(@NonNull final String imageUrl, final boolean displayProgress) {
        // do not start another download task for the same
        // url if the previous one is still running
        if (mUrlsInProgress.contains(imageUrl)) {
            Log.w(TAG, "a download for this url is already running, " +
                    "no further download will be started");
            return;
        }

        // executing the async task on THREAD_POOL_EXECUTOR allows multiple concurrent downloads
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Integer, Bitmap> task = new AsyncTask<Void, Integer, Bitmap>() {

            private ImageError error;

            @Override
            protected void onPreExecute() {
                // Added before the background work starts, so a second call for the same URL made
                // right after this one is already rejected.
                mUrlsInProgress.add(imageUrl);
                Log.d(TAG, "starting download");
            }

            @Override
            protected void onCancelled() {
                // After cancel(), this runs instead of onPostExecute. The URL must therefore be
                // released here as well, or later downloads of it would be refused forever.
                mUrlsInProgress.remove(imageUrl);
                mImageLoaderListener.onError(this.error);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                mImageLoaderListener.onProgressChange(values[0]);
            }

            @Override
            protected Bitmap doInBackground(Void... params) {

                HttpURLConnection urlConnection = null;
                InputStream inputStream = null;
                ByteArrayOutputStream output = null;
                try {
                    URL url = new URL(imageUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();

                    // The progress path buffers the whole body in memory to count bytes. For
                    // example, 4096 of 16384 bytes read gives 4096 * 100 / 16384 = 25 percent.
                    // total is a long so total * 100 cannot overflow an int on large files.
                    if (displayProgress) {
                        urlConnection.connect();
                        final int contentLength = urlConnection.getContentLength();
                        if (contentLength <= 0) {
                            error = new ImageError("Invalid content length. The URL is probably " +
                                    "not pointing to a file")
                                    .setErrorCode(ImageError.ERROR_INVALID_FILE);
                            this.cancel(true);
                        }
                        inputStream = new BufferedInputStream(urlConnection.getInputStream(), 8192);
                        output = new ByteArrayOutputStream();

                        byte data[] = new byte[8192];
                        long total = 0;
                        int count;
                        while ((count = inputStream.read(data)) != -1) {
                            total += count;
                            output.write(data, 0, count);
                            publishProgress((int) (total * 100 / contentLength));
                        }
                        // decodeByteArray returns null for bytes that are not an image.
                        // onPostExecute then reports ERROR_DECODE_FAILED.
                        return BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.size());
                    } else {
                        inputStream = urlConnection.getInputStream();
                        return BitmapFactory.decodeStream(inputStream);
                    }
                } catch (Throwable e) {
                    // Only the first error is kept. If the task was already cancelled with an
                    // invalid-length error, that error is not overwritten.
                    if (!this.isCancelled()) {
                        this.error = new ImageError(e).setErrorCode(ImageError.ERROR_GENERAL_EXCEPTION);
                        this.cancel(true);
                    }
                } finally {
                    // Cleanup failures are only printed. They do not change the result or the
                    // reported error.
                    try {
                        if (urlConnection != null) urlConnection.disconnect();
                        if (output != null) {
                            output.flush();
                            output.close();
                        }
                        if (inputStream != null) inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached only after an exception, when the task is cancelled, so onPostExecute
                // does not receive this null.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    Log.e(TAG, "factory returned a null result");
                    mImageLoaderListener.onError(new ImageError("downloaded file could not be decoded as bitmap")
                            .setErrorCode(ImageError.ERROR_DECODE_FAILED));
                } else {
                    Log.d(TAG, "download complete, " + bitmap.getByteCount() +
                            " bytes transferred");
                    mImageLoaderListener.onComplete(bitmap);
                }
                mUrlsInProgress.remove(imageUrl);
                System.gc();
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Indicates an error occurred during the loading.
     */
    static final class ImageError extends Throwable {

        /**
         * Lets the caller tell apart a decode failure (1), a missing or empty content length (0)
         * and any other exception (-1).
         */
        static final int ERROR_DECODE_FAILED = 1;
        static final int ERROR_INVALID_FILE = 0;
        static final int ERROR_GENERAL_EXCEPTION = -1;

        private int errorCode;

        ImageError(@NonNull String message) {
            super(message);
        }

        /**
         * Takes the message, cause and stack trace of e rather than wrapping e itself. The error
         * then reads like the original failure.
         */
        ImageError(@NonNull Throwable e) {
            super(e.getMessage(), e.getCause());
            setStackTrace(e.getStackTrace());
        }

        /**
         * Returns this so construction and code assignment chain in one expression.
         */
        ImageError setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        int getErrorCode() {
            return errorCode;
        }
    }
}
