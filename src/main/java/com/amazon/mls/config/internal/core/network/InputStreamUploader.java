/*
 * Sends a stream of known length as the body of one HTTP request to the URL a SushiEndpoint builds
 * for the stored source group, then sorts the response code into success, client-side failure or
 * server-side failure. upload resolves the URL and calls uploadInputStreamToURL. That method opens
 * an UploadConnection from the factory, copies the stream in with writeBuffered, reads the code
 * and closes the connection before judging the code. I/O failures, including a malformed URL, are
 * logged and turned into false; rejected responses surface as exceptions.
 */
package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

class InputStreamUploader {
    /**
     * HttpURLConnection has no named constant for 429, so it is declared here; it is treated as a
     * retryable server-side rejection.
     */
    private static final int HTTP_TOO_MANY_REQUESTS = 429;

    private final String sourceGroup;
    private final UploadConnection.Factory uploadConnectionFactory;

    InputStreamUploader(final String sourceGroup) {
        this(sourceGroup, new UploadConnection.Factory());
    }

    InputStreamUploader(final String sourceGroup, final UploadConnection.Factory uploadConnectionFactory) {
        this.sourceGroup = sourceGroup;
        this.uploadConnectionFactory = uploadConnectionFactory;
    }

    /**
     * Uploads an inputStream to URL.
     *
     * @throws ClientSideException when the client sends a malformed request to the server.
     * @throws ServerSideException when the server fails to process a valid request from the client.
     */
    private void uploadInputStreamToURL(final InputStream inputStream, final URL url,
            final long inputStreamLength) throws ClientSideException, ServerSideException, IOException {
        final int responseCode;
        UploadConnection uploadConnection = null;
        try {
            // The length passed here becomes the connection's fixed streaming length, so the bytes
            // written next must match it exactly.
            uploadConnection = uploadConnectionFactory.createConnection(url, inputStreamLength);
            writeBuffered(inputStream, uploadConnection.getOutputStream());

            responseCode = uploadConnection.getResponseCode();
        } finally {
            // Runs even when writing or reading the code throws, so the connection is released
            // before the exception leaves; responseCode is only examined below when the try
            // completed.
            SafeStreamCloser.closeQuietly(uploadConnection);
        }

        // Check for errors
        if (responseCode >= 500 || responseCode == HTTP_TOO_MANY_REQUESTS) {
            throw new ServerSideException(String.format(Locale.US,
                    "Request was rejected by backend service with HTTP code %d. Retry later", responseCode));
        } else if (responseCode >= 400) {
            throw new ClientSideException("The request was rejected by the backend service");
        } else if (responseCode != HttpURLConnection.HTTP_OK) {
            LogcatProxy.log(LogLevel.ERROR, String.format(Locale.US, "Unexpected message code received from the server %d", responseCode));
            throw new ServerSideException(String.format(Locale.US, "Unexpected response code received from the server %d. Retry later", responseCode));
        } else {
            LogcatProxy.log(LogLevel.INFO, "Received HTTP_OK when uploading file");
        }
    }

    private void writeBuffered(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;

        final byte[] buffer = new byte[8 * 1024];
        int bufLen;
        try {
            bufferedInputStream = new BufferedInputStream(inputStream);
            bufferedOutputStream = new BufferedOutputStream(outputStream);
            while ((bufLen = bufferedInputStream.read(buffer)) > 0) {
                bufferedOutputStream.write(buffer, 0, bufLen);
            }
        } finally {
            // The output wrapper is handed over first because BufferedOutputStream writes its
            // remaining bytes to the connection stream on close, and the tail of the body sits in
            // that buffer until then.
            SafeStreamCloser.closeQuietly(bufferedOutputStream);
            SafeStreamCloser.closeQuietly(bufferedInputStream);
        }
    }

    public boolean upload(final InputStream inputStream, final long inputStreamLength,
            final SushiEndpoint endpoint) throws ClientSideException, ServerSideException {
        boolean status = true;
        final URL url;
        try {
            url = endpoint.getURL(sourceGroup);
            uploadInputStreamToURL(inputStream, url, inputStreamLength);
        } catch (final MalformedURLException e) {
            LogcatProxy.log(LogLevel.ERROR, "Can't upload files because the url is malformed!", e);
            status = false;
        } catch (final IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Exception caught during file upload!", e);
            status = false;
        }

        return status;
    }
}
