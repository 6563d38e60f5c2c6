package com.amazon.mls.config.internal.sushi.util;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

public class FileUtils {
    /**
     * The name is lowercased with Locale.US so the resulting path does not depend on the device's
     * default locale.
     */
    public static File resolveLowerCaseFile(File parent, String child) {
        return new File(parent, child.toLowerCase(Locale.US));
    }

    /**
     * Ensure that writerDir exists, and that it is writable. Create it if needed.
     *
     * @param writerDir where the sushi files will be written.
     */
    public static void ensureWritableDir(File writerDir) {
        // If mkdirs fails, that is only logged. The check below decides whether the directory can
        // be used.
        if (!writerDir.exists()) {
            final boolean createFileRingDirectorySucceeded = writerDir.mkdirs();
            if (!createFileRingDirectorySucceeded) {
                LogcatProxy.log(LogLevel.ERROR, "Unable to create file ring directory" + writerDir.getAbsolutePath());
            }
        }
        // Throws IllegalArgumentException when the path is a regular file or cannot be written,
        // including after a failed mkdirs above.
        if (!writerDir.isDirectory() || !writerDir.canWrite()) {
            throw new IllegalArgumentException("The configured writer dir is not valid! Path = " + writerDir
                    .getAbsolutePath());
        }
    }

    /**
     * List the ring files that can be written to.
     *
     * @param dir capable of holding ring files.
     * @return an unsorted array of file objects representing each ring file.
     * Returns null if we can't access the directory (rather than an empty array).
     */
    public static File[] listWritableFiles(final File dir) {
        return dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Each entry is rebuilt from the listed directory and name, so the checks below
                // apply to that exact path.
                File file = new File(dir, filename);
                if (!file.exists()) {
                    LogcatProxy.log(LogLevel.WARN, "File does not exist, ignoring " + file.getAbsolutePath());
                    return false;
                } else if (!file.canWrite()) {
                    LogcatProxy.log(LogLevel.WARN, "Cannot write to file, ignoring " + file.getAbsolutePath());
                    return false;
                } else if (file.isDirectory()) {
                    LogcatProxy.log(LogLevel.INFO, "File is a directory, ignoring " + file.getAbsolutePath());
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    /**
     * Tries deleting the given file on best-effort basis.
     * If the file does not exist or cannot be deleted, the failure is only logged.
     */
    public static void deleteFileQuietly(File f) {
        try {
            // delete returns false both when the file is missing and when it cannot be removed,
            // and neither case throws.
            if (!f.delete()) {
                LogcatProxy.log(String.format(Locale.US, "Failed to delete file from disk: %s", f.getAbsolutePath()));
            }
        } catch (SecurityException e) {
            LogcatProxy.log(String.format(Locale.US, "Failed to delete file file from disk: %s", f.getAbsolutePath()), e);
        }
    }
}
