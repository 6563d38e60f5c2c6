/*
 * Checks the carrier screens' rules one case at a time. It covers what check-in says about a
 * scanned package it cannot accept, how a store with more than one client receives packages, when
 * the carrier checkout marks an extra package ready to return, how the cash to hand over is made
 * up, and what happens when the server refuses a cash handover or a return mark. Each test signs a
 * store in, opens a screen directly or from the storefront, feeds barcodes through
 * CarrierStore.scan, and then checks the screen text and the server's records. Two static helpers
 * build facade packages and pull tracking IDs for the filter test, which needs no screen.
 */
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
import com.amazon.trans.storeapp.activities.ChooseReceiveActivity;
import com.amazon.trans.storeapp.activities.PackageDetailsActivity;
import com.amazon.trans.storeapp.activities.cod.CashPickupActivity;
import com.amazon.trans.storeapp.activities.v2.CarrierCheckoutActivity;
import com.amazon.trans.storeapp.activities.v2.CheckInActivity;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.ClientInfo;
import com.amazon.trans.storeapp.service.facade.model.DropperInfo;
import com.amazon.trans.storeapp.service.facade.model.RecipientInfo;
import com.amazon.trans.storeapp.util.PackagesFilterUtil;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarrierRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void checkInExplainsAPackageOfAnotherStoreAnAlreadyReceivedOneAndAnUnknownId() throws Exception {
        StartApp.signInAs("gupta@kirana.in", "IHS");
        Activity checkIn = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class));
        final TextView count = checkIn.findViewById(R.id.package_count);
        // The counter shows the three expected packages; every refused scan below must leave it at
        // zero.
        StartApp.idleUntil(() -> "0 of 3 packages scanned".equals(count.getText().toString()));
        final TextView caution = checkIn.findViewById(R.id.layout_fail_scan_caution_text);

        // TBA400000002 is expected at another store, so check-in shows a caution instead of
        // counting the package.
        CarrierStore.scan(checkIn, "TBA400000002");
        StartApp.idleUntil(() -> "This package belongs to another Store app store. Do not accept it."
                .equals(caution.getText().toString()));
        // TBA100000001 is already received at this store, so the caution switches to the
        // already-received text.
        CarrierStore.scan(checkIn, "TBA100000001");
        StartApp.idleUntil(() -> "This package is already received at the store.".equals(caution.getText().toString()));
        // An ID the store does not hold gets the not-found message.
        CarrierStore.scan(checkIn, "TBA100000099");
        StartApp.idleUntil(() -> "Package not found at this store. Check the tracking ID.".equals(caution.getText().toString()));
        // After three refused scans the failure panel is visible and nothing has been counted.
        assertEquals(View.VISIBLE, checkIn.findViewById(R.id.fail_scan).getVisibility());
        assertEquals("0 of 3 packages scanned", count.getText().toString());
        // The other store's package keeps its Expected state, so a refused scan changes nothing on
        // the server.
        assertEquals("Expected", server.state().pkg("TBA400000002").getState());
    }

    @Test
    public void aMixedStoreReceivesTheScannedPackagesInOneBatch() throws Exception {
        // This store has two clients, and the assertions below show its storefront tile leads to
        // the choose screen rather than straight to check-in.
        StartApp.signInAs("mehta@mehtastores.in", "IHS,Udaan");
        // the storefront's carrier drop-off tile of a store that isn't IHS-only hands on its counts
        Activity storefront = StartApp.open(StartApp.fromDriverApp("StoreFront"));
        final TextView expected = storefront.findViewById(R.id.storefrontIncomingPkgsCarrierNumber);
        StartApp.idleUntil(() -> "1".equals(expected.getText().toString()));
        ((View) expected.getParent()).performClick();
        Activity choose = StartApp.open(shadowOf(storefront).getNextStartedActivity());
        assertEquals(ChooseReceiveActivity.class, choose.getClass());
        choose.findViewById(R.id.choose_receive_packages_layout).performClick();
        // Choosing to receive packages starts check-in; the intent is kept so check-in's result
        // can be delivered back later.
        Intent checkInIntent = shadowOf(choose).getNextStartedActivity();
        Activity checkIn = StartApp.open(checkInIntent);
        final TextView count = checkIn.findViewById(R.id.package_count);
        StartApp.idleUntil(() -> "0 of 1 packages scanned".equals(count.getText().toString()));
        CarrierStore.scan(checkIn, "TBA400000002");
        TextView next = checkIn.findViewById(R.id.finish_button);
        // With the single expected package scanned, the finish button reads Next, and clicking it
        // finishes check-in.
        assertEquals("Next", next.getText().toString());
        next.performClick();
        assertTrue(checkIn.isFinishing());

        // Check-in's own result intent is passed unchanged to the choose screen, which then starts
        // the success overlay.
        shadowOf(choose).receiveResult(checkInIntent, Activity.RESULT_OK, shadowOf(checkIn).getResultIntent());
        Intent overlayIntent = shadowOf(choose).getNextStartedActivity();
        Activity overlay = StartApp.open(overlayIntent);
        assertEquals("1 package received",
                ((TextView) overlay.findViewById(R.id.packages_processed_success)).getText().toString());
        shadowOf(choose).receiveResult(overlayIntent, Activity.RESULT_OK, null);

        final View confirm = choose.findViewById(R.id.choose_receive_confirm);
        // Once the overlay's result is back, the confirm panel appears and the expected count
        // drops from 1 to 0.
        StartApp.idleUntil(() -> confirm.getVisibility() == View.VISIBLE);
        assertEquals("0", ((TextView) choose.findViewById(R.id.choose_receive_packages_val)).getText().toString());
        // The server now has the package as received at the store, all from the one batch.
        assertEquals("ReceivedAtStore", server.state().pkg("TBA400000002").getSubState());
    }

    @Test
    public void carrierPickupMarksAReceivedPackageReadyToReturnOnlyWhenTheUserConfirms() throws Exception {
        StartApp.signInAs("gupta@kirana.in", "IHS");
        Activity checkout = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), CarrierCheckoutActivity.class));
        final TextView count = checkout.findViewById(R.id.package_count);
        StartApp.idleUntil(() -> "0 of 3 done".equals(count.getText().toString()));

        // TBA100000001 is received at the store but is not among the three to return, so the
        // checkout asks before taking it.
        CarrierStore.scan(checkout, "TBA100000001");
        final View question = checkout.findViewById(R.id.return_all_overlay);
        StartApp.idleUntil(() -> question.getVisibility() == View.VISIBLE);
        assertEquals("This package is not on the list. Return it to Store app anyway?",
                ((TextView) checkout.findViewById(R.id.return_all_text)).getText().toString());
        assertEquals("TBA100000001", ((TextView) checkout.findViewById(R.id.return_all_id)).getText().toString());
        // While the question is shown, the server still has the package as received; asking
        // changes nothing.
        assertEquals("ReceivedAtStore", server.state().pkg("TBA100000001").getSubState());

        checkout.findViewById(R.id.return_all_confirm_button).performClick();
        // Confirming adds the package to the list, so the counter goes from 0 of 3 to 1 of 4.
        StartApp.idleUntil(() -> "1 of 4 done".equals(count.getText().toString()));
        // Confirming also marks the package ReadyToReturn on the server and hides the question
        // overlay.
        assertEquals("ReadyToReturn", server.state().pkg("TBA100000001").getSubState());
        assertEquals(View.GONE, question.getVisibility());
    }

    @Test
    public void aPackageToReturnThatTheCustomerRejectedSaysSoOnItsDetails() throws Exception {
        StartApp.signInAs("gupta@kirana.in", "IHS");
        // The reason code is set directly on the server state before the details screen loads, so
        // the screen reads it from there.
        server.state().pkg("TBA100000005").setUndeliverableReasonCode("RejectedByCustomer");

        final Activity details = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), PackageDetailsActivity.class)
                .putExtra("trackingId", "TBA100000005"));
        final TextView status = details.findViewById(R.id.package_details_package_status);
        // idleUntil waits only for the prefix; the full text then checks that the reason code is
        // shown in words.
        StartApp.idleUntil(() -> status.getText().toString().startsWith("Ready to return:"));
        assertEquals("Ready to return: Rejected by the customer", status.getText().toString());
    }

    @Test
    public void cashToHandOverIsTheCollectedCashPlusTheShortCash() throws Exception {
        StartApp.signInAs("gupta@kirana.in", "IHS");
        // Both amounts come from preferences, not from the server.
        PrefUtils.writeStringPref(PrefKey.AMOUNT_TO_BE_RETURNED, "100.50");
        PrefUtils.writeStringPref(PrefKey.SHORT_CASH, "30");
        // the drawer's cash pickup item
        Activity cash = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), CashPickupActivity.class));
        final TextView total = cash.findViewById(R.id.total_amount);
        // 130.50 is the collected 100.50 plus the short cash of 30.
        StartApp.idleUntil(() -> "130.50".equals(total.getText().toString()));
        // With short cash present, the status names both kinds, and each amount is also shown on
        // its own, as written to preferences.
        assertEquals("Cash collected and short cash are to be handed over",
                ((TextView) cash.findViewById(R.id.cash_status)).getText().toString());
        assertEquals("100.50", ((TextView) cash.findViewById(R.id.cod_amount)).getText().toString());
        assertEquals("30", ((TextView) cash.findViewById(R.id.short_cash_amount)).getText().toString());
    }

    @Test
    public void aCashHandoverTheServerFailsToRecordIsNotShownAsDone() throws Exception {
        StartApp.signInAs("gupta@kirana.in", "IHS");
        PrefUtils.writeStringPref(PrefKey.AMOUNT_TO_BE_RETURNED, "1459.0");
        Activity cash = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), CashPickupActivity.class));
        final TextView total = cash.findViewById(R.id.total_amount);
        StartApp.idleUntil(() -> "1459.0".equals(total.getText().toString()));

        // the server fails while recording the cash (HTTP 500)
        server.state().storeOf("gupta@kirana.in").cashHandedOver = null;
        // The list is nulled only after the total has loaded, so only the handover call fails.
        cash.findViewById(R.id.cash_pickup_button).performClick();
        // The failure surfaces as a toast, and idleUntil waits for it to appear.
        StartApp.idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Update failed. Try again.", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_title)).getText().toString());
        // No overlay is started, so a failed handover is never shown as done.
        assertEquals(null, shadowOf(cash).getNextStartedActivity());
    }

    @Test
    public void returnAndTransferFiltersKeepOnlyTheirPackages() {
        // Three packages share one client ID with different substates, and one has client ID ORDT
        // with the same substate as K1.
        List<com.amazon.trans.storeapp.service.facade.model.Package> packages = Arrays.asList(
                facadePackage("R1", "AmazonTransportationSystems", "ReadyToReturn"),
                facadePackage("R2", "AmazonTransportationSystems", "RejectedByCustomer"),
                facadePackage("K1", "AmazonTransportationSystems", "ReceivedAtStore"),
                facadePackage("O1", "ORDT", "ReceivedAtStore"));
        // The return filter keeps the ReadyToReturn and RejectedByCustomer substates and drops
        // ReceivedAtStore. Each result's tracking ID is the facade's client reference ID.
        assertEquals(Arrays.asList("R1", "R2"), trackingIds(PackagesFilterUtil.filterReturnPackages(packages)));
        // K1 and O1 share a substate, so keeping only O1 shows this filter goes by client ID.
        assertEquals(Arrays.asList("O1"), trackingIds(PackagesFilterUtil.getOrdtPackages(packages)));
    }

    @Test
    public void aFailedReturnMarkEndsTheCarrierPickup() throws Exception {
        StartApp.signInAs("gupta@kirana.in", "IHS");
        final Activity checkout = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), CarrierCheckoutActivity.class));
        final TextView count = checkout.findViewById(R.id.package_count);
        StartApp.idleUntil(() -> "0 of 3 done".equals(count.getText().toString()));
        // received at another store: the server can't mark it ready to return for this one
        CarrierStore.scan(checkout, "TBA400000001");
        final View question = checkout.findViewById(R.id.return_all_overlay);
        StartApp.idleUntil(() -> question.getVisibility() == View.VISIBLE);
        // Confirming asks the server to mark the package ready to return for this store.
        checkout.findViewById(R.id.return_all_confirm_button).performClick();

        // A failed mark finishes the whole checkout rather than leaving it open.
        StartApp.idleUntil(() -> checkout.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title);
        assertEquals("Update failed. Try again.", toast.getText().toString());
        // The server leaves the package's substate unchanged.
        assertEquals("ReceivedAtStore", server.state().pkg("TBA400000001").getSubState());
    }

    /**
     * Builds a facade package whose client reference ID is the tracking ID that the filters'
     * results report, with the package ID formed as PKG- plus that tracking ID.
     */
    private static com.amazon.trans.storeapp.service.facade.model.Package facadePackage(String trackingId,
            String clientId, String subState) {
        com.amazon.trans.storeapp.service.facade.model.Package pkg = new com.amazon.trans.storeapp.service.facade.model.Package();
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setClientId(clientId);
        clientInfo.setClientReferenceId(trackingId);
        pkg.setClientInfo(clientInfo);
        pkg.setPackageId("PKG-" + trackingId);
        pkg.setPurpose("ACCESS_POINT_PICKUP");
        pkg.setState("WithAccessPoint");
        pkg.setSubState(subState);
        pkg.setRecipientInfo(new RecipientInfo());
        pkg.setDropperInfo(new DropperInfo());
        return pkg;
    }

    /**
     * Keeps the filters' order, so the list assertions also check order.
     */
    private static List<String> trackingIds(List<Package> packages) {
        List<String> ids = new ArrayList<String>();
        for (Package pkg : packages) {
            ids.add(pkg.getTrackingId());
        }
        return ids;
    }
}
