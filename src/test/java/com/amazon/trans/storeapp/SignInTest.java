/*
 * Signs in from the launcher against the replacement server and checks where each kind of login
 * leads. A known store associate reaches the home activity with the store id the server holds. A
 * login the server does not know reaches the pre-onboarding page, whose join button opens the
 * onboarding activity. Malformed or empty fields are refused on the form with a field error and no
 * next screen.
 */
package com.amazon.trans.storeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.amazon.trans.storeapp.activities.login.PreOnboardActivity;
import com.amazon.trans.storeapp.activities.login.UdaanOnboardActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

/** Signing in from the launcher; the store comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // Runs before each launch so the SIM country, time zone and Wi-Fi network are in place
        // when the app boots.
        StartApp.deviceInIndia();
    }

    @Test
    public void storeAssociateSignsInToUdaanHome() throws Exception {
        Intent next = StartApp.signIn(StartApp.launch(), "owner@sharmastore.in", "secret");

        assertEquals(UdaanHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sharmagenstore-21", AppConfig.getStoreId());
        // The home activity still not finishing after setup shows it accepted the signed-in state
        // instead of leaving at once.
        assertFalse(Robolectric.buildActivity(UdaanHomeActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void loginTheServerDoesNotKnowGetsTheNotYetAStorePage() throws Exception {
        Intent next = StartApp.signIn(StartApp.launch(), "newshop@example.in", "secret");

        assertEquals(PreOnboardActivity.class.getName(), next.getComponent().getClassName());
        // A login without a store leaves the store id as an empty string, not null.
        assertEquals("", AppConfig.getStoreId());
        Activity choice = StartApp.open(next);
        // the page is shown once: the copy the activity adds of it is not drawn over it
        ArrayList<View> shown = new ArrayList<View>();
        // findViewsWithText searches the whole decor view, so a second copy of the page would make
        // the count 2.
        choice.getWindow().getDecorView().findViewsWithText(shown, "Join Udaan", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        choice.findViewById(R.id.pre_onboarding_udaan_button).performClick();
        // The join button starts its activity directly, so the intent is read at once without the
        // idling nextStarted does.
        next = Shadows.shadowOf(choice).getNextStartedActivity();
        assertEquals(UdaanOnboardActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(UdaanOnboardActivity.class, next).setup().get().isFinishing());
    }

    @Test
    public void malformedLoginIsRefusedOnTheForm() throws Exception {
        // A login containing a space is neither an e-mail nor a 10-digit number, so the form sets
        // the error shown below and starts no screen.
        Activity login = StartApp.launch();
        ((EditText) login.findViewById(R.id.page_login_userEditText)).setText("sharma store");
        ((EditText) login.findViewById(R.id.page_login_passwordEditText)).setText("secret");
        login.findViewById(R.id.page_login_loginButton).performClick();

        assertEquals("Enter a valid e-mail or 10-digit mobile number",
                ((EditText) login.findViewById(R.id.page_login_userEditText)).getError().toString());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedOnTheForm() throws Exception {
        Activity login = StartApp.launch();
        EditText user = login.findViewById(R.id.page_login_userEditText);
        EditText password = login.findViewById(R.id.page_login_passwordEditText);

        // With both fields empty the click reports the user field; only once it is filled does the
        // next click report the missing password.
        login.findViewById(R.id.page_login_loginButton).performClick();
        assertEquals("Enter your e-mail or mobile number", user.getError().toString());

        user.setText("9876543210");
        login.findViewById(R.id.page_login_loginButton).performClick();
        assertEquals("Enter your password", password.getError().toString());
        // Null here means neither click started any screen.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }
}
