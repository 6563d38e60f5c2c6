/*
 * Reports the outcome of a Rabbit APK download to two metrics systems and, on success, may pass
 * the file to the updater for installation. The constructor starts both latency timers, so an
 * instance belongs at the moment the download begins. Each callback then stops the metric timer,
 * tags the analytics event with a result code and records both events. On success the downloaded
 * path is saved in preferences. The install starts only when the user is on the store front, after
 * the store app download path is cleared.
 */
package com.amazon.trans.storeapp.listeners;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.rabbit.android.sdk.updater.model.DownloadInfoListener;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.DownloadManagerUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.Utils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

/**
 * Receives the Rabbit app download results from the updater lib
 * (responsible for downloading app updates to the device persistent storage)
 * and passes them on to the store app.
 */
public class RabbitAppDownloadInfoListener implements
        DownloadInfoListener {

    private static final String TAG = RabbitAppDownloadInfoListener.class.getSimpleName();
    private AbstractActionBarActivity mAbstractActivity;
    /**
     * Shared by all three callbacks; its APKDownloadLatency timer runs from construction until a
     * callback stops it.
     */
    final MetricEvent metricEvent;

    // Mobile Analytics
    final AnalyticsEvent updateEvent;

    public RabbitAppDownloadInfoListener(AbstractActionBarActivity activity) {

        mAbstractActivity = activity;

        //Metric
        metricEvent = Metrics.createEvent("RabbitDownload");
        metricEvent.startTimer("APKDownloadLatency");
        // Mobile Analytics
        MobileAnalyticsHelper.startTimer("rabbit_app_update");
        // The analytics timer is started under the same name as this event; only downloadSuccess
        // stops it and attaches its value to the event.
        updateEvent = MobileAnalyticsHelper.createEvent("rabbit_app_update");

    }

    @Override
    public void downloadFailure() {
        LogUtils.e(TAG, "downloadFailure: RabbitApk downloaded failed");
        metricEvent.stopTimer("APKDownloadLatency");
        metricEvent.addCounter("RabitDownloadFailed",1);
        Metrics.record(metricEvent);
        // With no reason available, the result code is the lowercased FAILURE status name.
        updateEvent.addAttribute("result_code",
                StatusCode.FAILURE.toString().toLowerCase());
        //Mobile Analytics
        MobileAnalyticsHelper.recordEvent(updateEvent);
    }

    @Override
    public void downloadFailure(int reason) {
        LogUtils.e(TAG, "downloadFailure: RabbitApk downloaded failed " +
                "with reason : " + reason);
        metricEvent.stopTimer("APKDownloadLatency");
        metricEvent.addCounter("RabitDownloadFailed",1);
        Metrics.record(metricEvent);
        // The result code here is the text DownloadManagerUtil gives for the numeric reason, so
        // these failures can be told apart from the plain failure callback.
        updateEvent.addAttribute("result_code",
                DownloadManagerUtil.getErrorOrPauseReason(reason));
        //Mobile Analytics
        MobileAnalyticsHelper.recordEvent(updateEvent);
    }


    @Override
    public void downloadSuccess(String filePath,String updateType) {
        LogUtils.d(TAG, "downloadSuccess: RabbitApk downloaded successfully updateType ="+updateType);
        metricEvent.stopTimer("APKDownloadLatency");
        metricEvent.addCounter("RabbitDownloadSuccess",1);
        //Mobile Analytics
        Double timerValue = MobileAnalyticsHelper.stopTimer("rabbit_app_update");
        // The timer metric is attached only for a positive value; zero or a negative value leaves
        // the event without it.
        if(timerValue > 0){
            updateEvent.addMetric("timer", timerValue);
        }
        updateEvent.addAttribute("result_code",
                StatusCode.SUCCESS.toString().toLowerCase());
        MobileAnalyticsHelper.recordEvent(updateEvent);
        Metrics.record(metricEvent);
        // The path is saved before the store-front check, so it stays stored even when no install
        // starts here.
        PrefUtils.writeStringPref(PrefUtils.PrefKey.RABBIT_APP_DOWNLOADED_FILE_PATH, filePath);

        // Check the state and take appropriate action as below:
        if (Utils.isUserOnStoreFront(mAbstractActivity)) {
            // Reset the store app download path and start the updater install.
            PrefUtils
                    .writeStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH,
                            null);
            StoreApp storeApp = mAbstractActivity.getApplicationContext();
            //Mobile Analytics
            AnalyticsEvent event = MobileAnalyticsHelper.createEvent("rabbit_app_install_initiate");
            event.addMetric("counter", 1.0);
            MobileAnalyticsHelper.recordEvent(event);

             // Installs the same file whose path was just written to preferences.
             storeApp.getUpdater(mAbstractActivity).installApk(filePath);
        }
    }

}
