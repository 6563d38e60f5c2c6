package com.amazon.trans.storeapp.logging.util;

import java.io.File;

public class FileSystemUtils {

    /**
     * private constructor
     */
    private FileSystemUtils(){

    }

    /**
     * Method returns a folder of the given name in the temp dir, creating it if needed.
     *
     * @param TEMP_FOLER the name of the folder in temp dir
     * @return a File pointed folder
     *
     * @throws IllegalStateException in case of any issues making or creating the temp folder
     */
    public static File getTempFolder(final String TEMP_FOLER) {
        String tmpDir = System.getProperty("java.io.tmpdir");
        File folder = new File(tmpDir, TEMP_FOLER);
        // An existing directory is returned as is. A regular file with the same name is deleted
        // and replaced by a directory.
        if (!folder.exists() || folder.isFile()) {
            // delete folder if a file by the same name exists
            folder.delete();
            // mkdir creates only the last path component. It also fails if the delete above did
            // not remove the file.
            boolean result = folder.mkdir();
            if (!result) {
                throw new IllegalStateException("Unable to create folder in temp dir of folder name:"
                        + folder.getName());
            }
        }
        return folder;
    }
}
