package com.amazon.madsota;

public interface UpdateListener {
    void downloadCompleted(int status, int reason, String downloadFilePath);

    void manifestReceived(String clientId, String version, String url, String description);
}
