package com.amazon.trans.storeapp.activities.cod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.CarrierPickupSuccessOverlay;
import com.amazon.trans.storeapp.activities.DrawerActionFragmentActivity;
import com.amazon.trans.storeapp.adapters.CashPickupPagerAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.dao.entities.Amount;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.CashUpdateListener;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to show COD amazon payment related information.
 */
public class CashPickupActivity extends DrawerActionFragmentActivity implements AsyncTaskListener, CashUpdateListener {
    /**
     * Used to track the currency denomination.
     */
    private String currencySymbol = "$";

    /**
     * Pager view adapter.
     */
    FragmentPagerAdapter fragmentPagerAdapter;

    /**
     * Reference to the view pager.
     */
    private ViewPager viewPager;

    /**
     * Tracks the total cash amount on device.
     */
    private String totalAmount = "0";

    /**
     * The current payment transactions.
     */
    private List<PaymentDetails> payments;

    /**
     * If can't update Remote with cash data.
     * 1) Don't show success overlay
     * 2) Finish activity
     */
    private boolean noUpdate;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so the remote update runs unless a caller asks otherwise.
        noUpdate = getIntent().getBooleanExtra("NoUpdate", false);
        initView();
    }

    private void initView() {
        final FrameLayout layout = (FrameLayout) findViewById(R.id.home_container);
        final View parentView =
                LayoutInflater.from(this).inflate(R.layout.cod_amazon_payment,
                        null);
        // The drawer padding is adjusted only when the container exists in this layout.
        if (null != layout) {
            layout.addView(parentView);
            //move the left drawer down below the bar.
            final ListView listView = (ListView) findViewById(R.id.left_drawer);
            listView.setPadding(0, (int) ResUtils.getDimen(R.dimen.bar_height), 0, 0);
        }

        // Initialize paging
        viewPager = (ViewPager) findViewById(R.id.cash_pickup_view_pager);
        setPagerTabStripColor();

        // Finally assign Adapter to view pager
        fragmentPagerAdapter = new CashPickupPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(fragmentPagerAdapter);
        viewPager.setCurrentItem(0);
    }

    /**
     * Adds a cash-amount <code>PaymentDetails</code> object to the payments
     * to be reconciled.
     * @param payment cash-amount {@link PaymentDetails} object
     */
    public void addPackageDetail(final PaymentDetails payment) {
        // The list is created on the first add, so it stays null until a payment arrives.
        // onCompletedButtonPressed checks for that.
        if (this.payments == null) {
            this.payments = new ArrayList<PaymentDetails>();
        }
        this.payments.add(payment);
    }

    /**
     *{@inheritDoc}
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // RequestCode.SUCCESS_OVERLAY_REQUEST_CODE is the request code startSuccessOverlay uses.
        // Only an OK result from that overlay closes this screen, and OK is passed on to its
        // caller.
        if (RequestCode.SUCCESS_OVERLAY_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * This method is called on completion of cash screen.
     * @param aView the pressed button
     */
    public void onCompletedButtonPressed(final View aView) {
        // With the NoUpdate extra set, nothing is sent and no overlay is shown. The screen just
        // ends with OK.
        if (!noUpdate) {
            if (payments != null && payments.size() > 0) {
                // The first payment's currency code is used for the whole reconciled amount and
                // for the symbol.
                String currencyCode = payments.get(0).getCashCollected().getCurrencyCode();
                currencySymbol = ResUtils.getSymbolForCurrency(currencyCode);
                // totalAmount is text set through setTotalAmount and starts as "0". Text that is
                // not a number makes parseDouble throw NumberFormatException.
                final double pickupTotal = Double.parseDouble(totalAmount);
                final Amount pickupAmount = new Amount(pickupTotal, currencyCode);
                final AsyncTaskListener listener = CashPickupActivity.this;
                getApplicationContext().getFacadeAgent().updatePackagesAsReconciled(this, listener, R.string.updating_cash_state, pickupAmount, payments);
            } else {
                // With no payments recorded there is nothing to reconcile, so the overlay opens
                // straight away.
                startSuccessOverlay();
            }
        } else {
            finishScreen();
        }
    }

    /**
     * Finishes the screen.
     */
    private void finishScreen() {
            setResult(Activity.RESULT_OK);
            finish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        final TextView header = (TextView) findViewById(R.id.header_text);
        if (header != null) {
            header.setText(ResUtils.getString(R.string.cash_pickup_header));
        }
        return result;
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        // Called when the reconcile update ends. Only a success opens the overlay; after a
        // failure the screen stays, so the cash can be handed over again.
        if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
            startSuccessOverlay();
        } else {
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_update_failed));
        }
    }

    private void startSuccessOverlay() {
        final Intent intent = new Intent(CashPickupActivity.this, CarrierPickupSuccessOverlay.class);
        // The amount goes to the overlay as the unparsed text under the key "PickedupAmount".
        intent.putExtra("PickedupAmount", totalAmount);
        startActivityForResult(intent, RequestCode.SUCCESS_OVERLAY_REQUEST_CODE);
    }

    /**
     * Set the pager tab strip color.
     */
    protected void setPagerTabStripColor() {
        final PagerTabStrip strip = (PagerTabStrip) findViewById(R.id.cash_pickup_view_pager_header);
        // Only TextView children present at this point get the white color.
        for (int index = 0; index < strip.getChildCount(); index++) {
            final View view = strip.getChildAt(index);
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
            }
        }
    }



    /**
     *{@inheritDoc}
     */
    @Override
    public void setTotalAmount(final String amount) {
        totalAmount = amount;
    }
}
