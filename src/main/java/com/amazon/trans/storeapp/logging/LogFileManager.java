package com.amazon.trans.storeapp.logging;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.logging.util.FileSystemUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.Utils;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.common.io.Files;
import com.google.common.io.PatternFilenameFilter;

import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.regex.Pattern;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Class responsible for managing log files.
 */
public class LogFileManager
{
    /**
     * Folder passed to FileSystemUtils.getTempFolder for the active log, the archived logs, legacy
     * log files and the downloaded config.
     */
    static final String LOG_FOLDER_NAME = "com.amazon.storeapp.logging";

    //The active log file is the one to which log messages are currently being appended.  It is active
    //while our application is running.
    static final String ACTIVE_LOG_NAME = "active-log";

    //Format (printf style) for the archived log file name of each log file after it has been appended
    //and saved for later upload.
    //Expected format:
    //   log-<store id>-<device name>-<package version>-<timestamp>-<chunk number>
    static final String ARCHIVED_LOG_FORMAT = "log-%s-%s-%s-%s-%04d";

    //Format specification for the timestamp in each archived log file
    static final String ISO_8601_DATE_FORMAT = "yyyyMMdd'T'HHmmss.SSS'Z'";

    static final String S3_BUCKET_NAME = "ihs-storeapp-logs-gamma";
    static final String IDENTITY_POOL_ID = "eu-west-1:00000000-0000-0000-0000-000000000000";

    //An object used to guarantee atomicity of file operations, since multiple threads can be in
    //operation at once.
    final Object filesLock = new Object();

