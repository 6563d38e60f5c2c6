/*
 * Robolectric tests of the end-of-day count screen against the stores held in the ServerRule
 * state. Each test installs the driver app and signs a store in, then opens the count screen
 * either from a driver-app intent or directly. It waits in loaded until the counts are filled and
 * then checks them. It closes the store or opens the lists behind the counts, then checks the
 * screen started next, the latest toast and the store's closedDays, packages and other server
 * records. The rows helper renders every adapter position of a list, and find looks a package up
 * by tracking id.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.rabbit.android.integration.services.RabbitSDKService;
import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.EODCountActivity;
import com.amazon.trans.storeapp.activities.ForceEODActivity;
import com.amazon.trans.storeapp.activities.InStoreCashEODListActivity;
import com.amazon.trans.storeapp.activities.InStorePackageEODListActivity;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.Package;

import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The end-of-day count and the store's close. */
@RunWith(RobolectricTestRunner.class)
public class EndOfDayTest {

    private static final String JOSHI = "joshi@joshistore.in";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void closingTheStoreForTodayBringsItsDeliveriesBackAndRecordsTheDay() throws Exception {
        StartApp.installDriverApp();
        StartApp.signInAs(JOSHI, "IHS");
        // This opens the screen through the EODSummary entry that the driver app uses.
        Activity eod = StartApp.open(StartApp.fromDriverApp("EODSummary"));
        Button close = loaded(eod);

        // Three packages are with the store, none are completed, and ₹599.00 in cash is held.
        assertEquals("3 packages", text(eod, R.id.ndr_eod_item_count));
        assertEquals("0 packages", text(eod, R.id.ndr_completed_pkgs_amount));
        assertEquals("₹599.00", text(eod, R.id.ndr_cash_amount));
        assertEquals("Close store for today", close.getText().toString());
        close.performClick();
        // Closing for today asks for confirmation before sending the close.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(StoreFrontActivity.class.getName(), StartApp.nextStarted(eod).getComponent().getClassName());
        assertEquals("Store closed", toast());
        ServerState.Store store = server.state().storeOf(JOSHI);
        // closedDays stores each day as an ISO date string, and only today is recorded.
        assertEquals(Collections.singletonList(LocalDate.now().toString()), store.closedDays);
        // Closing brings the store's out-for-delivery packages back to ReceivedAtStore.
        assertEquals("ReceivedAtStore", find(store, "TBA500000001").getSubState());
        assertEquals("ReceivedAtStore", find(store, "TBA500000002").getSubState());
    }

    @Test
    public void aPackageTheDriverAppDeliveredThatTheServerStillHoldsKeepsTheStoreOpen() throws Exception {
        StartApp.installDriverApp();
        StartApp.signInAs(JOSHI, "IHS");
        // The driver app's itinerary marks a package as delivered while the server still holds it
        // with the store.
        RabbitSDKService.ITINERARY.put("TBA500000001", "DELIVERED");

        // Here the count screen is opened directly rather than from the driver-app entry.
        Activity eod = StartApp.open(new Intent(eodIntentContext(), EODCountActivity.class));
        Button close = loaded(eod);

        // The mismatch message is shown and the close button stays disabled.
        assertEquals(View.VISIBLE, eod.findViewById(R.id.msg_eodcount_rabbit_diff).getVisibility());
        assertFalse(close.isEnabled());
    }

    @Test
    public void theForcedCloseClosesYesterdayAndACloseWithAStaleCountIsRefused() throws Exception {
        StartApp.installDriverApp();
        StartApp.signInAs(JOSHI, "IHS");
        // Today's count loads before yesterday is closed, so it is stale by the time of the later
        // close.
        Activity today = StartApp.open(new Intent(eodIntentContext(), EODCountActivity.class));
        Button closeToday = loaded(today);

        // setup drives the activity through create, start and resume, so its button can be clicked
        // at once.
        Activity force = Robolectric.buildActivity(ForceEODActivity.class).setup().get();
        force.findViewById(R.id.force_eod_close_store_button).performClick();
        Activity yesterday = StartApp.open(StartApp.nextStarted(force));
        Button closeYesterday = loaded(yesterday);
        assertEquals("Close store for yesterday", closeYesterday.getText().toString());
        // Closing for yesterday needs no confirmation dialog and goes straight on to the
        // storefront.
        closeYesterday.performClick();
        assertEquals(StoreFrontActivity.class.getName(), StartApp.nextStarted(yesterday).getComponent().getClassName());

        closeToday.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The server refuses the stale close. The count screen is started again and a failure
        // toast is shown.
        assertEquals(EODCountActivity.class.getName(), StartApp.nextStarted(today).getComponent().getClassName());
        assertEquals("Update failed. Try again.", toast());
        // Only yesterday appears in closedDays, so the refused close recorded nothing.
        assertEquals(Arrays.asList(LocalDate.now().minusDays(1).toString()), server.state().storeOf(JOSHI).closedDays);
    }

