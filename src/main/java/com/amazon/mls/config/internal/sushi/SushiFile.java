package com.amazon.mls.config.internal.sushi;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.network.SushiEndpoint;

import java.io.File;
import java.util.Locale;

/**
 * A file accessible by {@link SushiRecorder}. This representation of a file is maintained in-memory and is not
 * persisted to disk.
 */
public class SushiFile {
    /**
     * These package-private fields are set directly within this package. The no-arg constructor
     * leaves eventCount null, fileLength zero and the file open.
     */
    File supportFile;
    Integer eventCount;
    Region destinationRegion;
    long fileId;
    long fileLength;
    boolean isOpen = true;

    /**
     * Package-private constructor creating a SushiFile object with default values.
     */
    SushiFile() {
    }

    /**
     * Copies field by field, so the copies then track count, length and open state separately.
     */
    private SushiFile(SushiFile other) {
        supportFile = other.supportFile;
        eventCount = other.eventCount;
        destinationRegion = other.destinationRegion;
        fileId = other.fileId;
        fileLength = other.fileLength;
        isOpen = other.isOpen;
    }

    /**
     * Adds bytes to the file's internal length
     *
     * @param bytesWritten number of bytes to add
     */
    public void addToFileSize(final long bytesWritten) {
        // Length is kept in memory only and is never checked against the file on disk here.
        fileLength += bytesWritten;
    }

    /**
     * Marks the file as closed.
     */
    public void close() {
        // Only flips the flag; the file on disk is neither flushed nor deleted.
        isOpen = false;
    }

    /**
     * Deletes the file from the file system. If unsuccessful in deleting the file, an error will be logged.
     */
    public void delete() {
        // A failed delete is logged, not thrown, so callers carry on while the file may stay on
        // disk.
        if (!supportFile.delete()) {
            LogcatProxy.log(LogLevel.ERROR, String.format(Locale.US, "Attempted to delete fle but failed. Path %s",
                    supportFile.getAbsolutePath()));
        }
    }

    /**
     * Converts {@link Region} to {@link SushiEndpoint}; used whenever a file is to be uploaded.
     *
     * @return The destination endpoint of the file.
     */
    public SushiEndpoint getDestinationEndpoint() {
        // The endpoint is derived on each call, so changing destinationRegion changes where the
        // file uploads.
        return SushiEndpoint.getEndpointFromRegion(destinationRegion);
    }

    /**
     * @return The number of events captured in the file.
     */
    public Integer getEventCount() {
        return eventCount;
    }

    /**
     * @return An identifier for the file.
     */
    public long getFileId() {
        return fileId;
    }

    /**
     * @return The tracked size of the file in bytes.
     */
    public long getFileLength() {
        return fileLength;
    }

    /**
     * @return The region the file is configured to upload to.
     */
    public Region getRegion() {
        return destinationRegion;
    }

    /**
     * @return The file on disk backing this file.
     */
    public File getSupportFile() {
        return supportFile;
    }

    /**
     * Increments the current event count within the file by 1.
     */
    public void incrementEventCount() {
        // eventCount is unboxed here, so it must be set before the first increment or this throws
        // NullPointerException.
        eventCount += 1;
    }

    /**
     * @return A boolean representing the current state of the file.
     */
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "SupportFile: %s; eventCount: %d; region: %s; fileId: %d; fileLength: %d; isOpen: %b", supportFile,
                eventCount, destinationRegion, fileId, fileLength, isOpen);
    }

    /**
     * Builds a SushiFile field by field; build() returns a copy, so the builder can be reused.
     */
    public static class Builder {

        private final SushiFile file = new SushiFile();

        public Builder withSupportFile(final File supportFile) {
            file.supportFile = supportFile;
            return this;
        }

        public Builder withFileId(final long fileId) {
            file.fileId = fileId;
            return this;
        }

        public Builder withFileLength(final long fileLength) {
            file.fileLength = fileLength;
            return this;
        }

        public Builder withEventCount(final int eventCount) {
            file.eventCount = eventCount;
            return this;
        }

        public Builder withIsOpen(final boolean isOpen) {
            file.isOpen = isOpen;
            return this;
        }

        public Builder withDestinationRegion(final Region destinationRegion) {
            file.destinationRegion = destinationRegion;
            return this;
        }

        public SushiFile build() {
            return new SushiFile(file);
        }
    }
}
