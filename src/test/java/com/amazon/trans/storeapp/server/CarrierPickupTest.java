/*
 * Drives a whole carrier pickup for one signed-in store through Robolectric screens, against the
 * server data that ServerRule holds. The test scans packages on the checkout, goes through the
 * completion screen and hands over cash, then checks both the screen text and the server's
 * records. Each screen is opened from the intent the previous one started, and results are sent
 * back by hand with receiveResult, so the order of the steps follows the app's own navigation. The
 * amount to return is written to preferences before the first screen opens, and the group helper
 * reads the cash pickup's list rows.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.CarrierPickupSuccessOverlay;
import com.amazon.trans.storeapp.activities.cod.CashPickupActivity;
import com.amazon.trans.storeapp.activities.flowcomplete.PickupCompleteWithSignature;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CarrierPickupTest {

    /**
     * JUnit builds a new test instance, and with it a new ServerRule, for each test method;
     * server.state() is the server data that the assertions below read and change.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void carrierPickupReturnsThePackagesAndHandsOverTheCash() throws Exception {
        // Sign-in comes before any screen opens, so the checkout below loads this store's
        // packages.
        StartApp.signInAs("gupta@kirana.in", "IHS");
        // the cash to return as the storefront stores it from its summary
        PrefUtils.writeStringPref(PrefKey.AMOUNT_TO_BE_RETURNED, "1459.0");
        // the storefront's carrier pickup tile
        final Activity checkout = StartApp.open(new Intent(RuntimeEnvironment.getApplication(),
                StoreApp.getContext().getConfigMap().getActivityClass("CARRIER_PICKUP_STOREFRONT_NEXT")));
        final TextView count = checkout.findViewById(R.id.package_count);
        // idleUntil runs the looper until the counter reads 0 of 3, meaning the list of three
        // packages due has loaded; scanning before that point would race the load.
        StartApp.idleUntil(() -> "0 of 3 done".equals(count.getText().toString()));
        // Each scan feeds the barcode to the screen's camera fragment and idles the main looper
        // for a second, so the counter has already updated by the time of the assertion two lines
        // down.
        CarrierStore.scan(checkout, "TBA100000005");
        CarrierStore.scan(checkout, "TBA100000006");
        // Only two of the three packages are scanned; the finish still goes ahead, and the overlay
        // later reports 2 packages handed to the carrier.
        assertEquals("2 of 3 done", count.getText().toString());

        checkout.findViewById(R.id.finish_button).performClick();
        // Under Robolectric, finishing only records the next activity's intent;
        // getNextStartedActivity takes that intent, and StartApp.open builds the screen from it.
        Intent completeIntent = shadowOf(checkout).getNextStartedActivity();
        Activity complete = StartApp.open(completeIntent);
        assertEquals(PickupCompleteWithSignature.class, complete.getClass());
        Button proceed = complete.findViewById(R.id.pickup_complete);
        // The button text shows the flow goes on to cash pickup, since an amount to return is
        // stored.
        assertEquals("Proceed to cash pickup", proceed.getText().toString());
        proceed.performClick();

        Intent cashIntent = shadowOf(complete).getNextStartedActivity();
        final Activity cash = StartApp.open(cashIntent);
        assertEquals(CashPickupActivity.class, cash.getClass());
        final TextView total = cash.findViewById(R.id.total_amount);
        // The total is the preference value exactly as written, 1459.0, once the screen has loaded
        // it.
        StartApp.idleUntil(() -> "1459.0".equals(total.getText().toString()));
        // the cash of the customer's pickup and of the store's door delivery
        final ExpandableListView groups = cash.findViewById(R.id.expandable_listview);
        // The two groups add up to the total: 899.0 picked up by customers plus 560.0 delivered to
        // customers makes 1459.0.
        assertEquals("[Picked up by customers (1) | 899.0, Delivered to customers (1) | 560.0]",
                Arrays.asList(group(groups, 0), group(groups, 1)).toString());
        assertEquals("Cash collected on delivery is to be handed over",
                ((TextView) cash.findViewById(R.id.cash_status)).getText().toString());
        cash.findViewById(R.id.cash_pickup_button).performClick();

        // The overlay's intent is kept because it is needed again to send the overlay's result
        // back to the cash screen.
        Intent overlayIntent = StartApp.nextStarted(cash);
        Activity overlay = StartApp.open(overlayIntent);
        assertEquals(CarrierPickupSuccessOverlay.class, overlay.getClass());
        assertEquals("₹1459.0 and 2 packages handed to the carrier",
                ((TextView) overlay.findViewById(R.id.carrier_pickup_success)).getText().toString());
        ServerState.Store store = server.state().storeOf("gupta@kirana.in");
        // compareTo ignores scale, so the recorded 1459 matches whether it is stored as 1459 or
        // 1459.0; the handover is tied to the client reference of the package whose cash it is.
        assertEquals(0, new BigDecimal("1459").compareTo(store.cashHandedOver.get(0).getAmountToReconcile().getValue()));
        assertEquals("TBA100000012", store.cashHandedOver.get(0).getClientInfoList().get(0).getClientReferenceId());
        // After the handover the summary has no cash left to return, and nothing remains to hand
        // over.
        assertEquals(0, StoreFrontOperations.summary(store).getCashToBeReturned().getValue().signum());
        assertTrue(CarrierOperations.cashToHandOver(store).isEmpty());
        // Today's summary no longer counts the cash handed over as the store's
        final Activity today = StartApp.open(StartApp.fromDriverApp("EODSummary"));
        // ₹0.00 at the end of day confirms that the summary reads the same server state the
        // handover changed.
        StartApp.idleUntil(() -> "₹0.00".equals(CashOnDeliveryTest.text(today, R.id.ndr_cash_amount)));

        overlay.findViewById(R.id.success_cross_button).performClick();
        // Results are delivered by hand, innermost first: the overlay's result goes to the cash
        // screen, which then finishes.
        shadowOf(cash).receiveResult(overlayIntent, Activity.RESULT_OK, null);
        assertTrue(cash.isFinishing());
        // The cash screen's result goes to the completion screen, which is what closes the pickup
        // on the server.
        shadowOf(complete).receiveResult(cashIntent, Activity.RESULT_OK, null);
        // The two scanned packages depart only after that result; idleUntil waits until both show
        // Departed on the server.
        StartApp.idleUntil(() -> "Departed".equals(server.state().pkg("TBA100000006").getState())
                && "Departed".equals(server.state().pkg("TBA100000005").getState()));
        assertEquals("ReturnedToCarrier", server.state().pkg("TBA100000005").getSubState());
    }

    /** The group's title and amount as the cash pickup's list shows them. */
    private static String group(ExpandableListView list, int position) {
        // getGroupView builds the row with no view to recycle, so the fields read come from a
        // fresh view for that position.
        View view = list.getExpandableListAdapter().getGroupView(position, false, null, list);
        // Joined as title | amount to match the assertion's format; the count field here holds the
        // group's amount.
        return CashOnDeliveryTest.text(view, R.id.package_group_name) + " | "
                + CashOnDeliveryTest.text(view, R.id.package_group_packages_count);
    }
}
