/*
 * Drives the newer customer checkout end to end under Robolectric. openCheckout taps the
 * storefront's customer-pickup tile and waits for a four-package list, and scan pushes a decoded
 * barcode into the nested capture fragment. clickItem and returnResult walk a package through its
 * details screen and its reject or lost screen, then hand each screen's result back to the screen
 * that started it. After each outcome the test checks the "n of 4 done" counter, then polls the
 * rule's server state until the rejected, lost and handed-over packages reach their expected
 * states. openCheckout, scan and lastToast are package-visible so other pickup tests can reuse
 * them.
 */
package com.amazon.trans.storeapp.storefront;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.PackageDetailsWithCheckoutActivity;
import com.amazon.trans.storeapp.activities.flowcomplete.PickupCompleteWithSignature;
import com.amazon.trans.storeapp.activities.pod.PODSelectorActivity;
import com.amazon.trans.storeapp.activities.v2.CustomerCheckoutActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Customer pickup v2, from the storefront tile to the packages delivered on the server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerPickupTest {

    /**
     * JUnit applies an instance rule around each test method, so each test works against its own
     * server state, read back through server.state().
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theCustomersPackagesAreScannedOneRejectedAndTheRestDelivered() throws Exception {
        Activity checkout = openCheckout(server);
        ListView list = listOf(checkout);
        // The customer has four packages waiting, and every later counter is out of these four.
        assertEquals(4, list.getAdapter().getCount());

        // Scanning a listed package counts it as done at once: the success banner echoes the id
        // and the counter moves from 0 to 1.
        scan(checkout, "TBA100000002");
        assertEquals("TBA100000002", StoreFrontTest.text(checkout, R.id.layout_success_scan_text));
        assertEquals("1 of 4 done", StoreFrontTest.text(checkout, R.id.package_count));

        // reject another of the customer's packages from its details
        Intent detailsIntent = clickItem(checkout, list, "TBA100000003");
        Activity details = StartApp.open(detailsIntent);
        // Tapping reject starts the reject-reason screen. The shadow only records the start, so
        // the screen is opened by hand from the recorded intent.
        details.findViewById(R.id.package_details_rejected).performClick();
        Intent rejectIntent = shadowOf(details).getNextStartedActivity();
        Activity reject = StartApp.open(rejectIntent);
        ((RadioButton) reject.findViewById(R.id.reject_reason_damaged)).setChecked(true);
        // Confirming only sets the reject screen's result. Neither the details screen nor the
        // checkout sees it until returnResult passes it up.
        reject.findViewById(R.id.reject_package_confirm_button).performClick();
        // Results go back innermost first, reject to details and then details to checkout. Only
        // after both does the counter count the rejected package (2 of 4).
        returnResult(details, rejectIntent, reject);
        returnResult(checkout, detailsIntent, details);
        assertEquals("2 of 4 done", StoreFrontTest.text(checkout, R.id.package_count));

        // a third is lost; nothing here handles one on hold, so its details offer none
        Intent lostDetailsIntent = clickItem(checkout, list, "TBA100000011");
        Activity lostDetails = StartApp.open(lostDetailsIntent);
        // The details screen must have no hold view at all, so findViewById returns null rather
        // than a hidden view.
        assertNull(lostDetails.findViewById(R.id.package_details_hold));
        lostDetails.findViewById(R.id.package_details_lost).performClick();
        Intent lostIntent = shadowOf(lostDetails).getNextStartedActivity();
        Activity lost = StartApp.open(lostIntent);
        lost.findViewById(R.id.lost_package_confirm_button).performClick();
        returnResult(lostDetails, lostIntent, lost);
        returnResult(checkout, lostDetailsIntent, lostDetails);
        assertEquals("3 of 4 done", StoreFrontTest.text(checkout, R.id.package_count));

        // Finishing with one package still untouched still moves on to the signature screen.
        checkout.findViewById(R.id.finish_button).performClick();
        Intent next = shadowOf(checkout).getNextStartedActivity();
        assertEquals(PickupCompleteWithSignature.class.getName(), next.getComponent().getClassName());
        // Only the scanned package is counted here: four packages minus one rejected, one lost and
        // one never touched leaves 1.
        assertEquals(1, next.getIntExtra("TotalCount", 0));
        final Package rejected = server.state().pkg("TBA100000003");
        // The server is updated asynchronously, so idleUntil keeps running the looper and
        // re-reading this same Package object. The wait ends only once the server changes that
        // object's sub-state.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "RejectedByCustomer".equals(rejected.getSubState());
            }
        });
        // The damaged reason chosen on the reject screen reaches the server as this reason code.
        assertEquals("04", rejected.getUndeliverableReasonCode());
        final Package lostOne = server.state().pkg("TBA100000011");
        StartApp.idleUntil(() -> "Lost".equals(lostOne.getSubState()));

        Activity complete = StartApp.open(next);
        assertEquals("Picked up by: Anita Rao", StoreFrontTest.text(complete, R.id.carrier_pickup_pickup));
        complete.findViewById(R.id.pickup_complete).performClick();
        Intent proof = shadowOf(complete).getNextStartedActivity();
        assertEquals(PODSelectorActivity.class.getName(), proof.getComponent().getClassName());
        // The proof-of-delivery selector is answered with RESULT_OK and no data, which is what
        // lets the completion screen send the handed-over package as delivered.
        shadowOf(complete).receiveResult(proof, Activity.RESULT_OK, null);
        final Package delivered = server.state().pkg("TBA100000002");
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Departed".equals(delivered.getState());
            }
        });
        assertEquals("Pickedup", delivered.getSubState());
        // After the OK answer, the completion screen closes itself.
        assertTrue(complete.isFinishing());
    }

    static Activity openCheckout(ServerRule server) throws Exception {
        Activity storefront = IhsStore.home("gupta@kirana.in");
        // Waiting for the tile's count first makes sure the checkout opens only after the server's
        // packages have loaded.
        StoreFrontTest.waitForText(storefront, R.id.storefrontPickupCustomerNumber, "4");
        ((View) storefront.findViewById(R.id.storefrontPickupCustomerNumber).getParent()).performClick();
        final Activity checkout = StartApp.open(shadowOf(storefront).getNextStartedActivity());
        assertTrue(checkout instanceof CustomerCheckoutActivity);
        // The checkout list is ready once its counter reads 0 of 4.
        StoreFrontTest.waitForText(checkout, R.id.package_count, "0 of 4 done");
        return checkout;
    }

    static ListView listOf(Activity checkout) {
        // The list lives in a child fragment of the container fragment and is found by tag; its
        // ListView carries the standard android list id.
        return (ListView) container(checkout).getChildFragmentManager().findFragmentByTag("LIST_FRAGMENT_TAG")
                .getView().findViewById(android.R.id.list);
    }

    /** Feeds the tracking id to the capture fragment as a decoded barcode, once it decodes again. */
    static void scan(Activity checkout, String trackingId) {
        // Advancing the paused main looper by two seconds runs any delayed tasks first. This lets
        // a capture fragment that waits between decodes accept this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment scanFragment = container(checkout).getChildFragmentManager().findFragmentByTag("SCAN_FRAGMENT_TAG");
        // The capture fragment sits inside the outer scan fragment under the same tag, so the
        // lookup is made twice, once in each fragment manager.
        CaptureFragment capture = (CaptureFragment) scanFragment.getChildFragmentManager()
                .findFragmentByTag("SCAN_FRAGMENT_TAG");
        capture.handleDecode(new Result(trackingId, null, null, BarcodeFormat.CODE_128));
        // Idling afterwards runs the work the decode posted, so the banner and counter are already
        // updated when scan returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (the app's toasts show their own view). */
    static String lastToast() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title))
                .getText().toString();
    }

    private static Fragment container(Activity checkout) {
        return checkout.getFragmentManager().findFragmentByTag("CONTAINER_FRAGMENT");
    }

    private static Intent clickItem(Activity checkout, ListView list, String trackingId) throws Exception {
        // Each row is built fresh with getView and a null convertView, so a package is found even
        // if its row is off screen. The position is also passed as the item id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (trackingId.equals(((android.widget.TextView) row.findViewById(R.id.package_icon_item_packages_id))
                    .getText().toString())) {
                list.performItemClick(row, i, i);
                // peek reads the intent started for a result without removing it from the queue.
                // The assert checks that the click opened the details screen.
                Intent intent = shadowOf(checkout).peekNextStartedActivityForResult().intent;
                assertEquals(PackageDetailsWithCheckoutActivity.class.getName(), intent.getComponent().getClassName());
                return intent;
            }
        }
        // Reaching the end of the loop means no row shows that tracking id.
        throw new AssertionError("No row " + trackingId);
    }

    /** Hands the result the child screen set back to the screen that started it. */
    private static void returnResult(Activity parent, Intent started, Activity child) {
        org.robolectric.shadows.ShadowActivity shadowChild = shadowOf(child);
        // The child's result code and intent are whatever its confirm click set. Idling lets the
        // parent act on them before the caller checks any counter.
        shadowOf(parent).receiveResult(started, shadowChild.getResultCode(), shadowChild.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
