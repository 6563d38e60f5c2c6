/*
 * Checks the telemetry the app writes as it runs. Metrics are appended to
 * files/metrics/metrics.log, and analytics events are read back from log lines under the
 * MobileAnalytics tag. Crash reports are kept under files/crashes/prod until the next start
 * uploads them to the test server. A sushi writer directory is also checked: rotating it keeps a
 * file that was already closed. setUp places the device and stores the application context before
 * each test. Background work is awaited by polling a condition with StartApp.idleUntil rather than
 * with a fixed wait.
 */
package com.amazon.trans.storeapp.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;

import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.writer.FileWriterLoader;
import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.server.ServerState;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Metrics, analytics events and crash reports the app records in the background. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Application context set in setUp; metrics() finds the metrics file under its files
     * directory.
     */
    private Context app;

    @Before
    public void setUp() {
        StartApp.deviceInIndia();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void signInIsCountedAndTimedInTheMetricsFileAndRecordedAsAnalyticsEvents() throws Exception {
        // The package's own launch intent starts the login screen the way the launcher would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, launcher).setup();
        StartApp.signIn(login.get(), "owner@sharmastore.in", "secret");
        // Pausing and stopping the screen closes it, which the ActivityClosed counter checked
        // below depends on.
        login.pause().stop();

        // Polls until the weblab client's success counter appears in the file, then checks
        // everything else against one read of it.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return metrics().contains("ServiceProxyGetTreatmentAssignmentsSuccess");
            }
        });
        String metrics = metrics();
        assertTrue(metrics, metrics.contains("StoreApp-Phase2-Prod/LoginActivity counters={AuthenticationSuccess=1.0}"));
        // (?s) lets .* cross line breaks. Each [^}]* keeps the match inside one braces group, so
        // ActivityOpened and ActivityClosed must both sit in the same counters group, in that
        // order.
        assertTrue(metrics, metrics.matches("(?s).*StoreApp-Phase2-Prod/LoginActivity counters=\\{[^}]*ActivityOpened=1.0"
                + "[^}]*ActivityClosed=1.0} timers=\\{[^}]*ActivityStartedTimer=.*"));
        // a feature counter (CtcfManager) times the step from sign-in to the authorization's outcome
        assertTrue(metrics, metrics.contains("StoreApp-Phase2-Prod/LoginActivity-AuthorizationFork counters={} timers={CtcfTimer="));
        // The counter name carries the status code after ResponseCode:, and the timers group must
        // begin with ServiceLatency.
        assertTrue(metrics, metrics.matches("(?s).*StoreApp-Phase2-Prod/EASY_AUTHORIZE counters=\\{[^}]*ResponseCode:200:"
                + "[^}]*} timers=\\{ServiceLatency:.*"));
        // the weblab client's own metrics go through the same factory
        assertTrue(metrics, metrics.contains("MobileWeblabAndroidClient/" + app.getPackageName() + ":STOREAPP_WEBLAB_PROD"));
        assertTrue(analytics().contains("map_login attributes={result_code=success"));
    }

    @Test
    public void uncaughtExceptionIsKeptAsACrashReportAndUploadedOnTheNextStart() throws Exception {
        // An exception thrown on a bare thread goes to the default uncaught-exception handler.
        // That handler must leave exactly one crash file and upload nothing yet.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("label printer went away");
            }
        });
        worker.start();
        // The handler runs on the dying thread, so join waits until it has finished writing before
        // the directory is listed.
        worker.join();
        final File crashes = new File(app.getFilesDir(), "crashes/prod");
        assertEquals(1, crashes.list().length);
        assertTrue(server.state().crashReports().isEmpty());

        // Calling onCreate again repeats application start-up. Start-up uploads the pending file
        // and removes it, and the wait below watches for that removal.
        RuntimeEnvironment.getApplication().onCreate(); // the app's next start
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return crashes.list().length == 0;
            }
        });
        // The uploaded report has kind crash and domain PROD, matching the prod directory the file
        // was kept in.
        ServerState.CrashReport report = server.state().crashReports().get(0);
        assertEquals("crash", report.kind);
        assertEquals("PROD", report.domain);
        assertTrue(report.report.contains("IllegalStateException: label printer went away"));
    }

    @Test
    public void dozeAndDataSaverChangesAreRecorded() throws Exception {
        // Each shadow state is set before its broadcast, so the receiver reads the new state when
        // it handles the change.
        Shadows.shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsDeviceIdleMode(true);
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        app.sendBroadcast(new Intent(ConnectivityManager.ACTION_RESTRICT_BACKGROUND_CHANGED));
        // Broadcasts are delivered on the main looper, so idling it handles both before the log is
        // read.
        ShadowLooper.idleMainLooper();

        String analytics = analytics();
        assertTrue(analytics, analytics.contains("power_saver_mode attributes={power_saver_mode_status=DOZE_ENABLED"));
        assertTrue(analytics, analytics.contains(
                "data_saver_mode attributes={data_saver_mode_status=RESTRICT_BACKGROUND_STATUS_ENABLED"));
    }

    @Test
    public void eventsOfAFileClosedJustBeforeTheAppStoppedAreKeptForUpload() throws Exception {
        // Builds a writer directory holding one closed file with a single event, as a stop of the
        // app would leave it.
        File sushi = Files.createTempDirectory("sushi").toFile();
        File writerDir = new File(sushi, "writer");
        writerDir.mkdirs();
        File closed = new File(writerDir, "v2_1_eu");
        Files.write(closed.toPath(), "{\"events\":[{\"name\":\"login\"}]}".getBytes(StandardCharsets.UTF_8));

        // The rotation must adopt that existing file as its support file, with its one event, and
        // keep it on disk.
        SushiFile rotated = new FileWriterLoader(sushi).loadSushiWriter().rotate();

        assertEquals(closed, rotated.getSupportFile());
        assertEquals(1, rotated.getEventCount().intValue());
        assertTrue(closed.exists());
    }

    /**
     * Returns the metrics file as UTF-8 text, or an empty string before the first write, so the
     * polling above never fails on a missing file.
     */
    private String metrics() throws Exception {
        File file = new File(app.getFilesDir(), "metrics/metrics.log");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /**
     * Joins every message logged under the MobileAnalytics tag, one per line, for substring
     * checks.
     */
    private static String analytics() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileAnalytics")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }
}
