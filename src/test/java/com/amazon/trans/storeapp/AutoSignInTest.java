/*
 * Checks a second start after the setup has signed in once against this test's replacement server.
 * Online, the login screen shows the earlier login prefilled and locked, and moves on to the home
 * activity by itself. Offline, choosing to sign in as another user removes the account, blanks the
 * stored user id and restarts LoginActivity. That new LoginActivity shows an empty, editable user
 * field.
 */
package com.amazon.trans.storeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A later start with the account still registered signs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class AutoSignInTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void signedInBefore() throws Exception {
        // Runs before each test, so the launch inside every test is a second start with the
        // account still registered.
        StartApp.deviceInIndia();
        StartApp.signIn(StartApp.launch(), "9876543210", "secret");
    }

    @Test
    public void secondStartSignsInByItself() throws Exception {
        Activity login = StartApp.launch();

        EditText user = login.findViewById(R.id.page_login_userEditText);
        assertEquals("9876543210", user.getText().toString());
        // The prefilled field is disabled, so on this path the login cannot be edited before the
        // automatic sign-in.
        assertFalse(user.isEnabled());
        Intent next = StartApp.nextStarted(login);
        assertEquals(UdaanHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signInAsAnotherUserStartsOver() throws Exception {
        // offline, so the start does not sign in by itself and the form stays
        ConnectivityManager networks =
                (ConnectivityManager) StoreApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks each network the ConnectivityManager lists as disconnected before the launch.
        for (NetworkInfo network : networks.getAllNetworkInfo()) {
            Shadows.shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        Activity login = StartApp.launch();
        login.findViewById(R.id.page_reauth_SignInAsAnotherUserTextView).performClick();

        Intent next = StartApp.nextStarted(login);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Switching user both removes the registered account and sets the stored user id to an
        // empty string, not null, as the assertion's default of null would otherwise show.
        assertNull(StoreApp.getContext().getAuthManager().getMapAccountManager().getAccount());
        assertEquals("", PrefUtils.getStringPref(PrefKey.USER_ID, null));
        // The returned intent is opened as a fresh LoginActivity, whose user field is empty and
        // enabled, the opposite of the locked field in the first test.
        EditText user = Robolectric.buildActivity(LoginActivity.class, next).setup().get()
                .findViewById(R.id.page_login_userEditText);
        assertEquals("", user.getText().toString());
        assertTrue(user.isEnabled());
    }
}
