/*
 * Saves a StorageEntity as a single JSON file inside a caller-supplied directory and reads it
 * back. writeBackup builds the JSON with FileStorageJSONParser and passes the string to
 * writeBackupFile, which writes a temporary file and renames it onto the backup file. readBackup
 * reads the whole file as UTF-8 text and rebuilds the entity from the parser's getters. The
 * constructor checks the directory once, and mFile is fixed there, so one instance always reads
 * and writes the same file.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.SessionInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;

/**
 * Class that manages the local backup via the file system. Backups are written to as a Json file
 * and then can be restored.
 *
 */
class FileStorage implements BackupStorage {

    /**
     * Reading and writing use the same charset so the JSON text survives a save and restore
     * unchanged.
     */
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private File mDirectory;

    private File mFile;

    private final String mWeblabClientIdentifier;

    /**
     * The directory's existence, type and read/write permissions are checked only here, not again
     * before later reads or writes.
     */
    FileStorage(String directory, String weblabClientIdentifier) {
        if (directory == null || directory.isEmpty()) {
            throw new IllegalArgumentException("directory cannot be null or empty");
        }

        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty()) {
            throw new IllegalArgumentException("directory cannot be null or empty");
        }

        mDirectory = new File(directory);

        if (mDirectory.exists() == false) {
            throw new IllegalArgumentException("Directory " + directory + " doesn't exist");
        }

        if (mDirectory.isDirectory() == false) {
            throw new IllegalArgumentException(directory + " is not a directory");
        }

        if (!mDirectory.canRead() || !mDirectory.canWrite()) {
            throw new IllegalArgumentException("Application needs a read and write access to "
                    + directory);
        }

        mWeblabClientIdentifier = weblabClientIdentifier;

        // The backup file is named by the client identifier itself, so clients with different
        // identifiers can share a directory without overwriting each other.
        mFile = new File(directory, weblabClientIdentifier);
    }

    /**
     * Extract the Json data as String from the file storage
     *
     * @return Json data as String
     * @throws IOException
     */
    private String readBackupFile() throws IOException {
        BufferedInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            in = new BufferedInputStream(new FileInputStream(mFile));
            // The loop reads up to 8192 bytes per call and stops when read returns -1. Bytes are
            // collected first and decoded once at the end, so a multi-byte UTF-8 character split
            // between two chunks still decodes correctly.
            byte[] buffer = new byte[8192];

            while (true) {
                int len = in.read(buffer, 0, buffer.length);

                if (len == -1) {
                    break;
                }
                out.write(buffer, 0, len);
            }

            return new String(out.toByteArray(), UTF8_CHARSET);
        } finally {
            // Closing in finally releases the file handle even when a read throws, and the
            // exception still reaches the caller.
            if (in != null) {
                in.close();
            }

        }

    }

    /**
     * Persist Json string to the file system, through a temporary file renamed to the backup file
     *
     * @param data Json data
     * @throws IOException some error from the file system
     */
    private void writeBackupFile(String data) throws IOException {

        BufferedOutputStream out = null;

        File temporaryBackup = null;

        try {

            // The temporary name is the backup file name followed by the hash code of the current
            // time and ".tmp", in the same directory as the backup.
            temporaryBackup = new File(mDirectory, mFile.getName()
                    + Calendar.getInstance().getTime().hashCode() + ".tmp");
            out = new BufferedOutputStream(new FileOutputStream(temporaryBackup));
            out.write(data.getBytes(UTF8_CHARSET));
            out.flush();
            // The stream is closed and set to null before the rename, so the temporary file is
            // complete when it is renamed and the finally block does not close it a second time.
            out.close();
            out = null;
            // renameTo reports failure by returning false rather than throwing, so a false result
            // is turned into an IOException here.
            if (!temporaryBackup.renameTo(mFile)) {
                throw new IOException("Cannot rename the temporary file to backup file.");
            }
        } finally {
            if (out != null) {
                out.close();
            }

        }

    }

    @Override
    public boolean hasBackup() {
        return mFile.exists();
    }

    /* (non-Javadoc)
     * @see com.amazon.weblab.mobile.repository.BackupStorage#readBackup()
     */
    @Override
    public StorageEntity readBackup() throws IOException {

        String json = null;
        // A missing or empty file ends in a bare IOException. Because of the short-circuit,
        // readBackupFile runs only when the file exists.
        if (!hasBackup() || (json = readBackupFile()) == null || json.isEmpty()) {
            throw new IOException();
        }

        StorageEntity result = null;

        try {
            // Malformed JSON, or a required key missing inside the data, raises JSONException,
            // which is rethrown unchecked and so is not an IOException to callers.
            FileStorageJSONParser jsonParser = new FileStorageJSONParser(json);

            SessionInfo sessionInfo = jsonParser.getSessionInfo();

            Map<String, TreatmentAssignmentWithInvalidation> treatments = jsonParser
                    .getTreatmentAssignments(mWeblabClientIdentifier);

            String appVersion = jsonParser.getApplicationVersion();

            // The application version, session info and treatments may each be null when their key
            // is absent from the file.
            result = new StorageEntity(appVersion, sessionInfo, treatments);

        } catch (JSONException e) {
            throw new RuntimeException("Stored data is in an unexpected format or it is corrupted",
                    e);
        }

        return result;
    }

    /* (non-Javadoc)
     * @see com.amazon.weblab.mobile.repository.BackupStorage#writeBackup(com.amazon.weblab.mobile.repository.StorageEntity)
     */
    @Override
    public void writeBackup(StorageEntity data) throws IOException {

        if (data == null) {
            throw new IllegalArgumentException("data can't be null");
        }

        String json = null;
        try {
            FileStorageJSONParser jsonParser = new FileStorageJSONParser();

            // Each put throws IllegalArgumentException on missing input, so data needs a non-empty
            // application version, a session info and at least one treatment. If any of these is
            // missing, the method throws before anything is written.
            jsonParser
                    .putApplicationVersion(data.getApplicationVersion())
                    .putSessionInfo(data.getSessionInfo())
                    .putTreatmentAssignments(data.getTreatments().values());

            json = jsonParser.toString();

            writeBackupFile(json);
        } catch (JSONException e) {
            throw new RuntimeException("Data could not be parsed into a JSON String", e);
        }
    }
}
