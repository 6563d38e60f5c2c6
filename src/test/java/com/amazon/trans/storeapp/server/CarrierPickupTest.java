package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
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

@RunWith(RobolectricTestRunner.class)
public class CarrierPickupTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void carrierPickupReturnsThePackagesAndHandsOverTheCash() throws Exception {
        StartApp.signInAs("gupta@kirana.in", "IHS");
        // the cash to return as the storefront stores it from its summary
        PrefUtils.writeStringPref(PrefKey.AMOUNT_TO_BE_RETURNED, "899.0");
        // the storefront's carrier pickup tile
        final Activity checkout = StartApp.open(new Intent(RuntimeEnvironment.getApplication(),
                StoreApp.getContext().getConfigMap().getActivityClass("CARRIER_PICKUP_STOREFRONT_NEXT")));
        final TextView count = checkout.findViewById(R.id.package_count);
        StartApp.idleUntil(() -> "0 of 3 done".equals(count.getText().toString()));
        CarrierStore.scan(checkout, "TBA100000005");
        CarrierStore.scan(checkout, "TBA100000006");
        assertEquals("2 of 3 done", count.getText().toString());

        checkout.findViewById(R.id.finish_button).performClick();
        Intent completeIntent = shadowOf(checkout).getNextStartedActivity();
        Activity complete = StartApp.open(completeIntent);
        assertEquals(PickupCompleteWithSignature.class, complete.getClass());
        Button proceed = complete.findViewById(R.id.pickup_complete);
        assertEquals("Proceed to cash pickup", proceed.getText().toString());
        proceed.performClick();

        Intent cashIntent = shadowOf(complete).getNextStartedActivity();
        final Activity cash = StartApp.open(cashIntent);
        assertEquals(CashPickupActivity.class, cash.getClass());
        final TextView total = cash.findViewById(R.id.total_amount);
        StartApp.idleUntil(() -> "899.0".equals(total.getText().toString()));
        assertEquals("Cash collected on delivery is to be handed over",
                ((TextView) cash.findViewById(R.id.cash_status)).getText().toString());
        cash.findViewById(R.id.cash_pickup_button).performClick();

        Intent overlayIntent = StartApp.nextStarted(cash);
        Activity overlay = StartApp.open(overlayIntent);
        assertEquals(CarrierPickupSuccessOverlay.class, overlay.getClass());
        assertEquals("₹899.0 and 2 packages handed to the carrier",
                ((TextView) overlay.findViewById(R.id.carrier_pickup_success)).getText().toString());
        ServerState.Store store = server.state().storeOf("gupta@kirana.in");
        assertEquals(0, new BigDecimal("899").compareTo(store.cashHandedOver.get(0).getAmountToReconcile().getValue()));
        assertEquals("TBA100000012", store.cashHandedOver.get(0).getClientInfoList().get(0).getClientReferenceId());
        assertEquals(0, StoreFrontOperations.summary(store).getCashToBeReturned().getValue().signum());

        overlay.findViewById(R.id.success_cross_button).performClick();
        shadowOf(cash).receiveResult(overlayIntent, Activity.RESULT_OK, null);
        assertTrue(cash.isFinishing());
        shadowOf(complete).receiveResult(cashIntent, Activity.RESULT_OK, null);
        StartApp.idleUntil(() -> "Departed".equals(server.state().pkg("TBA100000006").getState())
                && "Departed".equals(server.state().pkg("TBA100000005").getState()));
        assertEquals("ReturnedToCarrier", server.state().pkg("TBA100000005").getSubState());
    }
}
