/*
 * Builds the FileWriter for a single ring file kept in a lower-cased "writer" subdirectory of the
 * given directory. loadSushiWriter first makes sure that directory exists and is writable. It then
 * takes one leftover writable file, checks its name through FileWriterNameFormatter and its
 * content by reading it whole and parsing it as JSON. The resulting SushiFile, or null, is handed
 * to FileWriterImpl. A file whose name, version or content fails these checks is deleted from
 * disk, and any exception while loading yields a DummyFileWriter instead.
 */
package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.util.FileUtils;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class FileWriterLoader {

    /**
     * Chunk size for parseFile's read loop: each read copies at most 8192 bytes into the in-memory
     * buffer.
     */
    private static final int BUFFER_SIZE = 1024 * 8;
    private final File writerDir;
    private final SushiFormatter sushiFormatter;

    /**
     * Only computes the path, e.g. parent/writer; nothing touches the disk until loadSushiWriter
     * runs ensureWritableDir.
     */
    public FileWriterLoader(File sushiDir) {
        this.writerDir = FileUtils.resolveLowerCaseFile(sushiDir, 
                FileWriterNameFormatter.WRITER_DIR_NAME);
        sushiFormatter = new SushiFormatter();
        LogcatProxy.log("Created Sushi FileWriteLoader with parentDir '" + sushiDir.getAbsolutePath());
    }

    /**
     * Returns null when the directory cannot be listed or holds no writable regular file. Only the
     * first listed entry is used, and File.listFiles gives no ordering, so other files are neither
     * loaded nor deleted here.
     */
    private File findWriterFile() {
        File[] files = FileUtils.listWritableFiles(writerDir);
        File writerFile = null;

        if (files != null && files.length > 0) {
            if (files.length > 1) {
                // The counter is bumped by the file count, so three leftover files add 3.
                InternalMetrics.logCounter("sushi_write_to_file_failed_w", files.length);
            }

            writerFile = files[0];
        }

        return writerFile;
    }

    /**
     * A file that starts with the prefix but lacks the suffix is still open. The suffix is
     * appended only to the in-memory copy so the JSON parses, and the file on disk is left as is.
     * For example, {"events":[{"data":1} becomes parseable with "]}" added, giving one event and
     * isOpen true. Content that already ends with the suffix loads as closed.
     */
    private SushiFile getSushiFileFromContent(SushiFile.Builder builder, String fileContent)
            throws JSONException {
        boolean isOpenFile = fileContent.startsWith(sushiFormatter.getFilePrefix()) &&
                !fileContent.endsWith(sushiFormatter.getFileSuffix());

        if (isOpenFile) {
            fileContent = fileContent + sushiFormatter.getFileSuffix();
        }

        JSONArray eventArray = sushiFormatter.parseSushiEntries(fileContent);
        int eventCount = eventArray.length();
        return builder
                .withEventCount(eventCount)
                .withIsOpen(isOpenFile)
                .build();
    }

    /**
     * Any version other than "v2", including null, counts as older.
     */
    private boolean isOlderVersion(String fileVersion) {
        return !"v2".equals(fileVersion);
    }

    /**
     * Yields null in three cases: no candidate file, a name that does not parse, or a file
     * tryGetSushiFile rejects. The last two also delete the file, so the next load does not meet
     * it again.
     */
    private SushiFile loadExistingFile() {
        SushiFile loadedFile;

        File writerFile = findWriterFile();

        if (writerFile == null) {
            LogcatProxy.logForAutomation("No previous Sushi file found");
            loadedFile = null;
        } else {
            FileWriterNameFormatter fileWriterNameFormatter =
                    FileWriterNameFormatter.fromFileName(writerFile.getName());
            if (fileWriterNameFormatter == null) {
                LogcatProxy.log(
                        LogLevel.ERROR,
                        String.format(
                                Locale.US,
                                "Deleting file with wrong format: %s",
                                writerFile.getAbsolutePath()));

                FileUtils.deleteFileQuietly(writerFile);
                loadedFile = null;
            } else {
                SushiFile existingFile = tryGetSushiFile(fileWriterNameFormatter, writerFile);
                if (existingFile != null) {
                    LogcatProxy.logForAutomation(
                            "Loaded previous Sushi file '" + writerFile.getAbsolutePath() + "'");
                    loadedFile = existingFile;
                } else {
                    LogcatProxy.log(
                            LogLevel.ERROR,
                            String.format(
                                    Locale.US,
                                    "Unexpected file found in file writer dir. Deleting it: %s",
                                    writerFile.getAbsolutePath()));
                    FileUtils.deleteFileQuietly(writerFile);
                    loadedFile = null;
                }
            }
        }

        return loadedFile;
    }

    /**
     * A missing file also reports length 0 and takes the first branch. The size cap bounds the
     * whole-file read below to the formatter's limit. Both IllegalArgumentExceptions are caught by
     * tryGetSushiFile.
     */
    private String parseFile(File writerFile) throws IOException {
        long fileLength = writerFile.length();
        if (fileLength == 0) {
            throw new IllegalArgumentException(
                    String
                            .format("File doesn't exist or it is empty! Path = %s", writerFile
                                    .getAbsolutePath()));
        } else if (fileLength > sushiFormatter.getMaxFileSizeBytes()) {
            throw new IllegalArgumentException(
                    String
                            .format("File size too large. Expected at most %d but found %d!",
                                    sushiFormatter.getMaxFileSizeBytes(), fileLength));
        }

        InputStream inputStream = new FileInputStream(writerFile);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int length;

        try {
            /* Read the entire file */
            while ((length = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            // Runs in finally so the input stream is released even when a read throws.
            SafeStreamCloser.closeQuietly(inputStream);
        }

        return new String(out.toByteArray(), SushiFormatter.CHARSET);
    }

    /**
     * Attempts to load an existing sushi file on the disk.
     *
     * @param fileFormatter The file format
     * @param writerFile    The file
     * @return An instance of SushiFile if the file was successfully loaded from the disk. Else
     * returns null.
     */
    private SushiFile tryGetSushiFile(FileWriterNameFormatter fileFormatter, File writerFile) {
        SushiFile newSushiFile;
        // The version is checked from the name before any content is read, so an older file is
        // never opened.
        if (isOlderVersion(fileFormatter.getFileVersion())) {
            LogcatProxy.log("Tried to load file from old version " + writerFile.getAbsolutePath());
            newSushiFile = null;
        } else {
            // Id, region, path and on-disk length come from the name and the file. Event count and
            // open state are filled in only after the content parses.
            SushiFile.Builder newFileBuilder =
                    new SushiFile.Builder()
                            .withFileId(fileFormatter.getFileId())
                            .withDestinationRegion(fileFormatter.getRegion())
                            .withSupportFile(writerFile)
                            .withFileLength(writerFile.length());

            try {
                newSushiFile = getSushiFileFromContent(newFileBuilder, parseFile(writerFile));
            }
            // IOException could be thrown while reading the file
            // IllegalArgumentException if the file is empty or too large
            // JSONException while calling getSushiFileFromContent
            // SecurityException if read access to the file is denied
            catch (IOException | JSONException | IllegalArgumentException
                    | SecurityException e) {
                LogcatProxy.log(String.format("Failed loading existing file %s", writerFile
                        .getAbsolutePath()), e);

                // Handle all the exception in the same way
                // The sushi file found in the directory is corrupt. The caller deletes it and moves on.

                newSushiFile = null;
            }
        }
        return newSushiFile;
    }

    public FileWriter loadSushiWriter() {
        FileWriter fileWriter;
        try {
            // Throws IllegalArgumentException when the path is not a writable directory. The broad
            // catch turns that, and any other loading failure, into a metric plus a
            // DummyFileWriter, so a non-null writer is returned either way.
            FileUtils.ensureWritableDir(writerDir);

            // A null SushiFile leaves FileWriterImpl without a current file, so it creates one on
            // the first write.
            fileWriter = new FileWriterImpl(writerDir, loadExistingFile());
        } catch (Exception e) {
            InternalMetrics.logCounter("sushi_load_writer_failed_e", 1L);
            LogcatProxy.log(LogLevel.ERROR, "Failed to load the FileWriter for "
                    + writerDir.getAbsolutePath(), e);
            fileWriter = new DummyFileWriter();
        }
        return fileWriter;
    }


}
