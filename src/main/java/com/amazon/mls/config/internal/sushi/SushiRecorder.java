package com.amazon.mls.config.internal.sushi;

import android.content.Context;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.network.FileUploader;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.storage.FileRing;
import com.amazon.mls.config.internal.sushi.storage.FileRingLoader;
import com.amazon.mls.config.internal.sushi.tasks.Uploader;
import com.amazon.mls.config.internal.sushi.tasks.Writer;
import com.amazon.mls.config.internal.sushi.uploader.BackupUploaderScheduler;
import com.amazon.mls.config.internal.sushi.writer.FileWriter;
import com.amazon.mls.config.internal.sushi.writer.FileWriterLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link SushiRecorder} implements {@link Uploader} and {@link Writer} to allow {@link TransportedEvent}'s to be
 * captured and uploaded. It leverages {@link FileWriter} (which is backed by a {@link SushiFile}) to write
 * events to disk. When {@link Uploader#upload()} is called, the current file is rotated into the
 * {@link FileRing} and the files in the ring are uploaded. All interactions with {@link FileWriter} or
 * {@link FileRing} are accessed by the same monitor, {@link SushiRecorder#sharedLock}.
 */
public final class SushiRecorder implements Uploader, Writer {
    /**
     * Holds one recorder per parent directory for the life of the process, guarded by the class
     * monitor. Keys compare File paths as written, so two spellings of one directory give two
     * recorders.
     */
    private static final Map<File, SushiRecorder> INSTANCES = new HashMap<>();
    private final Object sharedLock = new Object();
    private final long maxStorageBytes;
    private final Context context;
    private final File parentDir;
    private final FileUploader fileUploader;
    private final FileWriter fileWriter;
    private final FileRing fileRing;
    private final String sourceGroup;

    public SushiRecorder(final File parentDir, final FileUploader fileUploader, final String sourceGroup,
                         final long maxStorageBytes, final Context context) {
        this.parentDir = parentDir;
        this.sourceGroup = sourceGroup;
        this.fileUploader = fileUploader;
        this.context = context;
        this.maxStorageBytes = maxStorageBytes;

        // Both the writer and the ring are loaded from parentDir at construction. maxStorageBytes
        // is passed only to the ring loader.
        fileWriter = new FileWriterLoader(parentDir).loadSushiWriter();
        fileRing = new FileRingLoader(parentDir, maxStorageBytes).loadFileRing();
    }

    /**
     * Adds a rotated file to the {@link FileRing}, then deletes the original file.
     *
     * @param file A file containing the representation of a {@link TransportedEvent}, which can be uploaded
     */
    private void addFileForUploadThenDelete(final SushiFile file) {
        fileRing.addFile(file);
        // Delete must follow addFile, because deleting first would drop the rotated events before
        // the ring holds them.
        file.delete();
    }

    /**
     * Static factory for creating a {@link SushiRecorder} instance.
     * <p>
     * Only one instance is created for each parent directory.
     *
     * @param parentDir        Directory on disk for Sushi upload files
     * @param sourceGroup      The source group of {@link TransportedEvent}'s
     * @param maxStorageBytes  A max storage bytes value to use
     * @param context  android context for scheduling upload worker
     * @return a singleton sushi instance for the given path
     */
    public static SushiRecorder getSushiRecorderInstance(final File parentDir,
                                                         final String sourceGroup,
                                                         final long maxStorageBytes,
                                                         final Context context) {
        synchronized (SushiRecorder.class) {
            final SushiRecorder sushiRecorder;
            // A later call for the same directory returns the existing recorder and ignores its
            // own sourceGroup, maxStorageBytes and context.
            if (INSTANCES.containsKey(parentDir)) {
                sushiRecorder = INSTANCES.get(parentDir);
            } else {
                sushiRecorder =
                        new SushiRecorder(parentDir,
                                new FileUploader(sourceGroup),
                                sourceGroup,
                                maxStorageBytes,
                                context);
                INSTANCES.put(parentDir, sushiRecorder);
            }
            return sushiRecorder;
        }
    }

    /**
     * Requests {@link FileWriter#rotate()} to process the current file (returned as a {@link SushiFile}) and
     * store it to the {@link FileRing}.
     */
    private void rotateFile() {
        try {
            final SushiFile rotatedFile = fileWriter.rotate();
            // A null result means nothing was rotated, so nothing is added.
            if (rotatedFile != null) {
                addFileForUploadThenDelete(rotatedFile);
            }
        } catch (IOException ex) {
            // Rotation failure is counted and logged, not thrown, so the caller proceeds with the
            // files already in the ring.
            InternalMetrics.logCounter("sushi_recorder_rotate_failed_e", 1L);
            LogcatProxy.log(LogLevel.ERROR, "Failed to rotate fileWriter and add the file to the file ring.", ex);
        }
    }

    /**
     * Iterates over a list of files, and attempts to upload them via {@link FileUploader#uploadFile(File,
     * SushiEndpoint)}.
     *
     * @param filesToUpload A non-null list of {@link SushiFile}s
     * @return A list of files that are done with and can be deleted.
     */
    private List<SushiFile> uploadFiles(final List<SushiFile> filesToUpload) {
        // We return a list of uploaded files so the caller will delete and cleanup this list
        final List<SushiFile> uploadedFiles = new ArrayList<>();
        for (SushiFile file : filesToUpload) {
            // Starts true so a ClientSideException drops the file. Only a false result or a
            // ServerSideException keeps it for the next upload. Any other exception escapes and
            // ends the whole upload, leaving every file in the ring.
            boolean didUpload = true;
            try {
                didUpload = fileUploader.uploadFile(file.getSupportFile(), file.getDestinationEndpoint());
            } catch (ClientSideException cse) {
                // Client side failures are treated as uploaded so the file is dropped.
            } catch (ServerSideException sse) {
                // Consider a failure on the server side was a failed upload.
                didUpload = false;
            }

            if (didUpload) {
                uploadedFiles.add(file);
            }
        }
        return uploadedFiles;
    }

    /**
     * Writes an event to a file via {@link FileWriter#write(TransportedEvent)}, If the file can not be written to then
     * {@link FileWriter#rotate()} will be called to open a new file, allowing the event to be written on a second
     * attempt.
     *
     * @param event A {@link TransportedEvent} to be written to disk.
     */
    private void writeToFile(final TransportedEvent event) {
        try {
            final boolean didWrite = fileWriter.write(event);
            // One rotation and exactly one retry. A second failure drops the event, which is only
            // logged and counted.
            if (!didWrite) {
                rotateFile();
                final boolean didRetryWriteSucceed = fileWriter.write(event);
                if (!didRetryWriteSucceed) {
                    LogcatProxy.log(LogLevel.ERROR, String.format("FileWriter failed to write the event twice." +
                            " Parent directory: %s.", parentDir.getAbsolutePath()));
                    InternalMetrics.logCounter("sushi_recorder_write_failed_twice_e", 1L);
                }
            }
        } catch (SerializeException ex) {
            // A serialization failure drops this event without rotating or retrying.
            LogcatProxy.log(LogLevel.ERROR,
                    "Failed to serialize the event when writing for " + parentDir.getAbsolutePath(), ex);
        }
    }

    /**
     * @return A string representing the source group all events are associate with.
     */
    public final String getSourceGroup() {
        return sourceGroup;
    }

    /**
     * Looks at the current file to determine if it has events as well as look at the {@link FileRing} to see if it
     * has any remaining files.
     *
     * @return True if the current file has events or the file ring has files, otherwise false.
     */
    public final boolean hasEventsReadyForUpload() {
        synchronized (sharedLock) {
            // Counts both the not-yet-rotated current file and files already in the ring.
            final boolean currentFileHasEvents = !fileWriter.fileIsEmpty();
            final boolean previouslyPersistedEventsExists = fileRing.getFiles().size() > 0;
            return currentFileHasEvents || previouslyPersistedEventsExists;
        }
    }

    @Override
    public final synchronized void upload() {
        LogcatProxy.logForAutomation("Starting upload of previously persisted events in path " + parentDir);
        final List<SushiFile> filesToUpload;
        synchronized (sharedLock) {
            // Rotating first moves the current file's events into the ring, so this upload
            // includes them.
            rotateFile();
            filesToUpload = fileRing.getFiles();
        }

        // Uploads run outside sharedLock so writers are not blocked while files go over the
        // network.
        final List<SushiFile> uploadedFiles = uploadFiles(filesToUpload);

        synchronized (sharedLock) {
            // Only files reported done leave the ring; the rest wait for the next upload.
            for (SushiFile uploadedFile : uploadedFiles) {
                fileRing.delete(uploadedFile);
            }
        }
        LogcatProxy.logForAutomation("Completed upload of previously persisted events in path " + parentDir);
    }

    @Override
    public final void write(final TransportedEvent event) {
        synchronized (sharedLock) {
            // Scheduling runs on every write, inside the lock and before the event is stored.
            BackupUploaderScheduler.schedule(sourceGroup, parentDir.getAbsolutePath(), context, maxStorageBytes);
            writeToFile(event);
        }
    }
}
