/*
 * Reconciles the cash an associate hands in against an expected amount passed in the intent, then
 * reports the result to the server. onCreate reads the extras, wires the reason spinner and the
 * finish slider, and calls populateAmount, which either locks the actual amount field or attaches
 * a text watcher. The watcher compares the typed amount with the expected amount and shows a short
 * or excess label and the reason spinner. Picking a spinner entry maps its display text to a
 * server code. Completing the slide checks connectivity, then finishes at once or sends the
 * reconciliation. The result arrives in onTaskExecuted, which shows a success or failure overlay
 * and sets this screen's result.
 */
package com.amazon.trans.storeapp.activities.debrief;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.ReconciledPackageDetail;
import com.amazon.trans.storeapp.service.facade.model.User;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.NumberUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.views.SliderView;
import com.google.common.collect.ImmutableMap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CashDebriefActivity extends DrawerActionActivity implements AsyncTaskListener {
    TextView amtToBeReceived;
    TextView differenceInCashLabel;
    TextView differenceInCashReasonsLabel;
    TextView differenceInCash;
    EditText actualReceived;
    SliderView finishSlider;
    /**
     * Defaults to 0.0 when the intent has no ExpectedAmount extra.
     */
    private Double expectedAmount;
    Spinner differenceInCashReasons;
    /**
     * Stays null until a non-placeholder reason is picked, and is sent to the server as it stands.
     */
    String selectedReasonCode;
    /**
     * Keyed by localized display text, so a spinner entry whose text matches no key looks up as
     * null.
     */
    ImmutableMap<String, String> shortCashReasons;
    private User selectedAssociate;
    private List<Package> codShipments;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View drawer = inflater.inflate(R.layout.activity_cash_debrief, null);
        frameLayout.addView(drawer);
        amtToBeReceived = (TextView) drawer.findViewById(R.id.amt_to_rec_value);
        actualReceived = (EditText) drawer.findViewById(R.id.actual_rec_value);
        differenceInCash = (TextView) drawer.findViewById(R.id.difference_in_cash_value);
        differenceInCashLabel = (TextView) drawer.findViewById(R.id.difference_in_cash_text);
        finishSlider = (SliderView) drawer.findViewById(R.id.cash_debrief_finish);
        // Registered before populateAmount, which sets the slider's enabled state.
        finishSlider.setOnSlideCompleteListener(finishSlideCompleteListener);
        expectedAmount = getIntent().getDoubleExtra("ExpectedAmount", 0.0d);
        // May be null when the extra is absent; acceptCODReconciliation then sends an empty
        // package list.
        codShipments = getIntent().getParcelableArrayListExtra("codShipments");
        selectedAssociate = getIntent().getParcelableExtra("associate");

        differenceInCashReasonsLabel = (TextView) drawer.findViewById(R.id.difference_in_cash_reasons);
        differenceInCashReasons = (Spinner) drawer.findViewById(R.id.difference_in_cash_reasons_spinner);
        ArrayAdapter<CharSequence> shortCashAdapter = ArrayAdapter
            .createFromResource(this, R.array.difference_in_cash_reasons_list,
                android.R.layout.simple_spinner_item);
        shortCashAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        differenceInCashReasons.setAdapter(shortCashAdapter);
        differenceInCashReasons.setOnItemSelectedListener(spinnerItemSelectListener);

        // Reads finishSlider and the amount views, so it must run after they are looked up above.
        populateAmount();

        // Fills shortCashReasons, which spinnerItemSelectListener reads when a reason is chosen.
        initReasonsMap();

    }

    /**
     * Initialize map with actual reasons in key and the server code in value.
     */
    private void initReasonsMap() {
        // Guava's builder throws on duplicate keys, so two reason strings that resolve to the same
        // text would make build() fail.
        shortCashReasons = ImmutableMap.<String, String>builder()
            .put(ResUtils.getString(R.string.store_da_deposited_short_cash_willingly), "STORE_DA_DEPOSITED_SHORT_CASH_WILLINGLY")
            .put(ResUtils.getString(R.string.no_cash_paid_by_customer_mpos_issue), "NO_CASH_PAID_BY_CUSTOMER_MPOS_ISSUE")
            .put(ResUtils.getString(R.string.cash_not_paid_by_customer), "CASH_NOT_PAID_BY_CUSTOMER")
            .put(ResUtils.getString(R.string.cash_amount_discrepancy_recon_sheet), "CASH_AMOUNT_DISCREPANCY_RECON_SHEET")
            .put(ResUtils.getString(R.string.counterfeit_currency_notes), "COUNTERFEIT_CURRENCY_NOTES")
            .put(ResUtils.getString(R.string.lost_theft_incident), "LOST_THEFT_INCIDENT")
            .put(ResUtils.getString(R.string.cash_compensation_for_lost_packages), "CASH_COMPENSATION_FOR_LOST_PACKAGES")
            .put(ResUtils.getString(R.string.cash_compensation_for_lost_assets), "CASH_COMPENSATION_FOR_LOST_ASSETS")
            .put(ResUtils.getString(R.string.excess_cash_paid_previous_mpos_issue), "EXCESS_CASH_PAID_PREVIOUS_MPOS_ISSUE")
            .put(ResUtils.getString(R.string.counterfeit_notes_compensation_for_previous_day), "COUNTERFEIT_NOTES_COMPENSATION_FOR_PREVIOUS_DAY")
            .put(ResUtils.getString(R.string.amount_round_off), "AMOUNT_ROUND_OFF")
            .put(ResUtils.getString(R.string.excess_cash_in_lieu_previous_short_cash), "EXCESS_CASH_IN_LIEU_PREVIOUS_SHORT_CASH")
            .put(ResUtils.getString(R.string.c2d_excess_cash_as_tracking_id_not_visible), "C2D_EXCESS_CASH_AS_TRACKING_ID_NOT_VISIBLE")
            .put(ResUtils.getString(R.string.no_cash_paid_by_customer_c2d_issue), "NO_CASH_PAID_BY_CUSTOMER_C2D_ISSUE")
            .build();
    }

    /**
     * Called when an activity that was started returns a result.
     *
     * @param requestCode
     *            The code that was supplied when the activity was started.
     * @param resultCode
     *            Result returned by a completed activity.
     * @param data
     *            Data passed to the activity by a completed activity.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            // RequestCode.SUCCESS_OVERLAY_REQUEST_CODE and RequestCode.FAILURE_OVERLAY_REQUEST_CODE
            // are the request codes of the success and failure overlays started in
            // onTaskExecuted. Either one closes this screen with RESULT_OK.
            case RequestCode.SUCCESS_OVERLAY_REQUEST_CODE: //fall through
            case RequestCode.FAILURE_OVERLAY_REQUEST_CODE:
                setResult(RESULT_OK);
                finish();
                break;

            // Results from any other request code are ignored and leave this screen open.
            default:
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean superCall = super.onCreateOptionsMenu(menu);
        final TextView header = (TextView) findViewById(R.id.header_text);
        if (null != header) {
            header.setText(ResUtils.getString(R.string.cash_debrief));
        }

        return superCall;
    }

    /**
     * Spinner item selected listener.
     */
    private AdapterView.OnItemSelectedListener spinnerItemSelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            // The placeholder is recognised by its text; choosing it leaves the previous reason
            // code and slider state unchanged, so after picking one reason and then the
            // placeholder, the first reason's code is still sent.
            String selectedItem = parent.getItemAtPosition(position).toString();
            if (!selectedItem.equals(ResUtils.getString(R.string.select_cash_difference_reason))) {
                selectedReasonCode = shortCashReasons.get(selectedItem);
                finishSlider.setEnabled(true);
            }
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
            // Called by the Spinner when its selection disappears, not when the placeholder is
            // picked.
            finishSlider.setEnabled(false);
        }
    };
    /**
     * Finish Slide Complete Listener.
     */
    private SliderView.OnSlideCompleteListener finishSlideCompleteListener = new SliderView.OnSlideCompleteListener() {
        @Override
        public void onSlideComplete(final SliderView sliderView) {

            // Offline, only the dialog is shown and the screen stays open for another slide.
            if (!NetworkUtils.hasDataConnectivity(CashDebriefActivity.this)) {
                DialogUtils.showOfflineDialog(CashDebriefActivity.this, R.string.offline_open_activity_message);
            } else {
                // A zero amount against a zero expected amount finishes with RESULT_OK and makes no
                // server call; anything else is reconciled. The field text must parse as a double here.
                if (!NumberUtils.isNearZero(Double.valueOf(actualReceived.getText().toString()))
                        || !NumberUtils.isNearZero(expectedAmount)) {
                // For example, actual 0 against expected 0 finishes locally, while actual 0
                // against expected 500 still goes to the server so the shortfall is recorded.
                acceptCODReconciliation();
            } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    };

    /**
     * api call to accept COD reconciliation
     */
    final void acceptCODReconciliation() {
        // generate reconciled packages
        List<ReconciledPackageDetail> reconciledPackages = new ArrayList<ReconciledPackageDetail>(
                null != codShipments ? codShipments.size() : 0);
        // Each COD shipment is copied into a detail holding only its amount and tracking id.
        if (null != codShipments) {
            for (Package pkg : codShipments) {
                ReconciledPackageDetail pkgDetails = new ReconciledPackageDetail();
                pkgDetails.setCodAmount(BigDecimal.valueOf(pkg.getAmount().getValue()));
                pkgDetails.setTrackingId(pkg.getTrackingId());
                reconciledPackages.add(pkgDetails);
            }
        }
        // get expected amount
        String expectedAmount = amtToBeReceived.getText().toString().split(" ")[1];
        // Passes this activity as the task listener, so the outcome is delivered to
        // onTaskExecuted.
        StoreApp.getContext().getFacadeAgent()
        .acceptUserCODReconciliation(this, this, R.string.dialog_update_cod_collected,
                selectedAssociate, reconciledPackages, Double.valueOf(expectedAmount),
                    Double.valueOf(actualReceived.getText().toString()),
                selectedReasonCode);
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        // Only ACCEPT_COD_RECONCILIATION is handled; results for any other operation are ignored.
        switch ((ServiceOperation) result.getOperation()) {
        case ACCEPT_COD_RECONCILIATION:
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                LogUtils.d(TAG, "COD details updated successfully");
                // The success overlay appears only when PACKAGES_DEBRIEF_ENABLED is false.
                if (!StoreApp.getContext().getConfigMap().getBooleanValue("PACKAGES_DEBRIEF_ENABLED")) {
                    Intent intent = new Intent(CashDebriefActivity.this, DebriefSuccessOverlay.class);
                    intent.putExtra("associateName", selectedAssociate.getName());
                    startActivityForResult(intent, RequestCode.SUCCESS_OVERLAY_REQUEST_CODE);
                }
            } else {
                // Logs the failure for any status code other than SUCCESS.
                LogUtils.e(TAG, "Failed to update COD details");
                // No package debrief follows a failure, so its overlay is shown in every case.
                Intent intent = new Intent(CashDebriefActivity.this, DebriefFailureOverlay.class);
                intent.putExtra("associateName", selectedAssociate.getName());
                startActivityForResult(intent, RequestCode.FAILURE_OVERLAY_REQUEST_CODE);
            }
            // Only a success ends this screen with RESULT_OK, which lets the package debrief
            // follow.
            setResult(result.getStatusCode().equals(StatusCode.SUCCESS) ? RESULT_OK : RESULT_CANCELED);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * User clicks back button.
     */
    @Override
    public void onBackPressed() {
        // Leaving by back always reports RESULT_CANCELED, even after an amount was entered.
        setResult(RESULT_CANCELED);
        // End the current activity
        finish();
    }

    /**
     * fills in the amount in text box.
     */
    private void populateAmount() {
        // The currency symbol comes from the configured CURRENCY_CODE rather than from the intent.
        String symbol = ResUtils.getSymbolForCurrency(StoreApp.getContext().getConfigMap()
            .getStringValue("CURRENCY_CODE"));
        // This text is split again in acceptCODReconciliation and afterTextChanged to recover the
        // amount, so changing its format affects both.
        amtToBeReceived.setText(String.format(ResUtils.getString(R.string.show_money), symbol, expectedAmount));
        // If short cash is not enabled, show the expected amount as the actual amount and disable the editable
        // field showing actual amount
        if (!StoreApp.getContext().getConfigMap().getBooleanValue("SHORT_CASH_ENABLED")) {
            // With short cash disabled, the actual amount is the expected amount as text, for
            // example 500.0 becomes "500.0". No watcher is attached, so the difference views are
            // never shown and the slider is enabled below.
            actualReceived.setText(String.valueOf(expectedAmount));
            actualReceived.setEnabled(false);
        } else {
            actualReceived.addTextChangedListener(textWatcher);
            // If actual amount field is empty disable the slider
            if (TextUtils.isEmpty(actualReceived.getText())) {
                finishSlider.setEnabled(false);
                return;
            }
        }
        finishSlider.setEnabled(true);

    }

    /**
     * Drives the difference display and the slider while short cash is enabled; populateAmount
     * attaches it only in that case.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // If short cash is enabled, the slider waits for an amount and a reason; afterTextChanged
            // enables it for a matching amount, which needs no reason.
            if (StoreApp.getContext().getConfigMap().getBooleanValue("SHORT_CASH_ENABLED")) {
                if (!TextUtils.isEmpty(s) && selectedReasonCode != null) {
                    finishSlider.setEnabled(true);
                } else {
                    finishSlider.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {
            // If text field is empty hide reasons menu
            if (!TextUtils.isEmpty(s)) {
                // Re-derives the expected amount from the displayed text in the same way as
                // acceptCODReconciliation.
                String expectedAmount = amtToBeReceived.getText().toString().split(" ")[1];
                // Non-numeric text leaves the difference views as they were.
                if (NumberUtils.isNumeric(s.toString())) {
                    BigDecimal expectedAmountValue = new BigDecimal(expectedAmount);
                    BigDecimal actualAmountValue = new BigDecimal(s.toString());
                    // Subtracting as BigDecimal avoids binary rounding, so "500.0" minus "499.9"
                    // gives exactly 0.1 before it is converted to double.
                    double diffInCashValue = expectedAmountValue.subtract(actualAmountValue).doubleValue();
                    // afterTextChanged runs after onTextChanged, so this enable overrides the
                    // disable set there when no reason is chosen yet.
                    if (NumberUtils.isNearZero(diffInCashValue)) {
                        // If difference is 0 no need to show the reasons menu.
                        hideDifferenceInCash();
                            // Enable the slider
                            finishSlider.setEnabled(true);
                    } else {
                        // With a mismatch, the slider keeps the state set by onTextChanged, so a
                        // reason must be chosen before finishing.
                        String diffInCashText;
                        // A positive difference means less cash was received than expected: 500
                        // minus 450 gives 50, which is short, and 500 minus 550 gives -50, which
                        // is excess.
                        if (diffInCashValue > 0.001d) {
                            diffInCashText = String.format(ResUtils.getString(R.string.difference_in_cash_txt),
                                    ResUtils.getString(R.string.short_txt));
                        } else {
                            diffInCashText = String.format(ResUtils.getString(R.string.difference_in_cash_txt),
                                    ResUtils.getString(R.string.excess));
                        }
                        differenceInCashLabel.setVisibility(View.VISIBLE);
                        differenceInCashLabel.setText(diffInCashText);
                        differenceInCash.setVisibility(View.VISIBLE);
                        // Shows the size of the difference without its sign, so -50.0 appears as
                        // "50.0".
                        differenceInCash.setText(String.valueOf(Math.abs(diffInCashValue)));
                        differenceInCashReasons.setVisibility(View.VISIBLE);
                        differenceInCashReasonsLabel.setVisibility(View.VISIBLE);
                        differenceInCashReasonsLabel.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // If actual field text is empty hide reasons menu
                hideDifferenceInCash();
            }
        }

        /**
         * Method to hide reasons menu.
         */
        private void hideDifferenceInCash() {
            // INVISIBLE keeps these views' space in the layout, so the screen does not shift when
            // they reappear.
            differenceInCashLabel.setVisibility(View.INVISIBLE);
            differenceInCash.setVisibility(View.INVISIBLE);
            differenceInCashReasonsLabel.setVisibility(View.INVISIBLE);
            differenceInCashReasons.setVisibility(View.INVISIBLE);
        }

    };

}
