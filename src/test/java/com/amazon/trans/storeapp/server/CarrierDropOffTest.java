/*
 * Runs the carrier drop-off flows against the test server: a store signs in, scans the packages a
 * carrier brings, and the test checks each package's state on the server. The first test follows
 * the check-in screen through DropoffComplete and DropOffSuccessOverlay, handing each result back
 * by hand. The second follows DropoffSelectionActivity into DropoffActivity. It feeds a decode
 * straight into the scanner fragment and types an id that isn't expected there. In both flows the
 * test checks that a package left unscanned stays Expected.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.DropOffSuccessOverlay;
import com.amazon.trans.storeapp.activities.DropoffActivity;
import com.amazon.trans.storeapp.activities.DropoffSelectionActivity;
import com.amazon.trans.storeapp.activities.flowcomplete.DropoffComplete;
import com.amazon.trans.storeapp.activities.v2.CheckInActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureFragment;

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
        StartApp.signInAs("gupta@kirana.in", "IHS");
        // the storefront's carrier drop-off tile of an IHS-only store
        final Activity checkIn = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class));
        // The count text is filled once the expected packages have loaded, so the test waits for 0
        // of 3 before scanning.
        final TextView count = checkIn.findViewById(R.id.package_count);
        StartApp.idleUntil(() -> "0 of 3 packages scanned".equals(count.getText().toString()));

        // Scanning one expected id raises the count to 1 of 3 right away and shows the success
        // mark.
        CarrierStore.scan(checkIn, "TBA100000004");
        assertEquals("1 of 3 packages scanned", count.getText().toString());
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.success_scan).getVisibility());

        // Finishing opens DropoffComplete, which counts only the scanned package, giving 1 of 1.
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
        // Each result is delivered by hand, and DropoffComplete finishes once the overlay's OK
        // reaches it.
        shadowOf(complete).receiveResult(overlayIntent, Activity.RESULT_OK, null);
        assertTrue(complete.isFinishing());
        shadowOf(checkIn).receiveResult(completeIntent, Activity.RESULT_OK, null);

        final Package received = server.state().pkg("TBA100000004");
        // The check-in screen finishes after it handles the completion screen's OK. By then the
        // scanned package is received at the store, while the unscanned TBA100000009 stays
        // Expected.
        StartApp.idleUntil(() -> checkIn.isFinishing());
        assertEquals("WithAccessPoint", received.getState());
        assertEquals("ReceivedAtStore", received.getSubState());
        assertEquals("Expected", server.state().pkg("TBA100000009").getState());
    }

    @Test
    public void olderDropOffListsTheCarriersPackagesReceivesTheScannedOneAndExplainsAnUnknownId() throws Exception {
        StartApp.signInAs("ravi@transferpoint.in", "XPT");
        Activity selection = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), DropoffSelectionActivity.class));
        selection.findViewById(R.id.dropoff_selection_dropoff).performClick();
        Intent dropoffIntent = shadowOf(selection).getNextStartedActivity();
        assertEquals(DropoffActivity.class.getName(), dropoffIntent.getComponent().getClassName());
        Activity dropoff = StartApp.open(dropoffIntent);

        // Instead of using the camera, the decoded result goes straight to the capture fragment
        // nested in the home fragment, both found by their tags.
        android.app.Fragment home = dropoff.getFragmentManager().findFragmentByTag("HOME_FRAGMENT_TAG");
        ((CaptureFragment) home.getChildFragmentManager().findFragmentByTag("CAPTURE_FRAGMENT_TAG"))
                .handleDecode(new Result("TBA300000004", null, null, BarcodeFormat.CODE_128));
        final ExpandableListView list = dropoff.findViewById(R.id.expandable_listview);
        // Group 1 gaining one child shows the scan was checked in, and group 0 keeps the package
        // still expected.
        StartApp.idleUntil(() -> list.getExpandableListAdapter().getChildrenCount(1) == 1);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals("Not scanned", groups.getGroup(0));
        assertEquals("TBA300000005", groups.getChild(0, 0).toString());
        assertEquals("Checked in", groups.getGroup(1));
        assertEquals("TBA300000004", groups.getChild(1, 0).toString());

        // an id typed in that no carrier brought here
        dropoff.findViewById(R.id.search_layout).performClick();
        // Sending the IME search action submits the typed id the same way a scan would.
        EditText typed = dropoff.findViewById(R.id.search_text);
        typed.setText("TBA300000099");
        typed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final TextView caution = dropoff.findViewById(R.id.caution_text);
        // An unknown id shows a caution and turns the flow-complete button into Clear. The first
        // press hides the caution, and the second finishes the drop-off.
        StartApp.idleUntil(() -> "Package not found for this drop-off.".equals(caution.getText().toString()));
        TextView button = dropoff.findViewById(R.id.fragment_home_button_flow_complete);
        assertEquals("Clear", button.getText().toString());
        button.performClick();
        assertEquals(View.INVISIBLE, dropoff.findViewById(R.id.caution_overlay).getVisibility());
        button.performClick();
        assertTrue(dropoff.isFinishing());

        // Only the scanned id is received at the store; the other listed package stays Expected.
        assertEquals("WithAccessPoint", server.state().pkg("TBA300000004").getState());
        assertEquals("ReceivedAtStore", server.state().pkg("TBA300000004").getSubState());
        assertEquals("Expected", server.state().pkg("TBA300000005").getState());
    }
}
