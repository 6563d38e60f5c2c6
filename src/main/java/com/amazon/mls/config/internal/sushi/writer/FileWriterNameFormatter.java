/*
 * Converts between ring file names of the form version_id_region and their parts. fromFileName
 * parses a name found on disk, for FileWriterLoader's checks. fromRegion sets the parts for a new
 * file, and getFileName renders that name in lower case.
 */
package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.util.Locale;

/**
 * <p>Properly handles the name of files written by {@link FileWriterImpl} .</p>
 * <p>Also holds the metadata that forms the filename.</p>
 */
public class FileWriterNameFormatter {
    /**
     * Name of the subdirectory FileWriterLoader resolves, lower-cased, under its parent directory.
     */
    static final String WRITER_DIR_NAME = "writer";
    // SushiFile related constants
    private static final String FORMAT_VERSION = "v2";
    private static final String FORMAT_SEPARATOR = "_";
    private static final int FORMAT_PART_COUNT = 3;
    private static final int VERSION_POSITION = 0;
    private static final int FILE_ID_POSITION = 1;
    private static final int REGION_POSITION = 2;
    /**
     * Fixed id, so every new file for a given region gets the same name.
     */
    private static final long FILE_ID = 1;
    private static final String FILENAME_FORMAT = "%s" + FORMAT_SEPARATOR + "%d" +
            FORMAT_SEPARATOR + "%s";
    private String version;
    private long fileId;
    private Region region;

    private FileWriterNameFormatter() {

    }

    /**
     * The split limit of three keeps any further underscores inside the region part, e.g.
     * "v2_1_abc_def" splits into "v2", "1" and "abc_def". Fewer than three parts yields null. A
     * non-numeric id raises NumberFormatException, an IllegalArgumentException, which is logged
     * and also yields null.
     */
    public static FileWriterNameFormatter fromFileName(String fileName) {
        FileWriterNameFormatter fileWriterNameFormatter = null;
        FileWriterNameFormatter formatter = new FileWriterNameFormatter();
        try {
            String[] nameParts = fileName.split(FORMAT_SEPARATOR, FORMAT_PART_COUNT);

            if (nameParts.length == FORMAT_PART_COUNT) {
                formatter.version = nameParts[VERSION_POSITION];
                formatter.fileId = Long.parseLong(nameParts[FILE_ID_POSITION]);
                formatter.region = Region.getRegionFromString(nameParts[REGION_POSITION]);
                fileWriterNameFormatter = formatter;
            }
        } catch (IllegalArgumentException iae) {
            LogcatProxy.log(
                    LogLevel.ERROR,
                    String.format(
                            Locale.US,
                            "Failed to parse the file name for sushi file writer with fileName=%s",
                            fileName),
                    iae);
        }

        return fileWriterNameFormatter;
    }

    /**
     * Always version v2 and id 1, matching what getFileName renders.
     */
    public static FileWriterNameFormatter fromRegion(Region region) {
        FileWriterNameFormatter fileWriterNameFormatter = new FileWriterNameFormatter();
        fileWriterNameFormatter.fileId = FILE_ID;
        fileWriterNameFormatter.region = region;
        fileWriterNameFormatter.version = FORMAT_VERSION;
        return fileWriterNameFormatter;
    }

    public long getFileId() {
        return fileId;
    }

    /**
     * Uses the constant version and id rather than the fields, so the result is always "v2_1_"
     * plus the region's toString, lower-cased with Locale.US.
     */
    public String getFileName() {
        String fileName = String.format(
                Locale.US, FILENAME_FORMAT, FORMAT_VERSION, FILE_ID, region.toString());
        return fileName.toLowerCase(Locale.US);
    }

    public String getFileVersion() {
        return version;
    }

    public Region getRegion() {
        return region;
    }
}
