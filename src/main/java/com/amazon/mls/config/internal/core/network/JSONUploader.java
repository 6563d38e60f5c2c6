/*
 * Turns a JSON object or string into UTF-8 bytes, gzips them in memory and hands the compressed
 * bytes to an InputStreamUploader, with the compressed size as the body length. Any IOException
 * during encoding, compression or sending yields false without logging. The package-private
 * constructor lets a different connection factory reach the uploader.
 */
package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * Uploads json strings to Sushi
 */
public class JSONUploader {
    final InputStreamUploader inputStreamUploader;

    public JSONUploader(final String sourceGroup) {
        this.inputStreamUploader = new InputStreamUploader(sourceGroup);
    }

    JSONUploader(final String sourceGroup, final UploadConnection.Factory uploadConnectionFactory) {
        this.inputStreamUploader = new InputStreamUploader(sourceGroup, uploadConnectionFactory);
    }

    private byte[] compressGZIP(final byte[] json) throws IOException {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);

        gzipOutputStream.write(json);
        // Closing the gzip stream writes the remaining compressed data and the gzip trailer;
        // calling toByteArray before this would return an incomplete gzip stream.
        gzipOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    public boolean uploadJSON(final JSONObject jsonObject, final SushiEndpoint sushiEndpoint) throws ClientSideException, ServerSideException {
        return uploadString(jsonObject.toString(), sushiEndpoint);
    }

    public boolean uploadString(final String jsonString, final SushiEndpoint sushiEndpoint) throws ClientSideException, ServerSideException {
        ByteArrayInputStream byteArrayInputStream = null;

        try {
            final byte[] bytes = jsonString.getBytes("UTF-8");
            final byte[] compressedJSONBytes = compressGZIP(bytes);
            byteArrayInputStream = new ByteArrayInputStream(compressedJSONBytes);

            // The compressed length, not the length of the JSON text, is declared, because the
            // compressed bytes are exactly what the connection sends.
            return inputStreamUploader.upload(byteArrayInputStream, compressedJSONBytes.length, sushiEndpoint);
        } catch (IOException ex) {
            return false;
        } finally {
            SafeStreamCloser.closeQuietly(byteArrayInputStream);
        }
    }
}
