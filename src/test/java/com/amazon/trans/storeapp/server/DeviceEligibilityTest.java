/*
 * Checks what the app does with the server's minimum Android version after an integrated sign-in:
 * go on to the storefront, warn and then go on, or block. setUp installs the driver app before
 * each test. osMinimum changes the currentOSVersion standard in the server state before the
 * sign-in, so the wait screen reads the changed values. A minimum of 99 keeps the device below it,
 * so the outcome turns on how long ago the standard took effect.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.DeviceIneligibilityActivity;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;

/** The server decides whether the device may run the app (integrated mode, after the sign-in). */
@RunWith(RobolectricTestRunner.class)
public class DeviceEligibilityTest {

    /**
     * A new server state for each test, so a standard changed by osMinimum does not carry into the
     * next test.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        StartApp.installDriverApp();
    }

    @Test
    public void anEligibleDeviceGoesOnToTheStorefront() throws Exception {
        Activity wait = StartApp.open(StartApp.signInAs("gupta@kirana.in", "IHS"));

        // With the server's standards left as they are, the wait screen's next start is the
        // storefront.
        assertEquals(StoreFrontActivity.class.getName(), StartApp.nextStarted(wait).getComponent().getClassName());
    }

    @Test
    public void aDeviceBelowTheMinimumIsBlockedOnceTheGraceDaysAreOver() throws Exception {
        // A start date long past, so the grace days are over.
        osMinimum("99", "2025-01-01");
        Activity wait = StartApp.open(StartApp.signInAs("gupta@kirana.in", "IHS"));

        Intent next = StartApp.nextStarted(wait);
        assertEquals(DeviceIneligibilityActivity.class.getName(), next.getComponent().getClassName());
        // The wait screen finishes as it starts the blocking screen, so it is not left behind it.
        assertTrue(wait.isFinishing());
        Activity blocked = StartApp.open(next);
        // The blocking text names the minimum taken from the server state.
        assertEquals("The Android version on this device is no longer supported. Use a device with Android 99 or"
                + " later to go on.", ((TextView) blocked.findViewById(R.id.device_blocking_screen_text)).getText());
    }

    @Test
    public void withinTheGraceDaysTheDeviceIsWarnedAndGoesOn() throws Exception {
        // The standard took effect ten days ago, counted in calendar days of the Asia/Kolkata
        // zone; the warning checked below gives 20 days left, so 10 + 20 = 30 grace days in all.
        osMinimum("99", LocalDate.now(ZoneId.of("Asia/Kolkata")).minusDays(10).toString());
        Activity wait = StartApp.open(StartApp.signInAs("gupta@kirana.in", "IHS"));

        // Polls until a dialog naming Android 99 is the latest one, since it only appears after
        // the server's answer.
        StartApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && Shadows.shadowOf(
                ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Android 99"));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This device's Android version will stop being supported in 20 days. Move to a device with"
                + " Android 99 or later before then.", Shadows.shadowOf(warning).getMessage().toString());
        // The neutral button closes the warning, and the sign-in then goes on to the storefront.
        warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(StoreFrontActivity.class.getName(), StartApp.nextStarted(wait).getComponent().getClassName());
    }

    private void osMinimum(String minimum, String since) {
        // The standard object is changed in place in the server state; nothing else is needed for
        // the server to use the new values.
        OnboardingOperations.DeviceStandard os = server.state().deviceStandards.get("currentOSVersion");
        os.minimum = minimum;
        os.since = since;
    }
}