    @Test
    public void theCountsOpenTheListsOfThePackagesAndTheCashWithTheStore() throws Exception {
        StartApp.installDriverApp();
        StartApp.signInAs(JOSHI, "IHS");
        Activity eod = StartApp.open(StartApp.fromDriverApp("EODSummary"));
        loaded(eod);

        eod.findViewById(R.id.ndr_pkg_count_ll).performClick();
        Activity packages = StartApp.open(StartApp.nextStarted(eod));
        assertEquals(InStorePackageEODListActivity.class, packages.getClass());
        // The package list has one row for each of the three packages counted on the summary.
        assertEquals(3, rows(packages, R.id.ndr_eod_pkgs_in_store_list).size());
        eod.findViewById(R.id.ndr_cash_count_ll).performClick();
        Activity cash = StartApp.open(StartApp.nextStarted(eod));
        assertEquals(InStoreCashEODListActivity.class, cash.getClass());
        // The cash list shows the single package whose ₹599.00 makes up the cash total.
        assertEquals(Collections.singletonList("TBA500000004 ₹599.00"), rows(cash, R.id.ndr_eod_cash_in_store_list));
    }

    @Test
    public void aTransferPointsCountShowsTheShipmentsOutWithAssociatesAndTheCashTheyBroughtBack() throws Exception {
        ServerState.Store store = server.state().storeOf("kumar@transferpoint.in");
        // A single cash debrief of 700 becomes the cash that the associates brought back.
        DeliveryDebriefOperations.CashDebrief debrief = new DeliveryDebriefOperations.CashDebrief();
        debrief.actualAmount = 700.0;
        store.cashDebriefs.add(debrief);
        // Two shipments are taken away from this associate. The three that remain are the ones
        // counted and listed below.
        store.associateShipments.get("DA-SURESH").removeAll(Arrays.asList("TBA600000001", "TBA600000002"));
        StartApp.signInAs("kumar@transferpoint.in", "XPT");
        final Activity eod = StartApp.open(StartApp.fromDriverApp("EODSummary"));
        // This screen fills its own count and cash views, so the wait here replaces loaded.
        StartApp.idleUntil(() -> text(eod, R.id.ndr_eod_item_xpt_count).length() > 0 && text(eod, R.id.ndr_cash_amount_xpt).length() > 0);

        assertEquals("3 packages", text(eod, R.id.ndr_eod_item_xpt_count));
        assertEquals("₹700.00", text(eod, R.id.ndr_cash_amount_xpt));
        eod.findViewById(R.id.ndr_pkg_count_xpt_ll).performClick();
        Activity list = StartApp.open(StartApp.nextStarted(eod));
        assertEquals(Arrays.asList("TBA600000003 Tarun Bose", "TBA600000004 Usha Nair", "TBA600000005 Vivek Jain"),
                rows(list, R.id.ndr_eod_pkgs_in_store_list));
    }

    /** The texts of each row the list shows, joined by a space. */
    private static java.util.List<String> rows(Activity activity, int id) {
        android.widget.ListView list = activity.findViewById(id);
        java.util.List<String> rows = new java.util.ArrayList<String>();
        // Each position is rendered fresh, with no view to reuse. A row's first two children must
        // be TextViews, or the casts fail.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText());
        }
        return rows;
    }

    private static android.content.Context eodIntentContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The close button, once the packages with the store and those completed have loaded. */
    private static Button loaded(final Activity eod) throws Exception {
        // The null check comes first because the completed-packages view may not exist yet, and
        // text would fail on it.
        StartApp.idleUntil(() -> eod.findViewById(R.id.ndr_completed_pkgs_amount) != null
                && text(eod, R.id.ndr_completed_pkgs_amount).length() > 0 && text(eod, R.id.ndr_eod_item_count).length() > 0
                && text(eod, R.id.ndr_cash_amount).length() > 0);
        return eod.findViewById(R.id.ndr_eodcount_confirm_button);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString();
    }

    /**
     * This is a linear search on the client reference id that returns null when nothing matches.
     */
    static Package find(ServerState.Store store, String trackingId) {
        for (Package pkg : store.packages) {
            if (pkg.getClientInfo().getClientReferenceId().equals(trackingId)) {
                return pkg;
            }
        }
        return null;
    }
}
