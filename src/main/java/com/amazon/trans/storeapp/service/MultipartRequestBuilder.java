/*
 * Assembles a multipart/form-data request body as text in one buffer, under a boundary built from
 * the creation time. Callers add text fields and image files, then call
 * finishMulipartEntityRequest once to append the closing delimiter. getBoundary supplies the
 * boundary that must be declared alongside this body so the parts can be split.
 */
package com.amazon.trans.storeapp.service;

import com.amazon.trans.storeapp.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MultipartRequestBuilder {

    private static final int BUFFER_SIZE = 4096;
    /**
     * ISO-8859-1 maps each byte value from 0 to 255 to exactly one char, so binary file content
     * survives being stored as text and comes back unchanged when re-encoded with the same
     * charset.
     */
    private static final String ENCODING = "ISO-8859-1";
    private StringBuffer requestBuffer;
    private static final String LINE_FEED = "\r\n";

    private String boundary;

    public MultipartRequestBuilder() {
        this.requestBuffer = new StringBuffer();
        this.boundary = "------------------" + System.currentTimeMillis();
    }

    /**
     * The filename always gets .jpeg appended, so photo.png is sent as photo.png.jpeg, and the
     * part is declared image/jpeg whatever the file holds.
     */
    public void addFilePart(String paramName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();

        requestBuffer.append("--" + boundary).append(LINE_FEED);

        requestBuffer.append("Content-Disposition: form-data; name=\"" + paramName + "\"");

        requestBuffer.append("; filename=\"" + fileName + ".jpeg\"")
                .append(LINE_FEED);

        requestBuffer.append("Content-Type: image/jpeg" + LINE_FEED);

        requestBuffer.append(LINE_FEED);
        FileInputStream inputStream = null;
        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            inputStream = new FileInputStream(uploadFile);

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                // Decoding each chunk separately keeps every byte intact, because in this charset
                // each byte is its own char and no character can be split across reads.
                requestBuffer.append(new String(buffer, 0, bytesRead, ENCODING));
            }
        } finally {
            FileUtil.safeCloseInputStream(inputStream);
        }

        inputStream.close();
    }

    public void addMultipartParam(String name, String value) {

        requestBuffer.append("--" + boundary).append(LINE_FEED);

        requestBuffer.append(
                "Content-Disposition: form-data; name=\"" + name + "\"")
                .append(LINE_FEED);
        requestBuffer.append(LINE_FEED);
        // The value is followed by CRLF so the next boundary starts on its own line.
        requestBuffer.append(value).append(LINE_FEED);
    }

    public StringBuffer finishMulipartEntityRequest() {

        // The closing delimiter is the boundary followed by two dashes, and it ends the body.
        requestBuffer.append(LINE_FEED).append("--" + boundary + "--")
                .append(LINE_FEED);

        return requestBuffer;
    }

    public String getBoundary() {
        return boundary;
    }
}
