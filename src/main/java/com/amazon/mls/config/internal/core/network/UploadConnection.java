/*
 * Wraps one HttpURLConnection set up for a fixed-length gzip JSON upload, with a UTC
 * upload-timestamp header and 60-second connect and read timeouts. The constructor opens and
 * configures the connection and obtains its output stream. The caller then writes exactly the
 * declared number of bytes and reads the response code, and close releases the stream and
 * disconnects. Factory only forwards to the constructor, so the uploaders' package-private
 * constructors can take a different factory.
 */
package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

class UploadConnection implements Closeable {
    private static final String HEADER_UPLOAD_TIMESTAMP = "X-Upload-Timestamp";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HEADER_VALUE_JSON = "application/json";
    private static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
    private static final String HEADER_VALUE_GZIP = "gzip";
    private static final String TIMESTAMP_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final int CONNECTION_TIMEOUT_SEC = 60;

    private HttpURLConnection urlConnection;
    private OutputStream outputStream;

    UploadConnection(final URL url, final long outputStreamLength) throws IOException {
        urlConnection = (HttpURLConnection) url.openConnection();
        // Every header, timeout and the streaming mode must be set before getOutputStream below,
        // which connects; HttpURLConnection rejects request changes after that.
        decorateConnection(urlConnection, outputStreamLength);

        outputStream = urlConnection.getOutputStream();
    }

    private void decorateConnection(final HttpURLConnection connection, final long outputStreamLength) {
        connection.setRequestProperty(HEADER_UPLOAD_TIMESTAMP, getUploadTimestampString());
        // 60 seconds is converted to 60000 milliseconds, the unit these setters take.
        connection.setConnectTimeout((int) TimeUnit.MILLISECONDS.convert(CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS));
        connection.setReadTimeout((int) TimeUnit.MILLISECONDS.convert(CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS));
        connection.setDoOutput(true);
        connection.setRequestProperty(HEADER_CONTENT_TYPE, HEADER_VALUE_JSON);
        connection.setRequestProperty(HEADER_CONTENT_ENCODING, HEADER_VALUE_GZIP);
        connection.setFixedLengthStreamingMode((int) outputStreamLength);
    }

    private String getUploadTimestampString() {
        final SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT_STRING, Locale.US);
        // The pattern prints a literal Z rather than a real offset, so the formatter must run in
        // UTC for the text to be correct.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    @Override
    public void close() {
        SafeStreamCloser.closeQuietly(outputStream);
        outputStream = null;
        // close clears both fields, so a second call skips the disconnect.
        if (urlConnection != null) {
            urlConnection.disconnect();
            urlConnection = null;
        }
    }

    OutputStream getOutputStream() {
        return outputStream;
    }

    int getResponseCode() throws IOException {
        return urlConnection.getResponseCode();
    }

    public static class Factory {
        public UploadConnection createConnection(URL url, long length) throws IOException {
            return new UploadConnection(url, length);
        }
    }
}
