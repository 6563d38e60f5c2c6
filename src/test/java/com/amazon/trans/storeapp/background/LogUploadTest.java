/*
 * Checks the app's log collection and upload. The log manager writes the process's log lines into
 * an active file in a temp folder, rolls them into archives named with a "log-" prefix, and
 * uploads archives to a bucket on the fake server; archives leave the folder once uploaded. Tests
 * trigger an upload with five taps on the sign-in background, bound archive size and count, make
 * an upload fail by removing the bucket and let the time-driven upload retry, and turn uploads off
 * through a preference. Before each test the folder is emptied; after each, started services run
 * until no archive remains, then the log manager stops.
 */
package com.amazon.trans.storeapp.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.logging.LogManager;
import com.amazon.trans.storeapp.logging.util.FileSystemUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    /**
     * The fake server keeps each bucket as a map from object key to content; the tests read and
     * swap this one.
     */
    private static final String LOG_BUCKET = "ihs-storeapp-logs-gamma";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The same temp folder the logging code writes its active file and archives into.
     */
    private final File folder = FileSystemUtils.getTempFolder("com.amazon.storeapp.logging");

    @Before
    public void emptyCache() {
        // Files left by an earlier test would otherwise be counted by archives() and read as this
        // test's output.
        for (File file : folder.listFiles()) {
            file.delete();
        }
    }

    /** The uploads under way finish, then the app's task is removed (the log manager then stops collecting). */
    @After
    public void uploadsFinishAndAppRemovedFromRecents() throws Exception {
        StartApp.idleUntil(() -> {
            // Uploads progress only inside started services, so each poll runs them again before
            // checking.
            StartApp.runStartedServices();
            return archives().isEmpty();
        });
        // Stopping the log manager keeps it from collecting into the next test's folder.
        LogManager.getInstance().stopService();
    }

    @Test
    public void tapsOnTheSignInScreenUploadTheAppsLogToTheServer() throws Exception {
        StartApp.deviceInIndia();
        Activity login = StartApp.launch();
        // A marker line, searched for later in the uploaded text with its priority letter I.
        Log.i("LogUploadTest", "On the sign-in screen");
        StartApp.runStartedServices();
        StartApp.idleUntil(() -> {
            StartApp.runStartedServices();
            // Waits for the upload setting to arrive as "false" and for collection to have begun
            // writing the active file.
            return "false".equals(PrefUtils.getStringPref(PrefUtils.PrefKey.IS_LOG_UPLOAD_DISABLED, null))
                    && new File(folder, "active-log").exists();
        });

        View background = login.findViewById(R.id.login_relative_layout);
        // Five taps on the screen background are the gesture that asks for an upload.
        for (int tap = 0; tap < 5; tap++) {
            background.performClick();
        }
        assertEquals("Logs uploaded successfully", ShadowToast.getTextOfLatestToast());

        StartApp.idleUntil(() -> {
            StartApp.runStartedServices();
            return !server.state().bucket(LOG_BUCKET).isEmpty() && archives().isEmpty();
        });
        Map<String, String> uploaded = server.state().bucket(LOG_BUCKET);
        for (String key : uploaded.keySet()) {
            // Every key carries a fixed prefix, the app version, a compact UTC timestamp to
            // milliseconds and a four-digit suffix.
            assertTrue(key, key.matches("log-STOREID-Robolectric-1\\.2\\.201325\\.0-\\d{8}T\\d{6}\\.\\d{3}Z-\\d{4}"));
        }
        assertTrue(String.join("", uploaded.values()).contains(" I LogUploadTest: On the sign-in screen"));
    }

    @Test
    public void logFilesKeepToTheirSizeAndCountLimits() throws Exception {
        StartApp.deviceInIndia();
        StartApp.launch();
        StartApp.runStartedServices();
        // 900 lines of 1,000 characters make about 900,000 characters, some nine files of up to
        // 100,000 bytes, against a limit of four archives, so older archives must be dropped.
        for (int line = 1; line <= 900; line++) {
            Log.i("LogUploadTest", line(line));
            if (line == 700) {
                // A single line of 100,000 characters plus its prefix is more than a file may
                // hold; it must not appear in any archive.
                Log.w("LogUploadTest", "too long " + new String(new char[100000]).replace('\0', 'y'));
            }
        }
        StartApp.idleUntil(() -> read(archives()).contains("line 0800 ") && archives().size() <= 4);

        List<File> archives = archives();
        for (File archive : archives) {
            assertTrue(archive.length() <= 100001);
        }
        // the oldest lines go, but for those of the one archive whose upload is under way
        int olderArchives = 0;
        for (File archive : archives) {
            Matcher line = Pattern.compile("line (\\d{4}) ").matcher(read(Collections.singletonList(archive)));
            if (line.find() && Integer.parseInt(line.group(1)) < 500) {
                olderArchives++;
            }
        }
        assertTrue(olderArchives <= 1);
        assertFalse(read(archives).contains("too long"));
    }

    @Test
    public void anArchiveWhoseUploadFailedIsUploadedByTheHourlyUpload() throws Exception {
        // Stops any log manager still running in this process so that the launch below starts
        // collection afresh.
        LogManager.getInstance().stopService(); // the app starts afresh
        StartApp.deviceInIndia();
        StartApp.launch();
        StartApp.runStartedServices();
        Map<String, Map<String, String>> buckets = ReflectionHelpers.getField(server.state(), "buckets");
        // Without its bucket the server fails the upload; the removed map is kept to be put back
        // for the retry.
        Map<String, String> logs = buckets.remove(LOG_BUCKET);
        // 150 lines of 1,000 characters overflow one file, so at least one archive is made and its
        // upload attempted.
        for (int line = 1; line <= 150; line++) {
            Log.i("LogUploadTest", line(line));
        }
        // A second transfer utility over the same application reads the transfer records the app's
        // own uploads write, so the wait can see a failed one.
        final TransferUtility transfers = new TransferUtility(new AmazonS3Client(), RuntimeEnvironment.getApplication());
        StartApp.idleUntil(() -> {
            StartApp.runStartedServices();
            for (TransferObserver upload : transfers.getTransfersWithType(TransferType.UPLOAD)) {
                if (upload.getState() == TransferState.FAILED) {
                    return true;
                }
            }
            return false;
        });
        // The failure reaches the app through the main looper, so it must run before the bucket
        // returns.
        ShadowLooper.idleMainLooper(); // the app hears of the failure
        buckets.put(LOG_BUCKET, logs);

        // A day is well past the hourly schedule, so the periodic upload comes due and retries the
        // failed archive.
        ShadowSystemClock.advanceBy(1, TimeUnit.DAYS);
        StartApp.idleUntil(() -> {
            StartApp.runStartedServices();
            return !server.state().bucket(LOG_BUCKET).isEmpty();
        });
    }

    @Test
    @Config(instrumentedPackages = "com.amazon.trans.storeapp.logging") // a process of its own, whose log manager reads the setting as it starts
    public void noLogIsCollectedOrUploadedWhileUploadsAreDisabled() throws Exception {
        // Written before launch, since the log manager reads the setting as it starts.
        PrefUtils.writeStringPref(PrefUtils.PrefKey.IS_LOG_UPLOAD_DISABLED, "true");
        StartApp.deviceInIndia();
        Activity login = StartApp.launch();
        StartApp.runStartedServices();

        View background = login.findViewById(R.id.login_relative_layout);
        for (int tap = 0; tap < 5; tap++) {
            background.performClick();
        }
        // With uploads disabled the five-tap gesture reports failure instead of uploading.
        assertEquals("Logs upload failed", ShadowToast.getTextOfLatestToast());
        StartApp.runStartedServices();
        assertFalse(LogManager.getInstance().isServiceRunning());
        assertTrue(server.state().bucket(LOG_BUCKET).isEmpty());
    }

    /**
     * Only names starting "log-" are archives; the active file is left out.
     */
    private List<File> archives() {
        List<File> archives = new ArrayList<File>();
        for (File file : folder.listFiles()) {
            if (file.getName().startsWith("log-")) {
                archives.add(file);
            }
        }
        return archives;
    }

    /** A numbered log line of about 1,000 characters, so that about a hundred fill a log file. */
    private static String line(int number) {
        char[] text = new char[990];
        Arrays.fill(text, 'x');
        // "line " plus four digits and a space is 10 characters, and 990 x's make each line
        // exactly 1,000.
        return String.format("line %04d %s", number, new String(text));
    }

    private static String read(List<File> files) throws Exception {
        StringBuilder text = new StringBuilder();
        for (File file : files) {
            try {
                // The app may delete an archive between the listing and this read; such a file
                // contributes nothing.
                text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (java.nio.file.NoSuchFileException deletedMeanwhile) {
                // an older archive the app has just deleted
            }
        }
        return text.toString();
    }
}
