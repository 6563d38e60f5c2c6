package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.DropOffSuccessOverlay;
import com.amazon.trans.storeapp.activities.flowcomplete.DropoffComplete;
import com.amazon.trans.storeapp.activities.v2.CheckInActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.Package;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CarrierDropOffTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void carrierDropOffReceivesTheScannedExpectedPackageOnTheServer() throws Exception {
        CarrierStore.signIn("gupta@kirana.in", "IHS");
        // the storefront's carrier drop-off tile of an IHS-only store
        final Activity checkIn = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class));
        final TextView count = checkIn.findViewById(R.id.package_count);
        StartApp.idleUntil(() -> "0 of 3 packages scanned".equals(count.getText().toString()));

        CarrierStore.scan(checkIn, "TBA100000004");
        assertEquals("1 of 3 packages scanned", count.getText().toString());
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.success_scan).getVisibility());

        checkIn.findViewById(R.id.finish_button).performClick();
        Intent completeIntent = shadowOf(checkIn).getNextStartedActivity();
        Activity complete = StartApp.open(completeIntent);
        assertEquals(DropoffComplete.class, complete.getClass());
        assertEquals("1 of 1 done", ((TextView) complete.findViewById(R.id.packages_scanned_dropoff)).getText().toString());

        complete.findViewById(R.id.dropoff_complete).performClick();
        Intent overlayIntent = shadowOf(complete).getNextStartedActivity();
        Activity overlay = StartApp.open(overlayIntent);
        assertEquals(DropOffSuccessOverlay.class, overlay.getClass());
        assertEquals("1 package received",
                ((TextView) overlay.findViewById(R.id.packages_processed_success)).getText().toString());
        overlay.findViewById(R.id.success_cross_button).performClick();
        shadowOf(complete).receiveResult(overlayIntent, Activity.RESULT_OK, null);
        assertTrue(complete.isFinishing());
        shadowOf(checkIn).receiveResult(completeIntent, Activity.RESULT_OK, null);

        final Package received = server.state().pkg("TBA100000004");
        StartApp.idleUntil(() -> checkIn.isFinishing());
        assertEquals("WithAccessPoint", received.getState());
        assertEquals("ReceivedAtStore", received.getSubState());
        assertEquals("Expected", server.state().pkg("TBA100000009").getState());
    }
}
