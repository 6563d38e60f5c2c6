/*
 * Covers the older pickup flow: the test signs in, opens HomeActivity with a plain intent, taps
 * pickup and feeds one decoded barcode to the capture fragment inside the pickup screen's home
 * fragment. The scan splits the customer's packages into expandable groups. mark then drives each
 * unscanned package through its details and confirm screens, passing each result back up before
 * the next step. Finishing leads to the signature screen, whose OK answer hands over the scanned
 * package. Every outcome is checked by polling the rule's server state.
 */
package com.amazon.trans.storeapp.storefront;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.HomeActivity;
import com.amazon.trans.storeapp.activities.PickupActivity;
import com.amazon.trans.storeapp.activities.flowcomplete.PickupCompleteWithSignature;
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

import java.util.concurrent.Callable;

/**
 * Customer pickup v1, on the older home opened as LoginTemporalActivity opens its configured home:
 * a scan finds the customer's packages, one is held, one lost and the scanned one delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerPickupV1Test {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aScanListsTheCustomersPackagesAndEachOutcomeReachesTheServer() throws Exception {
        // Sign-in has to be stored before HomeActivity is opened, since the home is created
        // straight from an intent with no login screen.
        StartApp.signInAs("gupta@kirana.in", "IHS");
        // the intent LoginTemporalActivity starts its configured home with
        Activity home = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.home_pickup_button).performClick();
        Intent pickupIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(PickupActivity.class.getName(), pickupIntent.getComponent().getClassName());
        Activity pickup = StartApp.open(pickupIntent);

        // The capture fragment is a child of the pickup screen's home fragment, so it is looked up
        // in that fragment's child manager.
        Fragment fragment = pickup.getFragmentManager().findFragmentByTag("HOME_FRAGMENT_TAG");
        ((CaptureFragment) fragment.getChildFragmentManager().findFragmentByTag("CAPTURE_FRAGMENT_TAG"))
                .handleDecode(new Result("TBA100000002", null, null, BarcodeFormat.CODE_128));
        final ExpandableListView list = pickup.findViewById(R.id.expandable_listview);
        // The grouping appears only after the server answers. The test waits until group 1, the
        // handed-over group, holds exactly the one scanned package.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getChildrenCount(1) == 1;
            }
        });
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        // Group 0 holds the not-scanned packages and group 1 the handed-over ones; the two
        // unscanned packages are listed in group 0 in this order.
        assertEquals("Not scanned", groups.getGroup(0));
        assertEquals("[TBA100000001, TBA100000011]", children(groups, 0));
        assertEquals("Handed over", groups.getGroup(1));
        assertEquals("[TBA100000002]", children(groups, 1));

        mark(pickup, list, "TBA100000001", R.id.package_details_hold);
        mark(pickup, list, "TBA100000011", R.id.package_details_lost);
        // After both marks, group 2 holds the held package and group 3 the lost one. The adapter
        // is fetched again for these checks.
        assertEquals("[TBA100000001]", children(list.getExpandableListAdapter(), 2));
        assertEquals("[TBA100000011]", children(list.getExpandableListAdapter(), 3));

        pickup.findViewById(R.id.fragment_home_button_flow_complete).performClick();
        Intent next = shadowOf(pickup).getNextStartedActivity();
        assertEquals(PickupCompleteWithSignature.class.getName(), next.getComponent().getClassName());
        final Package held = server.state().pkg("TBA100000001");
        final Package lost = server.state().pkg("TBA100000011");
        // One wait covers both asynchronous server updates. The held package then stays
        // WithAccessPoint while the lost one becomes Undeliverable.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "HoldForCustomerInstruction".equals(held.getSubState()) && "Lost".equals(lost.getSubState());
            }
        });
        assertEquals("WithAccessPoint", held.getState());
        assertEquals("Undeliverable", lost.getState());

        Activity complete = StartApp.open(next);
        complete.findViewById(R.id.pickup_complete).performClick();
        // The screen started by the completion button is answered with RESULT_OK straight away,
        // without being opened.
        shadowOf(complete).receiveResult(shadowOf(complete).getNextStartedActivity(), Activity.RESULT_OK, null);
        final Package delivered = server.state().pkg("TBA100000002");
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scanned package is delivered only after that OK answer, ending as Departed
                // with sub-state Pickedup.
                return "Pickedup".equals(delivered.getSubState());
            }
        });
        assertEquals("Departed", delivered.getState());
    }

    /**
     * Builds the same "[a, b]" form that List.toString gives from the group's children, so an
     * empty group yields "[]".
     */
    private static String children(ExpandableListAdapter adapter, int group) {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            out.append(i > 0 ? ", " : "").append(adapter.getChild(group, i));
        }
        return out.append("]").toString();
    }

    /** Opens the package's details from the list, taps the mark button and confirms, as the user does. */
    private static void mark(Activity pickup, ExpandableListView list, String trackingId, int button) throws Exception {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        int child = 0;
        // The search covers only group 0, the not-scanned group, and has no upper bound, so the id
        // must be among that group's children.
        while (!trackingId.equals(adapter.getChild(0, child))) {
            child++;
        }
        // Item clicks on an ExpandableListView take flat positions, which count group headers too.
        // With group 0 expanded, its child 1 is at flat position 2: the header is 0 and child 0 is
        // 1.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
        list.performItemClick(null, position, adapter.getChildId(0, child));
        Intent detailsIntent = shadowOf(pickup).peekNextStartedActivityForResult().intent;
        Activity details = StartApp.open(detailsIntent);
        details.findViewById(button).performClick();
        Intent confirmIntent = shadowOf(details).getNextStartedActivity();
        Activity confirm = StartApp.open(confirmIntent);
        // Both the hold and the lost confirm screens are confirmed through the view with this id.
        confirm.findViewById(R.id.lost_package_confirm_button).performClick();
        // Results go back innermost first, with a looper idle after each. This way the details
        // screen has set its own result before that result is passed to the pickup screen.
        shadowOf(details).receiveResult(confirmIntent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(pickup).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