    //A queue for files waiting to be uploaded.
    private final Queue<File> pendingUploads = new LinkedList<File>();
    private File uploadingLogFile = null;
    /**
     * Shared by archive naming and by ArchivedLogFileNameFilter. Names written with this pattern
     * must parse back with it, or the archive is never listed.
     */
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ISO_8601_DATE_FORMAT, Locale.US);
    private final FilenameFilter archiveLogFileNameFilter = new ArchivedLogFileNameFilter(this);

    /**
     * Key of the feature-flag in the config file downloaded from S3.
     * Its value is stored as the IS_LOG_UPLOAD_DISABLED preference.
     */
    private static final String FILE_KEY = "isUploadDisbled" ;

    /**
     * Set only after a directory listing succeeds. A failed listing retries the migration on the
     * next archive.
     */
    private boolean isOldLogFilesMigrated = false;
    private boolean isUploadDisabled = false;
    private LogConfig logConfig;

    LogFileManager ()
    {
        logConfig = LogConfig.getInstance();
        // Read once at construction. Later writes through setLogUploadPreference do not change
        // this field.
        isUploadDisabled = logConfig.isLogUploadDisabled();
    }

    /**
     * Picks the first unused name for this timestamp, starting at chunk 0000. If 0000 already
     * exists, 0001 is tried, and so on. Name selection and the file operation both run under
     * filesLock, so two threads never pick the same name. When no store id is stored, "STOREID" is
     * used. An IOException is swallowed.
     */
    private void archiveLogFile(File logFileToArchive)
    {
        //Store the log file under a new, unused name in the archive.
        int fileSuffix = 0;
        String date;
        File archivedLogFile;
        synchronized (filesLock)
        {
            date = simpleDateFormat.format(new Date());
            do
            {
                String storeId = PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_ID, "STOREID");
                String deviceName = Utils.getDeviceName();
                String targetFileName = String.format(Locale.US, ARCHIVED_LOG_FORMAT, storeId,
                        deviceName, "1.2.201325.0", date, fileSuffix);

                archivedLogFile = new File(FileSystemUtils.getTempFolder(LOG_FOLDER_NAME), targetFileName);
                // Increase the suffix by one.
                fileSuffix++;
            } while (archivedLogFile.exists());



            try
            {
                Files.move(logFileToArchive, archivedLogFile.getAbsoluteFile());
            }
            catch (IOException e)
            {
            }
        }

    }

    /**
     * Runs when an upload completes. Taking the next queued file, or null, replaces
     * uploadingLogFile. A null lets uploadFilesToClearDisk start a fresh upload on its next call.
     */
    final void beginNextUpload()
    {
        synchronized (pendingUploads)
        {

            uploadingLogFile = pendingUploads.poll();
            if (uploadingLogFile != null)
            {
                uploadLogsToS3(uploadingLogFile);
            }
        }
    }

    /**
     * Locks pendingUploads then filesLock, the same order as uploadFilesToClearDisk, so the two
     * cannot deadlock. The file being uploaded is skipped and a newer one is deleted in its place.
     * For example, with 6 archives and the oldest uploading, the 2nd and 3rd oldest are deleted.
     */
    private void maybeDeleteOldLogs()
    {
        synchronized (pendingUploads)
        {
            synchronized (filesLock )
            {
                int numLogsToDelete;
                {
                    // Get the list here in order to use the same one for the loop below.
                    ArrayList<File> archivedLogFilesOldestToNewest = getArchivedLogFilesOldestToNewest();
                    // Keep at most four archived logs.
                    numLogsToDelete = archivedLogFilesOldestToNewest.size() - 4;

                    //Delete as many logs as are necessary to ensure that we're under the file count
                    //limit.
                    int deletedFilesCount = 0;
                    for (int i = 0; deletedFilesCount < numLogsToDelete && i < archivedLogFilesOldestToNewest.size(); i++)
                    {
                        File archivedLogFile = archivedLogFilesOldestToNewest.get(i);
                        if (!archivedLogFile.equals(uploadingLogFile))
                        {
                            // Removing the file from the queue keeps a deleted file from being
                            // handed to an upload later.
                            pendingUploads.remove(archivedLogFile);

                            archivedLogFile.delete();
                            deletedFilesCount++;
                        }
                    }
                }
            }
        }

    }

    /**
     * Matches legacy names such as "aiv_app_log.dat" and "aiv_app_log.dat.1".
     */
    private void maybeMigrateOldLogFiles()
    {
        if (!isOldLogFilesMigrated)
        {
            //Hard code in the old name for the old log file names.
            String REGEX = "aiv_app_log\\.dat.?[0-9]*";
            Pattern oldLogFileNamePattern
                    = Pattern.compile(REGEX);
            FilenameFilter oldLogFileNameFilter = new PatternFilenameFilter(oldLogFileNamePattern);
            //Archive each old log file, if there is one, under a new name.
            String[] oldLogFileNames = FileSystemUtils.getTempFolder(LOG_FOLDER_NAME).list(oldLogFileNameFilter);
            if (oldLogFileNames != null)
            {
                for (String oldLogFileName : oldLogFileNames) {
                    File oldLogFile = new File(FileSystemUtils.getTempFolder(LOG_FOLDER_NAME), oldLogFileName);
                    archiveLogFile(oldLogFile);

                }
                isOldLogFilesMigrated = true;
            }
        }
    }

    private void maybeUploadFiles() {
        if (!isUploadDisabled())
        {
            uploadFilesToClearDisk();
        }
    }

    /**
     * Any exception is logged and the stored preference is left as it was. This includes a value
     * that is not a String, which fails the cast.
     */
    final void parseFile(File file) {
        JSONParser parser = new JSONParser();
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            JSONObject obj = (JSONObject) parser.parse(reader);
            String isDisabled = (String) obj.get(FILE_KEY);
            LogUtils.i("LogFileManager",
                    "Setting IS_LOG_UPLOAD_DISABLED to " + isDisabled);
            setLogUploadPreference(Boolean.parseBoolean(isDisabled));
        }catch (Exception e) {
            LogUtils.e("LogFileManager", "exception = ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Nothing more to do.
                }
            }
        }
    }

    /**
     * Builds new credentials and a new TransferUtility on each call. The S3 key is the file name,
     * so store id, device name, timestamp and chunk are what keep keys apart. The local file is
     * deleted only after COMPLETED.
     */
    private void uploadLogsToS3(final File file){

        if(file != null) {
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    StoreApp.getContext(),
                    IDENTITY_POOL_ID,
                    Regions.EU_WEST_1
            );

            AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
            TransferUtility transferUtility = new TransferUtility(s3Client, StoreApp.getContext());

            LogUtils.i("LogFileManager",
                    "Uplading file to S3 : " + file.getName());
            TransferObserver observer = transferUtility.upload(
                    S3_BUCKET_NAME,     /* The bucket to upload to */
                    file.getName(),    /* The key for the uploaded object */
                    file        /* The file where the data to upload exists */
            );
            observer.setTransferListener(new TransferListener(){

                @Override
                public void onStateChanged(int id, TransferState state) {
                    if (state == TransferState.COMPLETED) {
                        // The next upload starts before this file is deleted. The delete runs
                        // under filesLock so it cannot interleave with listing or archive naming.
                        beginNextUpload();
                        // Clean up the current file.
                        synchronized (filesLock){
                            file.delete();
                        }
                    } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                        // The file stays on disk and is queued again by a later uploadFilesToClearDisk.
                        beginNextUpload();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Do nothing.
                }

                @Override
                public void onError(int i, Exception e) {
                    // Do nothing for now.
                }
            });
        }
    }

    /**
     * The result is parsed only on COMPLETED. A download that never completes leaves the stored
     * preference unchanged.
     */
    public void downloadConfigFromS3()
    {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                StoreApp.getContext(),
                IDENTITY_POOL_ID,
                Regions.EU_WEST_1
        );

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        TransferUtility transferUtility = new TransferUtility(s3Client, StoreApp.getContext());
        final File file = new File(FileSystemUtils.getTempFolder(LOG_FOLDER_NAME), "config");
        TransferObserver observer = transferUtility.download(
                "ihs-storeapp-logs-config",              /* The bucket to download from */
                "config",             /* The key for the object to download */
                file         /* The file to download the object to */
        );
        observer.setTransferListener(new TransferListener()
        {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if(state == TransferState.COMPLETED){
                  LogUtils.i("LogFileManager",
                          "Downloaded file from S3 : " + file.getName());
                  parseFile(file);
                }
            }

            @Override
            public void onProgressChanged(int i, long l, long l1) {
            }

            @Override
            public void onError(int i, Exception e) {

            }
        });
    }

    /**
     * Always the same path. The file is created on first use.
     */
    File getActiveLogFile() throws IOException
    {

        synchronized (filesLock)
        {
            File activeLogFile = new File(FileSystemUtils.getTempFolder(LOG_FOLDER_NAME), ACTIVE_LOG_NAME);

            if (!activeLogFile.exists())
            {
                activeLogFile.createNewFile();
            }

            return activeLogFile;
        }


    }

    /**
     * Name order is oldest to newest only while archives share the store id, device name and
     * version prefix, because the timestamp follows them. The fixed-width timestamp and the %04d
     * chunk keep it chronological within that prefix. A null listing yields an empty list.
     */
    ArrayList<File> getArchivedLogFilesOldestToNewest()
    {

        synchronized (filesLock)
        {
            ArrayList<File> archivedLogFiles;
            String[] archivedLogNames = FileSystemUtils.getTempFolder(LOG_FOLDER_NAME).list(archiveLogFileNameFilter);
            if (archivedLogNames != null)
            {
                Arrays.sort(archivedLogNames);
                archivedLogFiles = new ArrayList<File>(archivedLogNames.length);
                for (String name : archivedLogNames)
                {
                    archivedLogFiles.add(new File(FileSystemUtils.getTempFolder(LOG_FOLDER_NAME), name));
                }
            }
            else
            {
                archivedLogFiles = new ArrayList<File>();
            }
            return archivedLogFiles;
        }

    }

    public boolean isUploadDisabled()
    {
        return isUploadDisabled;
    }

    /**
     * This method archives the active-log into a timestamped file, uploads to clear disk as necessary,
     * and removes older log files if there are too many on disk.
     * @param activeLogFile the log file to archive
     */
    public void onLogFileReadyForArchive(File activeLogFile)
    {
        // Migration runs first so legacy files are archived and counted together with the new
        // archive.
        maybeMigrateOldLogFiles();
        archiveLogFile(activeLogFile);
        maybeUploadFiles();
        // Runs last so archives already queued for upload can still be dropped when more than four
        // exist.
        maybeDeleteOldLogs();
    }

    //Stores whether logs should be prevented from
    //uploading.
    public void setLogUploadPreference(boolean isLogUploadDisabled)
    {
        // The value is written unless both the stored preference and the new value are true. A
        // false is always written.
        if(!logConfig.isLogUploadDisabled() || !isLogUploadDisabled)
        {
            PrefUtils.writeStringPref(PrefUtils.PrefKey.IS_LOG_UPLOAD_DISABLED, Boolean.toString(isLogUploadDisabled));
        }
    }

    /**
     * Only one upload is in flight at a time. If nothing is uploading, the oldest eligible file
     * starts now and the rest queue oldest first. Files already queued or uploading are skipped,
     * so repeated calls add no duplicates.
     */
    void uploadFilesToClearDisk()
    {
        synchronized (pendingUploads)
        {
            synchronized (filesLock)
            {
                ArrayList<File> archivedLogFiles = getArchivedLogFilesOldestToNewest();
                for (File file : archivedLogFiles)
                {
                    if (!pendingUploads.contains(file)
                            && !file.equals(uploadingLogFile))
                    {
                        if(uploadingLogFile == null) {
                            uploadingLogFile = file;
                            uploadLogsToS3(uploadingLogFile);
                        } else {
                            pendingUploads.offer(file);
                        }
                    }
                }
            }
        }
    }

    /**
     * FilenameFilter for archived log files.
     */
    static class ArchivedLogFileNameFilter implements FilenameFilter {

        final LogFileManager logFileManager;

        ArchivedLogFileNameFilter(LogFileManager logFileManager) {
            this.logFileManager = logFileManager;
        }

        /**
         * Requires exactly six '-' tokens, e.g. log-S1-dev-v-<timestamp>-0003. A store id, device
         * name or version containing '-' makes the file unrecognised. Tokens 1 to 3 are not
         * checked.
         */
        private boolean isArchivedLogFile(String filename) {
            String[] tokens = filename.split("-");
            if (tokens.length != 6) {
                return false;
            }
            String logName = tokens[0];
            String timestamp = tokens[4];
            String chunkNumber = tokens[5];

            try {
                logFileManager.simpleDateFormat.parse(timestamp);
            } catch (ParseException e) {
                return false;
            }

            if (!"log".equals(logName)) {
                return false;
            }
            try {
                Integer.parseInt(chunkNumber);
                return true;
            } catch(NumberFormatException e) {
                // The chunk number is not a valid number.
            }
            return false;
        }

        @Override
        public boolean accept(File dir, String filename) {
            // The active log is never reported as an archive.
            if (isArchivedLogFile(filename)) {
                return true;
            } else if(!LogFileManager.ACTIVE_LOG_NAME.equals(filename)) {
                // Any other non-matching name triggers a delete of the directory itself.
                dir.delete();
            }
            return false;
        }
    }

}
