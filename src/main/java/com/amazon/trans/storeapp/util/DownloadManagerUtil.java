/*
 * Turns a DownloadManager reason code into the name of the matching constant, for logging download
 * pauses and failures.
 */
package com.amazon.trans.storeapp.util;

import android.app.DownloadManager;

/**
 * Collection of methods for download manager
 */
public class DownloadManagerUtil {

    /**
     * Get the reason for the error or pause status
     * 
     * @param statusCode
     *            the status code from the download manager
     * @return the reason as a constant name
     */
    public static String getErrorOrPauseReason(final int statusCode) {
        // This final local is assigned once on every branch, including default, so the compiler
        // proves it is set before the return.
        final String reason;
        // The PAUSED_ and ERROR_ constants have distinct values, since a switch with duplicate
        // cases would not compile. One method therefore covers the reasons for both paused and
        // failed downloads.
        switch (statusCode) {
        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
            reason = "PAUSED_QUEUED_FOR_WIFI";
            break;
        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
            reason = "ERROR_DEVICE_NOT_FOUND";
            break;
        case DownloadManager.ERROR_CANNOT_RESUME:
            reason = "ERROR_CANNOT_RESUME";
            break;
        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
            reason = "ERROR_FILE_ALREADY_EXISTS";
            break;
        case DownloadManager.PAUSED_WAITING_TO_RETRY:
            reason = "PAUSED_WAITING_TO_RETRY";
            break;
        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
            reason = "PAUSED_WAITING_FOR_NETWORK";
            break;
        case DownloadManager.PAUSED_UNKNOWN:
            reason = "PAUSED_UNKNOWN";
            break;
        case DownloadManager.ERROR_FILE_ERROR:
            reason = "ERROR_FILE_ERROR";
            break;
        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
            reason = "ERROR_UNHANDLED_HTTP_CODE";
            break;
        case DownloadManager.ERROR_HTTP_DATA_ERROR:
            reason = "ERROR_HTTP_DATA_ERROR";
            break;
        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
            reason = "ERROR_TOO_MANY_REDIRECTS";
            break;
        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
            reason = "ERROR_INSUFFICIENT_SPACE";
            break;
        case DownloadManager.ERROR_UNKNOWN:
            reason = "ERROR_UNKNOWN";
            break;
        // Any other code, such as an HTTP status like 404 that DownloadManager reports as the
        // reason for a failed download, maps to UNKNOWN. That name differs from ERROR_UNKNOWN and
        // PAUSED_UNKNOWN.
        default:
            reason = "UNKNOWN";
            break;
        }
        return reason;
    }
}
