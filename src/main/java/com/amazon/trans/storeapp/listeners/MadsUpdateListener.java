/*
 * Drives in-app updates of this app's APK. manifestReceived starts a background download with this
 * object as the callback, but only when the manifest's version is newer and no download is
 * running. downloadCompleted saves the file path, stops the latency timers and reports the outcome
 * through a metrics event and an analytics event. A successful download re-initializes the flex
 * API and may install at once, while a failed one shows an alert. Both events are created once per
 * listener and reused across calls.
 */
package com.amazon.trans.storeapp.listeners;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.app.ProgressDialog;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.madsota.UpdateListener;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.AbstractActionBarActivity;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.ActivityUtil;
import com.amazon.trans.storeapp.util.DownloadManagerUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.Utils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

public class MadsUpdateListener implements UpdateListener {

    /**
     * The latency timer starts on this same instance in manifestReceived and stops in
     * downloadCompleted, so both calls must go through one listener.
     */
    final MetricEvent metricEvent;
    final AnalyticsEvent updateEvent;
    private final AbstractActionBarActivity parentActivity;
    private static String TAG = MadsUpdateListener.class.getSimpleName();
    ProgressDialog progressDialog;

    public MadsUpdateListener(AbstractActionBarActivity parentActivity) {
        this.parentActivity = parentActivity;
        metricEvent = Metrics.createEvent("ApplicationUpdates");
        updateEvent = MobileAnalyticsHelper.createEvent("store_app_update_download");
    }

    private void showMessage() {
        // The failure alert appears only while the parent activity is still active; otherwise the
        // failure is only recorded in the events.
        if (ActivityUtil.isActivityActive(parentActivity)) {
            new AlertDialog.Builder(parentActivity)
                    .setTitle(ResUtils.getString(R.string.update_failed))
                    .setMessage(String.format(ResUtils.getString(R.string
                            .download_failed), StoreApp.getContext().getConfigMap().getString
                            ("MERCHANT")))
                    .setPositiveButton(ResUtils.getString(R.string.button_ok), new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void downloadCompleted(final int status, final int reason, final String downloadFilePath) {
        // The path is saved whatever the status, so a failed download also overwrites the stored
        // path.
        PrefUtils.writeStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH, downloadFilePath);
        metricEvent.stopTimer("APKDownloadLatency");
        // The timer value is attached only when positive; a zero or negative reading leaves the
        // event without a timer metric.
        Double timer = MobileAnalyticsHelper.stopTimer("store_app_update_download");
        if (timer > 0.0) {
            updateEvent.addMetric("timer", timer);
        }

        // Statuses other than successful or failed only update the path and stop the timers;
        // neither event is recorded for them.
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            //Re-init flex-api
            parentActivity.checkAndInitializeFlexApi(parentActivity);

            metricEvent.addCounter("APKDownloadSuccessful", 1);
            updateEvent.addAttribute("result_code", StatusCode
                    .SUCCESS.toString().toLowerCase());
            Metrics.record(metricEvent);
            MobileAnalyticsHelper.recordEvent(updateEvent);
            // Trigger the installation on download completed, only if the user is on the
            // store front.
            if (downloadFilePath != null && AbstractActionBarActivity.getFlexApi() != null && !AbstractActionBarActivity.getFlexApi().isApkDownloadInProgress() && Utils.isUserOnStoreFront(parentActivity)) {
                // Installation starts only with a non-null path, with a flex API that exists and
                // reports no APK download in progress, and with the user on the store front.
                AnalyticsEvent installEvent = MobileAnalyticsHelper.createEvent("store_app_install_initiate");
                installEvent.addMetric("counter", 1.0);
                MobileAnalyticsHelper.recordEvent(installEvent);
                parentActivity.getApplicationContext().getUpdater(parentActivity)
                        .installApk(downloadFilePath);
            }

        } else if (status == DownloadManager.STATUS_FAILED) {
            metricEvent.addCounter("APKDownloadFailed", 1);
            updateEvent.addAttribute("result_code", StatusCode
                    .FAILURE.toString().toLowerCase());
            // A non-negative reason replaces the generic failure result_code with the
            // DownloadManager reason. The two-argument overload passes -1, so its failures keep
            // the generic code.
            if (reason >= 0) {
                updateEvent.addAttribute("result_code", DownloadManagerUtil
                        .getErrorOrPauseReason(reason));
            }
            Metrics.record(metricEvent);
            MobileAnalyticsHelper.recordEvent(updateEvent);
            showMessage();
        }
    }

    public void downloadCompleted(final int status, final String downloadFilePath) {
        downloadCompleted(status, -1, downloadFilePath);
    }

    public MetricEvent getMetricEvent() {
        return metricEvent;
    }


    @Override
    public void manifestReceived(String apkPath, String installedVersion, final String
            latestVersion, String something) {
        // An update counts only when latestVersion is greater than the installed version. A
        // download already running under the application name suppresses starting a second one.
        boolean isUpdateAvailable = Utils.checkVersionGreater(latestVersion, installedVersion);

        String appName = ResUtils.getString(R.string.application_name);

        if (isUpdateAvailable && !Utils.isApkDownloadInProgress(appName, parentActivity)) {
            LogUtils.i(TAG, "Update available trigger download in background");
            PrefUtils.writeStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH_VERSION, latestVersion);
            AnalyticsEvent analyticsEvent = MobileAnalyticsHelper.createEvent
                    ("store_app_update_check");
            analyticsEvent.addAttribute("result_code",
                    StatusCode.SUCCESS.toString().toLowerCase());
            MobileAnalyticsHelper.recordEvent(analyticsEvent);
            // Both timers start here and are stopped in downloadCompleted, which measures the APK
            // download latency.
            metricEvent.startTimer("APKDownloadLatency");
            MobileAnalyticsHelper.startTimer("store_app_update_download");
            StoreApp applicationContext = parentActivity.getApplicationContext();
            applicationContext.getUpdater(applicationContext).downloadApk(apkPath, appName,
                    latestVersion, this);
        } else {
            LogUtils.i(TAG, " StoreApp manifestReceived update not available");
        }
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }
}
