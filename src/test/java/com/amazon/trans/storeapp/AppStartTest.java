/*
 * Boots the app under Robolectric from the launcher intent and checks the sign-in form and the
 * country code stored on first start. It then marks a login as needing a second sign-in step.
 * Signing in with it must open the challenge activity with its not-supported message, and that
 * activity's button must close it.
 */
package com.amazon.trans.storeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.dialogs.MAPChallengeDialog;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentBootsStoreAppAndShowsSignInForm() throws Exception {
        // deviceInIndia sets the SIM country ISO to lower-case in, the time zone and an active
        // Wi-Fi network before launch; the stored code checked below is the upper-case form.
        StartApp.deviceInIndia();
        Activity activity = StartApp.launch();

        assertTrue(RuntimeEnvironment.getApplication() instanceof StoreApp);
        assertTrue(activity instanceof LoginActivity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_login_userEditText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_login_passwordEditText).getVisibility());
        assertEquals("Sign in", ((Button) activity.findViewById(R.id.page_login_loginButton)).getText().toString());
        // first start: the country comes from what the device reports
        assertEquals("IN", PrefUtils.getStringPref(PrefKey.COMPUTED_COUNTRY_CODE, null));

        // an account with two-step verification: the sign-in asks for the second step (FAILURE_MFA) and the
        // challenge screen says so; its button closes it
        MAPAccountManager.SECOND_STEP_LOGINS.add("gupta@kirana.in");
        // signIn idles the main looper, for up to 10 s, until the login screen starts an activity;
        // open then creates and resumes it so its views can be read.
        Activity challenge = StartApp.open(StartApp.signIn(activity, "gupta@kirana.in", "x"));
        assertTrue(challenge instanceof MAPChallengeDialog);
        assertEquals(challenge.getString(R.string.dialog_map_challenge_not_supported),
                ((TextView) challenge.findViewById(R.id.dialog_singleButton_contentTextView)).getText().toString());
        // The single right button is the only way out checked here, and the assertion below only
        // proves the challenge activity is finishing.
        challenge.findViewById(R.id.dialog_singleButton_rightButton).performClick();
        assertTrue(challenge.isFinishing());
    }
}
