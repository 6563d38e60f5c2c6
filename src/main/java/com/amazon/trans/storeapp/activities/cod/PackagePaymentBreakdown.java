/*
 * Lists the cash-on-delivery packages, each with its tracking id and amount, beneath the overall
 * total, and leads on to choosing a payment type. The list and the total come from static state in
 * CODPaymentDetails, which both the activity and its adapter read. Tapping the payment type starts
 * the activity class configured under CHOOSE_PAYMENT_NEXT and waits for its result. When that
 * screen returns RESULT_OK, this screen also finishes with RESULT_OK, so a confirmed payment is
 * passed back up the chain of screens.
 */
package com.amazon.trans.storeapp.activities.cod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;

public class PackagePaymentBreakdown extends DrawerActionActivity {

    private final String TAG = getClass().getSimpleName();
    protected CustomAdapter mAdapter;
    /**
     * Matched in onActivityResult; results carrying any other request code are ignored.
     */
    private static final int PICKUP_COMPLETE_REQUEST_CODE = 11;
    private ListView listView;
    TextView totalAmount;
    private static final String CHOOSE_PAYMENT_NEXT = "CHOOSE_PAYMENT_NEXT";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View v = inflater.inflate(R.layout.payment_breakdown_parent, null);
        frameLayout.addView(v);

        totalAmount = (TextView) v.findViewById(R.id.total_amount);
        String totalAmountMessage = String.format(ResUtils.getString(R.string.total_amount), LocalizedProperties
                        .getCurrency().getSymbol(),
                CODPaymentDetails.getTotal());
        totalAmount.setText(totalAmountMessage);

        listView = (ListView) v.findViewById(R.id.ListView);
        // The adapter's list sets only the row count, while getView reads each row's text from
        // CODPaymentDetails by position, so the package list and those lookups must stay in step.
        mAdapter = new CustomAdapter(this, (ArrayList) CODPaymentDetails.getPkgs());
        listView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean superCall = super.onCreateOptionsMenu(menu);

        final TextView header = (TextView) findViewById(R.id.header_text);
        if (header != null) {
            header.setText(R.string.payment_header);
        }
        return superCall;
    }

    public void onClickCancelPayment(final View view) { //close current activity
        finish();
    }

    public void onClickPaymentType(final View view) {
        // The next screen is chosen from the config map rather than fixed here, so the payment
        // flow can differ by configuration.
        Class<?> classObj = getApplicationContext().getConfigMap().getClassValue(CHOOSE_PAYMENT_NEXT);
        Intent i = new Intent(getApplicationContext(), classObj);
        startActivityForResult(i, PICKUP_COMPLETE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any result other than RESULT_OK, such as a cancel on the next screen, leaves this list
        // open for another try.
        if (PICKUP_COMPLETE_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Binds package rows by position to CODPaymentDetails rather than to the item strings held by
     * the base ArrayAdapter.
     */
    class CustomAdapter extends ArrayAdapter<String> {

        protected ArrayList<String> mItems;
        protected Context mContext;

        @SuppressWarnings("unchecked")
        public CustomAdapter(Context context, ArrayList items) {
            super(context, R.layout.cod_payment_breakdown, items);
            mContext = context;
            mItems = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one and inflates a new row only
            // when it does not.
            if(view == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.cod_payment_breakdown, null);
            }

            ((TextView) view.findViewById(R.id.cod_payment_child)).setText(CODPaymentDetails.getPackageTrackingId(position));
            ((TextView) view.findViewById(R.id.cod_payment_child_amount)).setText(String.format(
                            ResUtils.getString(R.string.total_amount),
                            LocalizedProperties
                                    .getCurrency().getSymbol(),
                            CODPaymentDetails.getPackageCodAmount(position)));
            return view;
        }

    }
}
