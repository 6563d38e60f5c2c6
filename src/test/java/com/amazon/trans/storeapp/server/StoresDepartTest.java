/*
 * Checks the stores-depart scan against the server. The test signs in with type "XPT" and opens
 * StoresDepartActivity directly. It scans one of the two containers and finishes. The scanned
 * container must be departed on the server, while the one left unscanned keeps its state.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.flowcomplete.StoresDepartComplete;
import com.amazon.trans.storeapp.activities.v2.StoresDepartActivity;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresDepartTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void storesDepartDepartsTheScannedTransferContainer() throws Exception {
        StartApp.signInAs("ravi@transferpoint.in", "XPT");
        // the storefront's stores depart tile
        final Activity depart = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), StoresDepartActivity.class));
        final TextView count = depart.findViewById(R.id.package_count);
        // "0 of 2 done" shows that both containers have loaded before the scan.
        StartApp.idleUntil(() -> "0 of 2 done".equals(count.getText().toString()));
        CarrierStore.scan(depart, "CNT300000003");
        assertEquals("1 of 2 done", count.getText().toString());

        depart.findViewById(R.id.finish_button).performClick();
        Activity complete = StartApp.open(shadowOf(depart).getNextStartedActivity());
        assertEquals(StoresDepartComplete.class, complete.getClass());
        // The completion screen counts only the scanned container: 1 of 1.
        assertEquals("1 of 1 packages", ((TextView) complete.findViewById(R.id.packages_scanned_pickup)).getText().toString());
        Button done = complete.findViewById(R.id.pickup_complete);
        assertEquals("Finish pickup", done.getText().toString());
        done.performClick();

        // The server marks the scanned container Departed with sub-state Pickedup. The unscanned
        // CNT300000004 stays WithAccessPoint.
        StartApp.idleUntil(() -> "Departed".equals(server.state().pkg("CNT300000003").getState()));
        assertEquals("Pickedup", server.state().pkg("CNT300000003").getSubState());
        assertEquals("WithAccessPoint", server.state().pkg("CNT300000004").getState());
    }
}
