/*
 * Checks that a file exists, opens it and streams its bytes through an InputStreamUploader bound
 * to one source group at construction, declaring the file length as the body size. The upload
 * result comes back as a boolean and is logged. A missing or unopenable file becomes a
 * ClientSideException, and the stream is handed to SafeStreamCloser on every exit path.
 */
package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Locale;

public class FileUploader {
    private final InputStreamUploader inputStreamUploader;

    public FileUploader(String sourceGroup) {
        inputStreamUploader = new InputStreamUploader(sourceGroup);
        LogcatProxy.log("Created Sushi FileUploader with source group '" + sourceGroup + "'");
    }

    /**
     * Package-private variant that passes a caller-supplied connection factory down to the
     * InputStreamUploader in place of the default one, and writes no creation log.
     */
    FileUploader(String sourceGroup, UploadConnection.Factory uploadConnectionFactory) {
        inputStreamUploader = new InputStreamUploader(sourceGroup, uploadConnectionFactory);
    }

    /**
     * Upload the file at the given path
     *
     * @param file     file
     * @param endpoint sushi endpoint
     * @return false if the upload failed, true otherwise
     */
    public boolean uploadFile(File file, SushiEndpoint endpoint) throws ClientSideException, ServerSideException {
        LogcatProxy.log("Uploading sushi file '" + file.getAbsolutePath() + "'...");

        // Ensure the file exists
        if (!file.exists()) {
            LogcatProxy.log("Sushi file '" + file.getAbsolutePath() + "' does not exist.");
            throw new ClientSideException(String.format(Locale.US,
                    "The file doesn't exist! Path: %s", file.getAbsolutePath()));
        }

        boolean status;
        FileInputStream inputStream = null;
        try {
            // Opening can still fail after the exists check, for example when the path names a
            // directory or the file vanished in between; that FileNotFoundException maps to the
            // same ClientSideException as a missing file.
            inputStream = new FileInputStream(file);
            // file.length() becomes the fixed request body length, so the file must not change
            // size while it is being read.
            status = inputStreamUploader.upload(inputStream, file.length(), endpoint);
            if (status) {
                LogcatProxy.log("Upload of Sushi file '" + file.getAbsolutePath() + "' successful.");
            } else {
                LogcatProxy.log("Upload of Sushi file '" + file.getAbsolutePath() + "' failed.");
            }
        } catch (final FileNotFoundException e) {
            LogcatProxy.log("Sushi file '" + file.getAbsolutePath() + "' not found.", e);
            throw new ClientSideException(String.format(Locale.US,
                    "The file doesn't exist! Path: %s", file.getAbsolutePath()));
        } finally {
            SafeStreamCloser.closeQuietly(inputStream);
        }
        return status;
    }
}
