/*
 * Downloads one image on a background thread, decodes it into a Bitmap and hands the outcome to a
 * listener on the UI thread. onPreExecute shows the optional progress bar. doInBackground starts
 * the imageDownload analytics timer and fetches the first URL. getBitmapFromURL stops that timer
 * into an event tagged SUCCESS or FAILURE. onPostExecute hides the bar and wraps the bitmap in a
 * TaskResult. The progress bar is held only through a weak reference, read afresh at each use and
 * skipped once it has been cleared.
 */
package com.amazon.trans.storeapp.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadAgent extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = ImageDownloadAgent.class.getSimpleName();

    /**
     * Weak, so the task holds no strong reference to the view while the download runs. It wraps
     * null when no bar was passed in.
     */
    private WeakReference<ProgressBar> imageDownloadProgressBar;

    private AsyncTaskListener asyncTaskListener;

    /**
     * A null listener is rejected at once. A null progress bar is accepted, and both the show step
     * and the hide step then do nothing.
     */
    public ImageDownloadAgent(final ProgressBar imageDownloadProgressBar,
            final AsyncTaskListener asyncTaskListener) {

        if (null == asyncTaskListener) {
            throw new NullPointerException("asyncTaskListener");
        }
        this.imageDownloadProgressBar = new WeakReference<ProgressBar>(imageDownloadProgressBar);
        this.asyncTaskListener = asyncTaskListener;

    }

    /**
     * Returns the decoded bitmap, or null when building the URL, connecting, reading or decoding
     * throws. doInBackground must start the imageDownload timer before this method stops it.
     */
    private Bitmap getBitmapFromURL(String imageUrl) {
        Bitmap imageBitmap = null;

        HttpURLConnection connection = null;
        InputStream bitmapStream = null;
        AnalyticsEvent imageDownloadEvent = null;
        try {

            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            bitmapStream = connection.getInputStream();

            imageBitmap = BitmapFactory.decodeStream(bitmapStream);
            imageDownloadEvent = MobileAnalyticsHelper.stopTimerAndCreateEvent("imageDownload");

            // Records the decoded bitmap's pixel memory, not the bytes received; for example, a
            // 100 by 100 image at four bytes per pixel reports 40000.
            imageDownloadEvent.addAttribute("downloadSize", String.valueOf(imageBitmap.getByteCount()));
            imageDownloadEvent.addAttribute("result_code", StatusCode.SUCCESS.name());

        } catch (Exception ex) {
            LogUtils.e(TAG, "Error in downloading Image. Error:", ex);
            imageDownloadEvent = MobileAnalyticsHelper.stopTimerAndCreateEvent("imageDownload");
            imageDownloadEvent.addAttribute("result_code", StatusCode.FAILURE.name());
            return null;
        } finally {
            // The event is recorded only once the stream was opened. A failure in connect or
            // getInputStream records no event.
            if (bitmapStream != null) {
                try {
                    bitmapStream.close();
                } catch (IOException ex) {
                    LogUtils.e(TAG, "Error in closing Stream for Image. Error: ", ex);
                }

                MobileAnalyticsHelper.recordEvent(imageDownloadEvent);
            }
            // Runs on every path, including the early null return from the catch block, because
            // finally executes after that return.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return imageBitmap;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        MobileAnalyticsHelper.startTimer("imageDownload");

        // Only the first URL is read and any further arguments are ignored. A null or empty URL
        // makes no network call and yields null, which later becomes a FAILURE result.
        String imageUrl = urls[0];
        Bitmap imageBitmap = !TextUtils.isEmpty(imageUrl) ? getBitmapFromURL(imageUrl) : null;
        return imageBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap imageBitmap) {
        // The bar is hidden whatever the outcome, before the listener is told.
        if (null != imageDownloadProgressBar.get()) {
            imageDownloadProgressBar.get().setVisibility(ProgressBar.GONE);
        }

        TaskResult taskResult = new TaskResult();
        // A null bitmap from any cause maps to FAILURE, with no data attached.
        if (null != imageBitmap) {
            taskResult.setStatusCode(StatusCode.SUCCESS);
            taskResult.setData(imageBitmap);

        } else {
            taskResult.setStatusCode(StatusCode.FAILURE);
        }

        if (null != asyncTaskListener) {
            asyncTaskListener.onTaskExecuted(taskResult);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (null != imageDownloadProgressBar.get()) {
            imageDownloadProgressBar.get().setVisibility(ProgressBar.VISIBLE);
        }
    }
}
