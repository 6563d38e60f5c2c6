/*
 * Checks that opening UdaanHomeActivity registers the device's push token with the server.
 * UdaanStore signs in first. Robolectric's setup() drives the activity through creation and
 * resume. The test polls the store's deviceTokens until an entry appears, then compares that entry
 * with the Firebase instance token, the REGISTERED status and the ANDROID platform.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.service.devicetokenservice.model.TokenDetails;
import com.amazon.trans.storeapp.udaan.UdaanStore;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** Push registration: with AMNS_NOTIFICATIONS_SUPPORTED set, the Udaan home registers the device's push token with DTS. */
@RunWith(RobolectricTestRunner.class)
public class UdaanHomeTokenRegistrationTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void udaanHomeRegistersTheDeviceForPushWithTheStore() throws Exception {
        UdaanStore.signIn("owner@sharmastore.in", "sharmagenstore-21");

        Robolectric.buildActivity(UdaanHomeActivity.class).setup();

        final ServerState.Store store = server.state().storeOf("owner@sharmastore.in");
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !store.deviceTokens.isEmpty();
            }
        });
        // Any one entry from the map is taken; this one-registration setup is expected to produce
        // a single entry.
        TokenDetails token = store.deviceTokens.values().iterator().next();
        // The registered token must be the device's own Firebase token, not a made-up one.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token.getPlatformTokenId());
        assertEquals("REGISTERED", token.getDeviceRegistrationStatus());
        assertEquals("ANDROID", token.getPlatform());
    }
}
