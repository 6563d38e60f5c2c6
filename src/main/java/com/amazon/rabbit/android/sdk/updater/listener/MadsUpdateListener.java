package com.amazon.rabbit.android.sdk.updater.listener;

import static com.amazon.rabbit.android.sdk.updater.model.Constants.APPLICATION_NAME;
import static com.amazon.rabbit.android.sdk.updater.model.Constants.APPLICATION_PACKAGE_NAME;

import android.util.Log;

import com.amazon.madsota.UpdateListener;
import com.amazon.rabbit.android.sdk.updater.UpdateHelper;
import com.amazon.rabbit.android.sdk.updater.model.DownloadInfoListener;

/**
 * A listener to MADS updates
 */
public class MadsUpdateListener implements UpdateListener {
    private static final String TAG = MadsUpdateListener.class.getSimpleName();

    /**
     * Type of model update, as received with the manifest.
     */
    private String mUpdateType;

    /**
     * Callback to with different events from MADS.
     */
    private DownloadInfoListener mDownloadInfoListener;

    /**
     * An interface for MADS
     */
    private UpdateHelper mUpdateHelper;

    /**
     * Constructs a new {@link com.amazon.rabbit.android.sdk.updater.listener.MadsUpdateListener}
     * @param downloadInfoListener callback for download results
     * @param helper helper used to check and start updates
     */
    public MadsUpdateListener(DownloadInfoListener downloadInfoListener, UpdateHelper helper) {
        mDownloadInfoListener = downloadInfoListener;
        mUpdateHelper = helper;
    }

    /**
     * A callback when an update has ended.
     * @param status - Result of the update: 8 on success, 16 on failure.
     * @param errorCode - Error code for when update fails.
     * @param filePath - Indicating path of downloaded application binary.
     */
    @Override
    public void downloadCompleted(int status, int errorCode, String filePath) {
        // Statuses other than 8 and 16 are ignored, and no callback is made for them.
        if(status == 8){
            mDownloadInfoListener.downloadSuccess(filePath, mUpdateType);
        } else if(status == 16){
            // Negative codes, including the -1 passed by the two-argument overload, go to the
            // no-code failure callback.
            if(errorCode >= 0){
                mDownloadInfoListener.downloadFailure(errorCode);
            }else {
                mDownloadInfoListener.downloadFailure();
            }
        }
    }

    /**
     * Notifies the caller whether the update succeeded or failed, without an error code.
     * @param status - Result of the update: 8 on success, 16 on failure.
     * @param filePath - Indicating path of downloaded application binary.
     */
    public void downloadCompleted(int status, String filePath) {
        // Always reports failures without an error code, because -1 is negative.
        downloadCompleted(status, -1, filePath);
    }

    /**
     * This method is called when a manifestReceived event from Updater.
     * Unless a download is already in progress, it downloads the app if it is not installed
     * or if the received version is newer than the installed one.
     * @param url            The download url for the update
     * @param appVersionCode The current version reported with the manifest.
     * @param newVersion     The version code of the update.
     * @param updateType     Type of model update.
     */
    @Override
    public void manifestReceived(String url, String appVersionCode, String newVersion,
                                 String updateType) {
        Log.v(TAG, "manifestReceived: manifest received " +
                "currentVersion =" + appVersionCode + "newVersion =" + newVersion);
        // Stored before the in-progress check, so downloadSuccess reports the type of the latest
        // manifest, even if that manifest started no download.
        mUpdateType = updateType;
        // While a download runs, manifests are dropped. appVersionCode is only logged; comparisons
        // use the installed app's version.
        if(!mUpdateHelper.isApkDownloadInProgress()){
            if (mUpdateHelper.isPackageInstalled(APPLICATION_PACKAGE_NAME)){
                if (mUpdateHelper.isUpdateAvailable(newVersion)){
                    mUpdateHelper.startDownload(url, APPLICATION_NAME,
                            newVersion, this);
                }
            } else {
                // A missing app is downloaded without any version check.
                mUpdateHelper.startDownload(url, APPLICATION_NAME,
                        newVersion, this);
            }
        }
    }
}
