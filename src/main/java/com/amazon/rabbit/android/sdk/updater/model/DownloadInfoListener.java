package com.amazon.rabbit.android.sdk.updater.model;

/**
 * Model class to interact with MADS related callbacks
 */
public interface DownloadInfoListener {

    /**
     * Callback when mobile application downloaded successfully
     * @param filePath   Absolute apk file path
     * @param updateType Type of update
     */
    void downloadSuccess(String filePath, String updateType);

    /**
     * Callback on download failure
     */
    void downloadFailure();

    /**
     * Callback on download failure with error code
     * @param errorCode error code of the failed download
     */
    void downloadFailure(int errorCode);
}
