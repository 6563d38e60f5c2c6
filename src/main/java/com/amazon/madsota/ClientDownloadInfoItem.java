/*
 * Holds the download state of one application for Updater: the client name, the listener to
 * notify, the destination file path and the DownloadManager id of the current download. Updater
 * creates one item per application name and sets the path and id when it enqueues a download. When
 * the completion broadcast arrives, Updater finds the item by that id.
 */
package com.amazon.madsota;

class ClientDownloadInfoItem {
    private String clientName;
    private String downloadFilePath;
    /**
     * Volatile, so other threads see the value as soon as completion handling clears it. Updater's
     * downloadApk enqueues nothing while it is true.
     */
    private volatile boolean downloadInProgress;
    /**
     * Id returned by DownloadManager.enqueue; it stays 0 until a download has been enqueued.
     */
    private long downloadReference;
    final Updater this$0;
    private UpdateListener updateListner;

    public ClientDownloadInfoItem(Updater updater, String clientName, UpdateListener updateListener) {
        this.this$0 = updater;
        this.clientName = clientName;
        this.updateListner = updateListener;
        this.downloadInProgress = false;
    }

    public String getClientName() {
        return this.clientName;
    }

    public String getDownloadFilePath() {
        return this.downloadFilePath;
    }

    public long getDownloadReference() {
        return this.downloadReference;
    }

    public UpdateListener getUpdateListner() {
        return this.updateListner;
    }

    public boolean isDownloadInProgress() {
        return this.downloadInProgress;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public void setDownloadInProgress(boolean downloadInProgress) {
        this.downloadInProgress = downloadInProgress;
    }

    public void setDownloadReference(long downloadReference) {
        this.downloadReference = downloadReference;
    }

    public void setUpdateListner(UpdateListener updateListener) {
        this.updateListner = updateListener;
    }
}
