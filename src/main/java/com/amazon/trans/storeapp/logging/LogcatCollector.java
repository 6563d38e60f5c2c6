package com.amazon.trans.storeapp.logging;

import android.util.Log;

import com.google.common.base.Charsets;
import com.google.common.io.Closer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Collects this process's logcat lines into size-capped files and hands each full file to
 * LogFileManager. logOutputLock guards writer, currentLogFile and currentLogFileLength.
 * logCollectionLock lets only one collectLogs run at a time. logcatStartStopLock serializes
 * starting and destroying logcat.
 */
public class LogcatCollector {

    /**
     * The cap is in characters, as counted by String.length(). It is both the longest line kept
     * and the size at which the file rolls.
     */
    private static final int DEFAULT_FILE_SIZE = 100000;
    private static final String TAG = LogcatCollector.class.getName();
    static final String[] LOGCAT_CONTINUOUS_LOG_OUTPUT_COMMAND =
            new String[] { "logcat", "-v", "threadtime" };
    /**
     * Matched as a plain substring, so any line with these digits anywhere, including in the
     * message text, passes the filter.
     */
    private static final String processId =
            Integer.toString(android.os.Process.myPid());
    private final LogFileManager logFileManager;

    private final Object logOutputLock = new Object();
    private final Object logCollectionLock = new Object();
    private final Object logcatStartStopLock = new Object();

    private BufferedWriter writer;
    private Process logcatProcess;
    private File currentLogFile;
    private long currentLogFileLength = 0L;

    LogcatCollector(final LogFileManager manager) {
        this.logFileManager = manager;
    }

    /**
     * Starts the logcat Process and reads logs from its output until the stream ends,
     * then closes the log file and stops the process.
     */
    void collectLogs(CountDownLatch latch) {
        synchronized (logCollectionLock) {
            final Closer closer = Closer.create();
            try {
                // upload pending files first to free up disk space before collecting
                logFileManager.uploadFilesToClearDisk();

                final BufferedReader reader = closer.register(getLogcatReader());
                // Released only once the logcat reader exists, so waiters know output is being
                // read. It is not counted down when the upload or the process start throws.
                latch.countDown();
                String line;
                // readLine returns null when logcat's output ends, for example after
                // stopCollectingLogs destroys the process.
                while (true) {
                    line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // keep only info, error and warning lines of this process
                    if ((line.contains(processId))
                            && (line.contains(" I ")
                            || line.contains(" E ") || line.contains(" W "))) {
                        writeLogLine(line);
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, "Could not read log input stream", e);
            } catch (Exception e) {
                Log.w(TAG, "Catastrophic error in logging framework.", e);
            } finally {
                try {
                    closer.close();
                } catch (IOException e) {
                    // ignore
                }
                // Clearing writer and currentLogFile under the output lock makes
                // rollFileIfCollecting a no-op afterwards. The next writeLogLine then opens a
                // fresh file.
                synchronized (logOutputLock) {
                    if (writer != null) {
                        try {
                            writer.flush();
                            writer.close();
                        } catch (IOException e) {
                            Log.e(TAG, "IOException closing log file", e);
                        }
                    }
                    writer = null;
                    currentLogFile = null;
                    try {
                        logcatProcess.destroy();
                        logcatProcess.waitFor();
                    } catch (Exception e) {
                        // ignore
                    }
                    logcatProcess = null;
                }

            }
        }
    }

    /**
     * Starts a new logcat process and returns a {@link BufferedReader} on its output.
     */
    BufferedReader getLogcatReader() throws IOException {
        // Stored under the start/stop lock so stopCollectingLogs destroys the process that was
        // just started.
        synchronized (logcatStartStopLock) {
            logcatProcess = runLogcatCommand(LOGCAT_CONTINUOUS_LOG_OUTPUT_COMMAND);
            final InputStream is = logcatProcess.getInputStream();
            final InputStreamReader isreader = new InputStreamReader(is, Charsets.UTF_8);
            return new BufferedReader(isreader);
        }
    }

    /**
     * Roll active log file: hand it over for archiving and open a new active file
     * for storage.
     *
     * @throws IOException {@code IOException}
     */
    void rollFile() throws IOException {
        synchronized (logOutputLock) {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
            // hand the finished file to the log file manager
            if (currentLogFile != null) {
                logFileManager.onLogFileReadyForArchive(currentLogFile);
                currentLogFile = null;
            }
            // get the next file
            currentLogFile = logFileManager.getActiveLogFile();
            // The file is opened for append, so a reused active file keeps counting from its
            // current size. That size is in bytes; later lines add character counts.
            currentLogFileLength = currentLogFile.length();
            writer =
                    new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(
                                    currentLogFile, true)));
        }
    }

    /**
     * Roll the file to a new one if currently writing data to one, otherwise,
     * don't roll the file but do nothing.
     */
    void rollFileIfCollecting() {
        // rollFile takes this same lock again, which Java monitors allow.
        synchronized (logOutputLock) {
            if (currentLogFile != null) {
                try {
                    rollFile();
                } catch (IOException e) {
                    Log.w(TAG, "Could not roll log file", e);
                    // the next writeLogLine opens a fresh writer
                    writer = null;
                }
            }
        }
    }

    /**
     * Starts a new logcat process
     *
     * @param command {@code String[]}
     * @return {@code Process}
     * @throws NullPointerException {@code NullPointerException}
     * @throws IOException          {@code IOException}
     */
    Process runLogcatCommand(String[] command) throws IOException {
        if (command == null) {
            throw new NullPointerException("command");
        }
        synchronized (logcatStartStopLock) {
            // Merging stderr into the read stream makes logcat errors show up as lines and leaves
            // no second pipe unread.
            return new ProcessBuilder().command(command).redirectErrorStream(true).start();
        }
    }

    /**
     * Kills the current running logcat process.
     */
    void stopCollectingLogs() {
        // Ending the process ends its output, so the read loop in collectLogs exits and its
        // cleanup runs.
        synchronized (logcatStartStopLock) {
            try {
                logcatProcess.destroy();
            } catch (Exception ignore) { }
        }
    }

    /**
     * Write to the file currently open for writing.
     *
     * @param line
     * @throws IOException
     */
    void writeLogLine(String line) throws IOException {
        // Lines too long for one file are dropped, never split.
        if (line.length() > DEFAULT_FILE_SIZE) {
            String msg =
                    String
                            .format(
                                    Locale.US,
                                    "Dropped log line because it's length:%d bytes was too big to fit in a file.",
                                    line.length());
            Log.w(TAG, msg);
        } else {
            // roll the file first if there is none open or the line would not fit
            synchronized (logOutputLock) {
                // The check leaves out the newline. At 99,980 characters a 20-character line
                // passes, since 100,000 is not greater than the cap, and the count becomes
                // 100,001. At 99,990 the same line forces a roll.
                if (writer == null || currentLogFile == null
                        || ((currentLogFileLength + line.length())
                        > DEFAULT_FILE_SIZE)) {
                    rollFile();
                }

                writer.write(line);
                writer.newLine();
                // The +1 counts the line separator as one character.
                currentLogFileLength += line.length() + 1;
            }
        }
    }
}
