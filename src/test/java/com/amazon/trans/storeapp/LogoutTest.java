/*
 * Signs in to the home activity against the replacement server and picks the logout entry in its
 * navigation drawer. The app must then return to LoginActivity with the account removed. The store
 * id and the directed id must both be empty strings.
 */
package com.amazon.trans.storeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging out from the Udaan drawer. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void logoutFromTheDrawerReturnsToSignIn() throws Exception {
        StartApp.deviceInIndia();
        Intent homeIntent = StartApp.signIn(StartApp.launch(), "owner@sharmastore.in", "secret");
        UdaanHomeActivity home = Robolectric.buildActivity(UdaanHomeActivity.class, homeIntent).setup().get();

        ListView drawer = home.findViewById(R.id.left_drawer);
        String logout = home.getString(R.string.drawer_item_logout);
        // Looks for the drawer's logout entry by comparing the adapter items with the label
        // string, so the position does not depend on the drawer's order.
        int position = 0;
        while (!logout.equals(drawer.getItemAtPosition(position))) {
            position++;
        }
        // The position found is passed as both the position and the id of the click.
        drawer.performItemClick(null, position, position);

        Intent next = StartApp.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(StoreApp.getContext().getAuthManager().getMapAccountManager().getAccount());
        assertEquals("", AppConfig.getStoreId());
        assertEquals("", PrefUtils.getStringPref(PrefKey.DIRECTED_ID, null));
    }
}
