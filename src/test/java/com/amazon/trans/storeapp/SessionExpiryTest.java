/*
 * Both tests start from a store session signed in by the setup method against the replacement
 * server. The first makes the server expire the login's sessions. The next launch must then go to
 * LoginActivity with a session-expired toast, the account removed and the store id empty. The
 * second registers a different account on the device, and opening the home activity with the
 * earlier intent must send the user to LoginActivity.
 */
package com.amazon.trans.storeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A session the server has ended, or a device account that changed, sends the user back to sign in. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    private static final String LOGIN = "owner@sharmastore.in";

    @Rule
    public ServerRule server = new ServerRule();

    private Intent home;

    @Before
    public void signedIn() throws Exception {
        StartApp.deviceInIndia();
        // The intent of the screen reached after sign-in is kept so the second test can open the
        // home activity with it.
        home = StartApp.signIn(StartApp.launch(), LOGIN, "secret");
    }

    @Test
    public void sessionEndedByTheServerLogsOutOnTheNextStart() throws Exception {
        // Only the server's record changes here; the effect shows when the app launches again
        // below.
        server.state().expireSessions(LOGIN);

        Intent next = StartApp.nextStarted(StartApp.launch());

        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The toast is read through its custom view's toast_title text view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title);
        assertEquals("Your session has expired. Please sign in again.", toast.getText().toString());
        assertNull(StoreApp.getContext().getAuthManager().getMapAccountManager().getAccount());
        assertEquals("", AppConfig.getStoreId());
    }

    @Test
    public void udaanHomeSendsBackToSignInWhenTheDeviceAccountChanged() throws Exception {
        // Registers a second login on the device through MAPAccountManager, so the home activity
        // opened below finds an account other than the one signed in by the setup.
        Bundle other = new Bundle();
        other.putString("authAccount", "9876543210");
        other.putString("password", "secret");
        new MAPAccountManager(StoreApp.getContext()).registerAccount(null, other, null, null);

        UdaanHomeActivity udaanHome = Robolectric.buildActivity(UdaanHomeActivity.class, home).setup().get();

        assertEquals(LoginActivity.class.getName(), StartApp.nextStarted(udaanHome).getComponent().getClassName());
    }
}
