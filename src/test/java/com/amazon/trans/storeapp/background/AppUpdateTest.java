/*
 * Drives the app's self-update path against the fake server held by the rule. A test publishes a
 * release or none, signs in from the launch screen and runs the services the sign-in started. It
 * then watches the download finish, the file's path and version land in preferences, the next home
 * resume hand the file to the installer, and the package-replaced broadcast clear the stored path.
 * Before each test the updater singleton is stopped and dropped, since static fields outlive a
 * test under Robolectric. A separate test checks version comparison on example pairs.
 */
package com.amazon.trans.storeapp.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amazon.madsota.Updater;
import com.amazon.madsota.service.InstallerService;
import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.Utils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * JUnit builds a new test instance per test, so each test gets a fresh rule and server state
     * to seed.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Each test starts the app anew; Robolectric keeps the updater's static state from earlier tests' sign-ins. */
    @Before
    public void newAppProcess() {
        // Stopping first halts whatever the earlier instance set going; nulling the field alone
        // would only drop the reference to it.
        if (Updater.getInstance() != null) {
            Updater.getInstance().stop();
        }
        ReflectionHelpers.setStaticField(Updater.class, "updater", null);
    }

    @Test
    public void aNewerReleaseIsDownloadedAfterSignInAndHandedToTheInstallerOnTheNextHomeResume() throws Exception {
        // 1.2.201401.0 is greater than 1.2.201325.0 by the first case of the version test below;
        // the last argument is the file's content, compared byte for byte after the download.
        server.state().release("EasyApp", "Store app", "1.2.201401.0", "storeapp-1.2.201401.0.apk", "store app 1.2.201401.0");
        Intent home = signInAndCheck();
        // the device reports the screen the sign-in opened as its top task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Seeds the shadow ActivityManager with one running task whose top activity is the home
        // screen the sign-in opened.
        task.topActivity = home.getComponent();
        Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // Keeps completing pending downloads until at least one has completed, that is, until the
        // app has enqueued the release file.
        StartApp.idleUntil(() -> StartApp.completeDownloads() > 0);
        // The path preference is written only after a download completes, so it needs a wait of
        // its own.
        StartApp.idleUntil(() -> PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH, null) != null);
        File apk = new File(PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH, null));
        assertEquals("store app 1.2.201401.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        assertEquals("1.2.201401.0", PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH_VERSION, null));

        // Creating and resuming the home screen with the sign-in's own intent is the home resume
        // that commits the downloaded file to the installer.
        Robolectric.buildActivity(UdaanHomeActivity.class, home).setup();
        ShadowLooper.idleMainLooper();

        // the installer took the session the app committed and reports back to the app's installer service
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = Shadows.shadowOf(app).getAllStartedServices();
        // Only the most recent service start is checked: the installer's status report to the
        // app's installer service.
        Intent status = started.get(started.size() - 1);
        assertEquals(InstallerService.class.getName(), status.getComponent().getClassName());
        assertEquals(Updater.PACKAGE_INSTALLED_ACTION, status.getAction());

        // Stands in for the installed update replacing the app; the stored download path is
        // expected to be cleared afterwards.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        assertNull(PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH, null));
    }

    @Test
    public void withNoNewerReleaseNothingIsDownloaded() throws Exception {
        // No release was published, so the checker should log that no update is available and
        // enqueue nothing.
        signInAndCheck();
        StartApp.idleUntil(() -> ShadowLog.getLogsForTag("MadsUpdateListener").stream()
                .anyMatch(log -> log.msg.contains("update not available")));
        assertEquals(0, StartApp.completeDownloads());
        assertNull(PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_APP_DOWNLOADED_FILE_PATH_VERSION, null));
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // Parts compare as numbers, so 10 beats 9; with an equal prefix the longer version wins; a
        // numeric part beats a non-numeric one; equal versions, a shorter one against its
        // trailing-zero form, and null are not greater.
        assertTrue(Utils.checkVersionGreater("1.2.201401.0", "1.2.201325.0"));
        assertTrue(Utils.checkVersionGreater("1.10", "1.9.9"));
        assertTrue(Utils.checkVersionGreater("1.2.201325.0.1", "1.2.201325.0"));
        assertTrue(Utils.checkVersionGreater("1.2.201325.1", "1.2.201325.x"));
        assertFalse(Utils.checkVersionGreater("1.2.201325.0", "1.2.201325.0"));
        assertFalse(Utils.checkVersionGreater("1.2.201325", "1.2.201325.0"));
        assertFalse(Utils.checkVersionGreater("1.1.999999.9", "1.2.201325.0"));
        assertFalse(Utils.checkVersionGreater(null, "1.2.201325.0"));
    }

    /** Signs in, then runs the update checker the sign-in started; returns the home screen it opened. */
    private static Intent signInAndCheck() throws Exception {
        StartApp.deviceInIndia();
        // The sign-in returns the intent of the home screen it opened, reused above to build that
        // screen.
        Activity login = StartApp.launch();
        Intent home = StartApp.signIn(login, "owner@sharmastore.in", "x");
        // Running the started services is what runs the update checker the sign-in started.
        StartApp.runStartedServices();
        return home;
    }
}
