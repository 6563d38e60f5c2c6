package com.amazon.mls.config.internal.core.network;

import java.io.IOException;
import java.net.URL;

/**
 * Each call opens a new connection, so every upload gets its own connection.
 */
public class UploadConnection$Factory {
    public UploadConnection createConnection(URL url, long length) throws IOException {
        return new UploadConnection(url, length);
    }
}
