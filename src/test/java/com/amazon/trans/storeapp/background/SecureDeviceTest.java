/*
 * Drives the device-security gate under Robolectric. Each test first removes the policy's device
 * admin through the shadowed DevicePolicyManager. It then walks PolicySetupActivity through
 * activating the admin and, when the lock doesn't comply, a screen-lock step, and checks that
 * LoginActivity is started only once the device complies. Robolectric only records the system
 * intents the gate starts, so the test plays the user's part by setting the shadow's active admin
 * and password-sufficient flag between steps. StartApp.deviceInIndia is called before anything
 * else in each test.
 */
package com.amazon.trans.storeapp.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.policy.Policy;
import com.amazon.trans.storeapp.policy.PolicySetupActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDevicePolicyManager;

/** The config requires a secured device; an unsecured one is gated until it complies. */
@RunWith(RobolectricTestRunner.class)
public class SecureDeviceTest {

    /**
     * JUnit creates this rule afresh for each test, so every test gets its own server.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void unsecuredDeviceIsSentToPolicySetupAndOnToSignInOnceItComplies() throws Exception {
        StartApp.deviceInIndia();
        Context app = RuntimeEnvironment.getApplication();
        DevicePolicyManager devicePolicy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ShadowDevicePolicyManager shadowPolicy = Shadows.shadowOf(devicePolicy);
        Policy policy = new Policy(app);
        // With no admin and an insufficient password the device is fully unsecured, so the gate
        // has both of its steps to ask for.
        devicePolicy.removeActiveAdmin(policy.getPolicyAdmin());
        shadowPolicy.setActivePasswordSufficient(false);

        // The launched sign-in screen finishes itself at once and only starts the gate.
        Activity login = StartApp.launch();
        assertTrue(login.isFinishing());
        Intent gate = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(PolicySetupActivity.class.getName(), gate.getComponent().getClassName());

        // the gate asks for the device admin first; the user activates it
        ActivityController<PolicySetupActivity> setup = Robolectric.buildActivity(PolicySetupActivity.class, gate).setup();
        ShadowActivity shadowSetup = Shadows.shadowOf(setup.get());
        // The add-admin request is only recorded. The test activates the admin on the shadow and
        // then delivers RESULT_OK, so the admin is already active when the gate handles the
        // result.
        ShadowActivity.IntentForResult addAdmin = shadowSetup.getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, addAdmin.intent.getAction());
        shadowPolicy.setActiveAdmin(policy.getPolicyAdmin());
        shadowSetup.receiveResult(addAdmin.intent, Activity.RESULT_OK, null);

        // then for a screen lock of the policy's quality
        assertEquals(app.getString(R.string.setup_message_enforce_policy),
                ((TextView) setup.get().findViewById(R.id.setup_message)).getText().toString());
        // Activating the admin has already applied the policy's minimum quality,
        // PASSWORD_QUALITY_SOMETHING, to that admin.
        assertEquals(DevicePolicyManager.PASSWORD_QUALITY_SOMETHING, devicePolicy.getPasswordQuality(policy.getPolicyAdmin()));
        setup.get().findViewById(R.id.setup_action_btn).performClick();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, shadowSetup.getNextStartedActivity().getAction());
        // resetPassword's boolean result becomes the shadow's sufficient flag, so the lock counts
        // as compliant only if setting it succeeded.
        shadowPolicy.setActivePasswordSufficient(devicePolicy.resetPassword("2580", 0));

        // Pausing and resuming stands for coming back from the lock-screen settings, and on resume
        // the gate starts the sign-in.
        setup.pause().resume();
        Intent next = shadowSetup.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in opened from the gate stays up this time instead of handing over again.
        assertFalse(Robolectric.buildActivity(LoginActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void activatingTheAdminOnADeviceWhoseLockAlreadyCompliesOpensTheSignInOnce() throws Exception {
        StartApp.deviceInIndia();
        Context app = RuntimeEnvironment.getApplication();
        DevicePolicyManager devicePolicy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        Policy policy = new Policy(app);
        devicePolicy.removeActiveAdmin(policy.getPolicyAdmin());
        // Here the lock already complies, so the only thing missing is the admin.
        Shadows.shadowOf(devicePolicy).setActivePasswordSufficient(true);

        // The gate is built without an intent, which opens it directly rather than through the
        // sign-in.
        ActivityController<PolicySetupActivity> setup = Robolectric.buildActivity(PolicySetupActivity.class).setup();
        ShadowActivity shadowSetup = Shadows.shadowOf(setup.get());
        ShadowActivity.IntentForResult addAdmin = shadowSetup.getNextStartedActivityForResult();
        Shadows.shadowOf(devicePolicy).setActiveAdmin(policy.getPolicyAdmin());
        shadowSetup.receiveResult(addAdmin.intent, Activity.RESULT_OK, null);

        // Once the admin result arrives, the gate goes straight to sign-in with no lock step.
        assertEquals(LoginActivity.class.getName(), shadowSetup.getNextStartedActivity().getComponent().getClassName());
        // a finishing activity is not resumed again, so its onResume starts no second sign-in
        assertTrue(setup.get().isFinishing());
    }
}
