/*
 * Checks two card payment rules of the cash on delivery flow, and the rupee amounts it shows,
 * using a checkout of two packages that both owe cash. The breakdown helper signs in, checks out
 * the two packages and opens the payment breakdown. Each test then picks the card method and
 * asserts three things: the toast, that the choose screen stays open, and that the server recorded
 * no payment.
 */
package com.amazon.trans.storeapp.server;

import static com.amazon.trans.storeapp.server.CashOnDeliveryTest.text;
import static com.amazon.trans.storeapp.server.IhsCheckout.opened;
import static com.amazon.trans.storeapp.server.IhsCheckout.packageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.cod.ChoosePaymentTypeWithSignature;
import com.amazon.trans.storeapp.activities.cod.PackagePaymentBreakdown;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

/**
 * The rules cash on delivery rests on: each package's amount due and their total in the store's currency; a
 * card payment the card reader does not complete, and a store without a card account, record nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CashOnDeliveryRulesTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void amountsAreDueInRupeesAndAnUncompletedCardPaymentIsShownAsFailed() throws Exception {
        // The store's server data is fetched before sign-in, so a test can change it before any
        // screen reads it.
        ServerState.Store store = server.state().storeOf(IhsCheckout.LOGIN);
        PackagePaymentBreakdown breakdown = breakdown(store);
        ListView rows = breakdown.findViewById(R.id.ListView);
        // Rows are built with no view to recycle.
        View first = rows.getAdapter().getView(0, null, rows);
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("TBA100000001 ₹499.00", text(first, R.id.cod_payment_child) + " " + text(first, R.id.cod_payment_child_amount));
        assertEquals("TBA100000003 ₹1250.00", text(second, R.id.cod_payment_child) + " " + text(second, R.id.cod_payment_child_amount));
        // ₹1749.00 is 499.00 plus 1250.00, shown with the rupee sign and two decimals.
        assertEquals("₹1749.00", text(breakdown, R.id.total_amount));

        breakdown.findViewById(R.id.button_choose_payment_type).performClick();
        ChoosePaymentTypeWithSignature choose = opened(breakdown, ChoosePaymentTypeWithSignature.class);
        ListView methods = choose.findViewById(R.id.choose_payment_method_list);
        assertEquals("Pay by card", methods.getAdapter().getItem(1));
        // Card is the second item, and performItemClick at position 1 picks it.
        methods.performItemClick(null, 1, 1);

        assertToast("The card payment did not go through. Choose a payment method again.");
        assertFalse(choose.isFinishing());
        // Nothing is recorded: no payment exists, and the package still owes its amount.
        assertTrue(store.payments.isEmpty());
        // BigDecimal equals also compares scale, so the amount must be exactly 1250.0, not 1250.
        assertEquals(new BigDecimal("1250.0"), packageOf(store, "TBA100000003").getAmount().getValue());
        // The package stays with the access point.
        assertEquals("WithAccessPoint", packageOf(store, "TBA100000003").getState());
    }

    @Test
    public void aStoreWithoutACardAccountCannotStartACardPayment() throws Exception {
        ServerState.Store store = server.state().storeOf(IhsCheckout.LOGIN);
        // A null key stands for a store without a card account. It is set before breakdown signs
        // in, so the screens see it from the start.
        store.mposAppKey = null;
        PackagePaymentBreakdown breakdown = breakdown(store);
        breakdown.findViewById(R.id.button_choose_payment_type).performClick();
        ChoosePaymentTypeWithSignature choose = opened(breakdown, ChoosePaymentTypeWithSignature.class);
        ((ListView) choose.findViewById(R.id.choose_payment_method_list)).performItemClick(null, 1, 1);

        // The start itself fails, and still no payment is recorded.
        assertToast("Could not start the card payment");
        assertFalse(choose.isFinishing());
        assertTrue(store.payments.isEmpty());
    }

    /**
     * Both tests reach the breakdown the same way: sign-in, a checkout of TBA100000001 and
     * TBA100000003, and the completion button.
     */
    private static PackagePaymentBreakdown breakdown(ServerState.Store store) throws Exception {
        Activity login = IhsCheckout.signIn();
        Activity complete = StartApp.open(IhsCheckout.checkOut(login, store, "TBA100000001", "TBA100000003"));
        complete.findViewById(R.id.pickup_complete).performClick();
        return opened(complete, PackagePaymentBreakdown.class);
    }

    private static void assertToast(final String text) throws Exception {
        // Waits for a toast with this exact title, so an earlier toast with different text does
        // not end the wait.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null && text.equals(
                        ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString());
            }
        });
    }
}
