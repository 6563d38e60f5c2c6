/*
 * Shows the cash-on-delivery total with the currency symbol and asks the user to confirm or cancel
 * the cash payment. Confirming finishes with RESULT_OK so the calling screen can continue.
 * Cancelling finishes without setting a result, so the caller gets Android's default
 * RESULT_CANCELED.
 */
package com.amazon.trans.storeapp.activities.cod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

public class ConfirmCashPayment extends DrawerActionActivity {

    protected TextView totalAmount;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having set a content view that contains home_container; the
        // inflated screen is placed inside that frame.
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.cod_confirm_cash_payment, null);
        frameLayout.addView(v);

        totalAmount = (TextView) v.findViewById(R.id.total_amount);
        // The total_amount format takes the currency symbol first and the total second, so the
        // string resource must keep its arguments in that order.
        String totalAmountMessage = String.format(ResUtils.getString(R.string.total_amount), LocalizedProperties
                        .getCurrency().getSymbol(),
                CODPaymentDetails.getTotal());
        totalAmount.setText(totalAmountMessage);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean superCall = super.onCreateOptionsMenu(menu);

        // The header view belongs to the base layout; the null check skips the title when that
        // layout has no header.
        final TextView header = (TextView) findViewById(R.id.header_text);
        if (header != null) {
            header.setText(R.string.payment_header);
        }
        return superCall;
    }

    public void onClickCancelPayment(final View view) { //close current activity
        finish();
    }

    public void onClickConfirmPayment(final View view) {
        setResult(RESULT_OK);
        finish();
    }
}
