/*
 * Callbacks a client implements to learn of finished downloads and of received update manifests.
 */
package com.amazon.madsota;

public interface UpdateListener {
    void downloadCompleted(int status, int reason, String downloadFilePath);

    void manifestReceived(String url, String currentVersion, String newVersion, String updateType);
}
