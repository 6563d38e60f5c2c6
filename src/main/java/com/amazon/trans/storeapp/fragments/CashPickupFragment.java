/*
 * Fetches payment records page by page through the facade agent and totals the cash collected for
 * pickups and deliveries. onCreateView sends the first request and attaches a
 * CashPickupListFragment child. Each response comes back through onTaskExecuted, which hands every
 * record to the hosting CashPickupActivity and keeps it as a Package. When the response carries a
 * pagination key, it asks for the next page. Otherwise it fills the cash summary from the amounts
 * the constructor read from preferences. After each processed response, including a failed one,
 * the accumulated packages and totals are pushed into the child list, which then redraws. The host
 * activity must be both a CashPickupActivity and a CashUpdateListener.
 */
package com.amazon.trans.storeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.cod.CashPickupActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.CashUpdateListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationOutput;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CashPickupFragment extends Fragment implements AsyncTaskListener {

    /** Log tag. */
    private static final String TAG = CashPickupFragment.class.getSimpleName();
    /** The child fragment manager. */
    private FragmentManager childFragmentManager;
    /** The pickup amount. */
    private BigDecimal pickupAmount = new BigDecimal(0.0);
    /** The delivery amount. */
    private BigDecimal deliveryAmount = new BigDecimal(0.0);
    /** The pickups. */
    private int pickups;
    /** The deliveries. */
    private int deliveries;
    /** The payments. */
    private List<PaymentDetails> payments;
    /** The start date. */
    private Date startDate;
    /** The end date. */
    private Date endDate;

    /** The date format long. */
    private final String dateFormatLong = "yyyy-MM-dd | h:mm a";

    /** The date format short. */
    private final String dateFormatShort = "d MMM";

    /** The amount to be returned. */
    private BigDecimal amountToBeReturned;
    /** The short cash amount. */
    private BigDecimal shortCashAmount;

    /** The currency symbol. */
    private String currencySymbol = "$";

    /** The cash pickup fragment tag. */
    private final String cashPickupFragmentTag = this.getTag();

    /** The cash reconciled. */
    private boolean cashReconciled = true;

    /** The cash pickup list fragment. */
    private CashPickupListFragment cashPickupListFragment = new CashPickupListFragment();

    /** The packages. */
    private List<Package> packages = new ArrayList<Package>();

    /**
     * Gets the single instance of CashPickupFragment.
     *
     * @param dateOffset the date offset
     * @return single instance of CashPickupFragment
     */
    public static CashPickupFragment getInstance(int dateOffset) {
        // Storing the offset in the arguments bundle keeps it across fragment re-creation, which
        // constructor parameters would not survive.
        CashPickupFragment fragment = new CashPickupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("dateOffset", dateOffset);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Instantiates a new cash pickup fragment.
     */
    public CashPickupFragment() {
        // Both amounts default to "0", so with nothing stored they are zero. The stored strings
        // are parsed with BigDecimal(String), which throws NumberFormatException on text that is
        // not a decimal number.
        String shortCashAmountStr = PrefUtils.getStringPref(PrefKey.SHORT_CASH, "0");
        String amountToBeReturnedStr = PrefUtils.getStringPref(PrefKey.AMOUNT_TO_BE_RETURNED, "0");

        shortCashAmount = new BigDecimal(shortCashAmountStr);
        amountToBeReturned = new BigDecimal(amountToBeReturnedStr);
    }

    /**
     * Load current details.
     *
     * @param paginationKey the pagination key
     */
    private void loadCurrentData(String paginationKey) {
        ((StoreApp)getActivity().getApplicationContext()).getFacadeAgent().getPackagesForReconciliationTillYesterday(getActivity(), this, R.string.load_cash_info, paginationKey);
    }

    /**
     * Load empty fragment.
     */
    private void loadEmptyFragment() {
        // This does the same work as loadInformation: with no payments, the summary still shows
        // the stored amounts.
        updateCashInfo();
    }

    /**
     * Load information.
     */
    private void loadInformation() {
        // This is only reached on the final page, so the summary is drawn once, after all pages
        // are in.
        updateCashInfo();
    }

    /**
     * Task executed get packages for reconciliation.
     *
     * @param result the result
     */
    private void onTaskExecutedGetPackagesForReconciliation(TaskResult result) {
        // Any exception in this block is caught below and reported like a failed call. That
        // includes a host that is not a CashPickupActivity and a record without a cash value. In
        // that case the child list is not updated.
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "GetPackagesForReconcilationSucccess", Priority.NORMAL);
                GetPackagesForReconciliationOutput getPackagesForReconciliationOutput = (GetPackagesForReconciliationOutput) result.getData();
                if (getPackagesForReconciliationOutput != null) {
                    // Each page overwrites this flag, so the value from the last page received
                    // decides the status text.
                    this.cashReconciled = getPackagesForReconciliationOutput.getPaymentReconciled();
                    this.payments = getPackagesForReconciliationOutput.getPaymentDetailsList();
                    if (payments != null) {
                        // Totals and counts are never reset between pages, so they add up across
                        // all of them. For example, pickups of 10 and 5 on page one and 3 on page
                        // two give pickupAmount 18 and pickups 3.
                        for (PaymentDetails paymentDetail : payments) {
                            ((CashPickupActivity) getActivity()).addPackageDetail(paymentDetail);
                            PackageType type = PackageType.getPackageType(paymentDetail.getPurpose());
                            BigDecimal cashCollected = paymentDetail.getCashCollected().getValue();
                            // The symbol is overwritten for each record, so the last record's
                            // currency code wins.
                            currencySymbol = ResUtils.getSymbolForCurrency(paymentDetail
                                    .getCashCollected().getCurrencyCode());
                            // Every record is kept as a package, even when its purpose is neither
                            // PICKUP nor DELIVERY. Those other records are not counted in either
                            // total.
                            packages.add(Package.toPackage(paymentDetail));
                            if (PackageType.PICKUP.equals(type)) {
                                pickupAmount = pickupAmount.add(cashCollected);
                                pickups += 1;
                            } else if (PackageType.DELIVERY.equals(type)) {
                                deliveryAmount = deliveryAmount.add(cashCollected);
                                deliveries += 1;
                            }
                            // The start date is set only once, and only if at least one record
                            // arrives. It is the current moment minus one day, so a first record
                            // handled at 10:00 gives 10:00 yesterday.
                            if (startDate == null) {
                                Calendar cal = Calendar.getInstance();
                                cal.add(Calendar.DATE, -1);
                                startDate = cal.getTime();
                            }
                            if (endDate == null) {
                                endDate = new Date();
                            }
                        }
                    }

                    String paginationKey = getPackagesForReconciliationOutput.getPaginationKey();
                    // A non-null key sends another request, whose response comes back through
                    // onTaskExecuted into this method again. Only this page's list is checked
                    // here, but both remaining branches end up calling updateCashInfo.
                    if (paginationKey != null) {
                        loadCurrentData(paginationKey);
                    } else if (!CollectionUtils.isEmpty(getPackagesForReconciliationOutput.getPaymentDetailsList())) {
                        loadInformation();
                    } else {
                        loadEmptyFragment();
                    }
                }
            } else {
                // A failed call still falls through to the child update below, which then shows
                // whatever earlier pages collected.
                Metrics.recordCounter(TAG, "GetPackagesForReconcilationFailed", Priority.NORMAL);
                MediaUtils.playErrorAudio();
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail), Toast.LENGTH_LONG);
            }
            // The child gets a reference to the same list that keeps growing, and it is redrawn
            // after every page, not just the last one.
            cashPickupListFragment.setPackages(packages);
            cashPickupListFragment.setDeliveryAmount(deliveryAmount);
            cashPickupListFragment.setPickupAmount(pickupAmount);
            cashPickupListFragment.initView();
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "GetPackagesForReconcilationException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            MediaUtils.playErrorAudio();
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail), Toast.LENGTH_LONG);
            LogUtils.e(TAG, "Exception while processing get pkgs for reconciliation response", e);
        }
    }

    /**
     * Update cash info.
     */
    private void updateCashInfo() {
        // The views are looked up through the activity, so they are found only once this
        // fragment's layout is attached to it.
        TextView codAmount = (TextView) getActivity().findViewById(R.id.cod_amount);
        TextView shortCashAmountTextView = (TextView) getActivity().findViewById(R.id.short_cash_amount);
        TextView totalAmount = (TextView) getActivity().findViewById(R.id.total_amount);

        codAmount.setText(amountToBeReturned.toString());
        shortCashAmountTextView.setText(shortCashAmount.toString());
        // The total owed is the amount to return plus the short cash, for example 120.50 + 30 =
        // 150.50. The same total is also passed to the host through CashUpdateListener.
        BigDecimal amountNeeded = amountToBeReturned.add(shortCashAmount);
        totalAmount.setText(amountNeeded.toString());

        TextView cashStatusTextView = (TextView) getActivity().findViewById(R.id.cash_status);

        // Settlement in progress overrides every amount-based message. Otherwise: both amounts
        // zero shows the green "no cash" message, both non-zero shows both pending, only short
        // cash zero shows pending COD, and only amount to return zero shows pending short cash.
        if (!cashReconciled) {
            cashStatusTextView.setText(ResUtils.getString(R.string.cash_settlement_in_progress));
        } else {
            if ((shortCashAmount.compareTo(BigDecimal.ZERO) == 0)
                && (amountToBeReturned.compareTo(BigDecimal.ZERO) == 0)) {
                cashStatusTextView.setText(ResUtils.getString(R.string.no_cash_to_pickup));
                cashStatusTextView.setTextColor(ResUtils.getColor(R.color.green_text));
            } else if ((shortCashAmount.compareTo(BigDecimal.ZERO) != 0)
                       && (amountToBeReturned.compareTo(BigDecimal.ZERO) != 0)) {
                cashStatusTextView.setText(ResUtils.getString(R.string.pending_cod_and_short_cash));
            } else if (shortCashAmount.compareTo(BigDecimal.ZERO) == 0) {
                cashStatusTextView.setText(ResUtils.getString(R.string.pending_cod_cash));
            } else {
                cashStatusTextView.setText(ResUtils.getString(R.string.pending_short_cash));
            }
        }
        ((CashUpdateListener)getActivity()).setTotalAmount(amountNeeded.toString());
    }

    /*
     * On Create view. (non-Javadoc)
     *
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
     * android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View cashPickupView = inflater.inflate(R.layout.cod_amazon_payment_fragment, container, false);

        // The first request goes out with no pagination key.
        loadCurrentData(null);

        childFragmentManager = this.getChildFragmentManager();
        childFragmentManager.beginTransaction().replace(R.id.customer_pickups, cashPickupListFragment, cashPickupFragmentTag).commit();

        Intent intent = getActivity().getIntent();
        // The NoUpdate extra only changes the confirm button's label; nothing else here depends on
        // it.
        boolean noUpdateMode = intent.getBooleanExtra("NoUpdate", Boolean.FALSE);
        Button pickupConfirmation = (Button) cashPickupView.findViewById(R.id.cash_pickup_button);
        if (noUpdateMode) {
            pickupConfirmation.setText(ResUtils.getString(R.string.finish));
        }
        return cashPickupView;
    }

    /*
     * On Task Executed.
     *
     * @see
     * com.amazon.trans.storeapp.asynctasks.AsyncTaskListener#onTaskExecuted(com
     * .amazon.trans.storeapp.asynctasks.TaskResult)
     */
    @Override
    public void onTaskExecuted(TaskResult result) {
        // Only the reconciliation result is handled; results for any other operation are ignored.
        ServiceOperation operation = (ServiceOperation) result.getOperation();
        switch (operation) {
        case GET_PACKAGES_FOR_RECONCILIATION:
            onTaskExecutedGetPackagesForReconciliation(result);
            break;
        default:
            break;
        }
    }

}
