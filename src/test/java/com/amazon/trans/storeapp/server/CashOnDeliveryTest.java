/*
 * Walks one cash on delivery pickup from checkout through the payment breakdown, cash
 * confirmation, proof of delivery and signature to the success overlay. It then checks what the
 * server recorded and how the collected cash shows on the storefront, end of day and cash pickup
 * screens. Each screen is reached with IhsCheckout.opened from the one before, and results are
 * handed back with returnResult in reverse order, innermost screen first. The two text helpers
 * read a TextView's text by ID from a screen or a view, and the other carrier tests use them too.
 */
package com.amazon.trans.storeapp.server;

import static com.amazon.trans.storeapp.server.IhsCheckout.opened;
import static com.amazon.trans.storeapp.server.IhsCheckout.packageOf;
import static com.amazon.trans.storeapp.server.IhsCheckout.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.cod.CODPaymentSuccessOverlay;
import com.amazon.trans.storeapp.activities.cod.CashPickupActivity;
import com.amazon.trans.storeapp.activities.cod.ChoosePaymentTypeWithSignature;
import com.amazon.trans.storeapp.activities.cod.ConfirmCashPayment;
import com.amazon.trans.storeapp.activities.cod.PackagePaymentBreakdown;
import com.amazon.trans.storeapp.activities.flowcomplete.PickupCompleteWithSignature;
import com.amazon.trans.storeapp.activities.pickup.checkout.CODSignatureActivity;
import com.amazon.trans.storeapp.activities.pod.PODSelectorActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * Cash on delivery: the amount due comes from the server, and the cash is recorded there and
 * counted as the store's until the carrier takes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CashOnDeliveryTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void cashForAPickupIsCollectedAndRecordedWithTheServerOnceTheCustomerSigns() throws Exception {
        Activity login = IhsCheckout.signIn();
        ServerState.Store store = server.state().storeOf(IhsCheckout.LOGIN);
        // The camera app is set up before checkout, ahead of the photo step in proof of delivery.
        IhsCheckout.cameraApp();
        // Anita Rao picks up a package to pay for (499.00) and a prepaid one
        final Activity complete = StartApp.open(IhsCheckout.checkOut(login, store, "TBA100000001", "TBA100000002"));
        assertEquals(PickupCompleteWithSignature.class, complete.getClass());
        // Only one of the two packages owes cash, and the completion button reads Collect payment.
        assertEquals("Collect payment", text(complete, R.id.pickup_complete));
        complete.findViewById(R.id.pickup_complete).performClick();

        PackagePaymentBreakdown breakdown = opened(complete, PackagePaymentBreakdown.class);
        // The total counts only the 499.00 package, though both packages are listed.
        assertEquals("₹499.00", text(breakdown, R.id.total_amount));
        ListView rows = breakdown.findViewById(R.id.ListView);
        assertEquals(2, rows.getAdapter().getCount());
        breakdown.findViewById(R.id.button_choose_payment_type).performClick();

        final ChoosePaymentTypeWithSignature choose = opened(breakdown, ChoosePaymentTypeWithSignature.class);
        ListView methods = choose.findViewById(R.id.choose_payment_method_list);
        assertEquals("Pay by cash", methods.getAdapter().getItem(0));
        // Cash is item 0 in the method list.
        methods.performItemClick(null, 0, 0);
        ConfirmCashPayment confirm = opened(choose, ConfirmCashPayment.class);
        assertEquals("₹499.00", text(confirm, R.id.total_amount));
        confirm.findViewById(R.id.button_confirm_cash_payment).performClick();
        // Confirming only sets a result; returnResult passes it back to the choose screen, which
        // then starts proof of delivery.
        returnResult(confirm, choose);

        // proof of delivery: the customer's ID, then the signature
        PODSelectorActivity pod = opened(choose, PODSelectorActivity.class);
        pod.findViewById(R.id.fab).performClick();
        // takePhoto supplies a plain blue image as the customer's ID photo.
        IhsCheckout.takePhoto(pod, Color.BLUE);
        pod.findViewById(R.id.doneBtn).performClick();
        CODSignatureActivity signature = opened(pod, CODSignatureActivity.class);
        // The signature screen carries the confirmed cash amount.
        assertEquals("Cash received: ₹499.00", text(signature, R.id.amountPaid));
        IhsCheckout.sign(signature);
        signature.findViewById(R.id.signature_accept_button).performClick();
        CODPaymentSuccessOverlay overlay = opened(signature, CODPaymentSuccessOverlay.class);
        assertEquals("Amount paid: ₹499.00", text(overlay, R.id.success_amount_paid));
        assertEquals("2 packages picked up by the customer", text(overlay, R.id.packages_processed_success));
        overlay.findViewById(R.id.success_cross_button).performClick();
        // Results go back innermost first: the overlay's to the signature screen, then the
        // signature's to proof of delivery, then that screen's to the choose screen.
        returnResult(overlay, signature);
        returnResult(signature, pod);
        returnResult(pod, choose);

        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The choose screen finishes with a toast once proof of delivery has returned.
                return choose.isFinishing();
            }
        });
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title);
        assertEquals("Customer paid and received the packages", toast.getText().toString());
        // The remaining results unwind the breakdown and then the completion screen, which
        // finishes the checkout.
        returnResult(choose, breakdown);
        returnResult(breakdown, complete);
        assertTrue(complete.isFinishing());

        // Only the package owing cash gets a payment record, in rupees, and its balance due falls
        // to zero.
        assertEquals(1, store.payments.size());
        PaymentDetails cash = store.payments.get(0);
        assertEquals("PKG-TBA100000001", cash.getPackageId());
        assertEquals(new BigDecimal("499.0"), cash.getCashCollected().getValue());
        assertEquals("INR", cash.getCashCollected().getCurrencyCode());
        assertEquals(0, PaymentAndReturnOperations.balanceDue(store, packageOf(store, "TBA100000001")).getValue().signum());
        // Both packages, the prepaid one included, leave the store as picked up.
        for (String trackingId : new String[] {"TBA100000001", "TBA100000002"}) {
            assertEquals("Departed", packageOf(store, trackingId).getState());
            assertEquals("Pickedup", packageOf(store, trackingId).getSubState());
        }

        // the cash is the store's until the carrier takes it: with the seeded ₹1459.00 on the carrier pickup tile,
        // at the end of day and at the cash pickup, which hands it all over
        final Activity storefront = StartApp.open(StartApp.fromDriverApp("StoreFront"));
        // ₹1958.00 is the seeded 1459.00 plus this pickup's 499.00; each screen is waited on while
        // it loads.
        StartApp.idleUntil(() -> "₹1958.00".equals(text(storefront, R.id.storefrontPickupCarrierAmount)));
        final Activity eod = StartApp.open(StartApp.fromDriverApp("EODSummary"));
        StartApp.idleUntil(() -> "₹1958.00".equals(text(eod, R.id.ndr_cash_amount)));
        final Activity cashPickup = StartApp.open(new Intent(storefront, CashPickupActivity.class));
        // The cash pickup shows the same sum in its own format, 1958.0, with no sign and one
        // decimal.
        StartApp.idleUntil(() -> "1958.0".equals(text(cashPickup, R.id.total_amount)));
        cashPickup.findViewById(R.id.cash_pickup_button).performClick();
        // After the handover nothing is left to hand over, and the recorded amount equals 1958 by
        // value.
        StartApp.idleUntil(() -> CarrierOperations.cashToHandOver(store).isEmpty());
        assertEquals(0, new BigDecimal("1958").compareTo(store.cashHandedOver.get(0).getAmountToReconcile().getValue()));
    }

    static String text(Activity screen, int id) {
        // Searches from the window's decor view, so an ID anywhere on the screen can be found.
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        // The cast is unchecked: the ID must name a TextView inside the view, or the call fails.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
