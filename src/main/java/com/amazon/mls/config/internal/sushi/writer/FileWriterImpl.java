package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.File;
import java.io.IOException;

/**
 * Keeps at most one current sushi file. write returns false rather than switching files. A new
 * file is only started once rotate or a failed write has cleared currentFile.
 */
public class FileWriterImpl implements FileWriter {
    // Cached SushiFormatter instance for formatting records
    private final SushiFormatter sushiFormatter;
    private SushiFile currentFile;
    /* The folder where the current file resides should be used */
    private final File writerDir;
    private LazyFileOutputStream attachedFileOutputStream;

    /* package */ FileWriterImpl(File writerDir, SushiFile currentFile) {
        this.writerDir = writerDir;
        this.sushiFormatter = new SushiFormatter();
        this.currentFile = currentFile;
        // The initial stream appends, so records already in a loaded file are kept.
        this.attachedFileOutputStream = new LazyFileOutputStream(currentFile, true);
    }

    /**
     * Appending requires an open file with fewer than getMaxRecordCount (500) records and the same
     * region as the event.
     */
    private boolean canWriteToFile(Region destinationRegion) {
        return currentFile != null && currentFile.isOpen()
                && currentFile.getEventCount() < sushiFormatter.getMaxRecordCount()
                && currentFile.getRegion().equals(destinationRegion);
    }

    private void closeCurrentFile() throws IOException {
        // The suffix is written first so the file ends as a complete JSON object. Its bytes are
        // added to the file length.
        writeToFile(sushiFormatter.getFileSuffix());
        currentFile.close();
        attachedFileOutputStream.close();
    }

    private void createNewFile(Region desinationRegion) {
        FileWriterNameFormatter fileWriterNameFormatter = FileWriterNameFormatter.fromRegion(desinationRegion);
        File supportFile = new File(writerDir, fileWriterNameFormatter.getFileName());

        currentFile =
                new SushiFile.Builder()
                        .withSupportFile(supportFile)
                        .withFileId(fileWriterNameFormatter.getFileId())
                        .withFileLength(0)
                        .withEventCount(0)
                        .withIsOpen(true)
                        .withDestinationRegion(desinationRegion)
                        .build();
        // A new file uses a non-appending stream, so the first write truncates any leftover file
        // with the same name.
        attachedFileOutputStream = new LazyFileOutputStream(currentFile, false);
    }

    /**
     * Drops the file from memory only. The next write creates a file with the same name, and its
     * non-appending stream overwrites this one.
     */
    private void deleteCurrentFile() {
        try {
            attachedFileOutputStream.close();
        } catch (IOException e) {
            // Ignored: the current file is dropped below either way.
        } finally {
            currentFile = null;
            attachedFileOutputStream = null;
        }
    }

    private boolean fileExists() {
        return currentFile != null;
    }

    private boolean fileHasRoom(long textLength) {
        final long sushiFileSize =
                currentFile.getFileLength() + textLength;
        // Returns true when the current length plus the text reaches 1048574 (1048576 minus the
        // 2-character suffix). The caller writes only when this is false.
        final long sushiFileSizeLimit = sushiFormatter.getMaxFileSizeBytes() - sushiFormatter
                .getFileSuffix()
                .length();

        return (sushiFileSize >= sushiFileSizeLimit);
    }

    @Override
    public boolean fileIsEmpty() {
        // A missing file counts as empty.
        return currentFile == null || currentFile.getEventCount() == 0;
    }

    private String formatEvent(String logEvent) {
        String prefix;
        String sushiRecord = sushiFormatter.formatRecord(logEvent);

        /* prepend the Sushi file prefix, if this is the first record */
        if (currentFile.getEventCount() == 0) {
            prefix = sushiFormatter.getFilePrefix();
        } else {
            prefix = sushiFormatter.getRecordDelimiter();
        }

        return prefix + sushiRecord;
    }

    @Override
    public SushiFile rotate() throws IOException {
        SushiFile closedFile;
        /*
         * Log rotation has two flows: For a non-empty file we want
         * to close it and hand it back to the caller
         */
        if (!fileIsEmpty()) {

            // A file loaded closed from an earlier run already ends with its suffix.
            if (shouldCloseFile()) {
                closeCurrentFile();
            }
            // closeCurrentFile leaves currentFile set, so the closed file can be returned before
            // the field is cleared.
            closedFile = currentFile;
            currentFile = null; /* Move on with a new file next time */
        } else /* Otherwise, for empty files that nobody gonna write to */ {
            /* we need to delete it */
            if (fileExists()) {
                // An empty file is deleted from disk, and null is returned.
                currentFile.delete();
                currentFile = null;
            }
            closedFile = null;
        }
        return closedFile;
    }

    private boolean shouldCloseFile() {
        return currentFile != null && currentFile.getEventCount() > 0 && currentFile.isOpen();
    }

    /**
     * Write data to a ring file.  The following behaviors are enforced.
     * - Append the serialized log event to the sushi file and increment the
     * log event count.
     *
     * @param event to be written to the sushi file.
     * @return true if the event was written.
     */
    @Override
    public boolean write(TransportedEvent event) throws SerializeException {
        boolean isWriteSuccessful = false;
        if(currentFile == null) {
            // The first event after a rotate or failure starts a file for its own region.
            createNewFile(event.getRegionForMarketplaceId());
        }

        if(canWriteToFile(event.getRegionForMarketplaceId())) {
            String logEvent = formatEvent(event.serialize());
            // An event that would pass the size limit is not written. false is returned and the
            // file is left unchanged.
            if (!fileHasRoom(logEvent.getBytes(sushiFormatter.getCharset()).length)) {
                isWriteSuccessful = writeToFile(logEvent);

                if (isWriteSuccessful) {
                    currentFile.incrementEventCount();
                } else {
                    // After a failed write the file is dropped, so the next write starts a fresh
                    // file.
                    deleteCurrentFile();
                }
            }
        }
        return isWriteSuccessful;
    }

    private boolean writeToFile(String eventToWrite) {
        boolean writingSucceeded = false;

        try {
            byte[] bytes = eventToWrite.getBytes("UTF-8");
            attachedFileOutputStream.write(bytes);
            // The length is tracked in UTF-8 bytes, not characters.
            currentFile.addToFileSize(bytes.length);
            writingSucceeded = true;
        } catch (IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Writing to file failed", e);
            InternalMetrics.logCounter("sushi_write_to_file_failed_w", 1L);
        }

        return writingSucceeded;
    }
}
