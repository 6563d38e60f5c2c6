/*
 * Shows an earning's original package counts and delivery-success metric, which arrive as intent
 * extras, and lets the user tick categories, edit their counts and give a reason to dispute them.
 * onCreate stores the originals in fields, puts the inflated layout into the drawer container,
 * shows the optional rows, wires each checkbox to its field and fills every field with its
 * original value. onClickMarkPackageAsDisputed reads the fields in a fixed order and compares them
 * with the stored originals and the reason text. Only after the user confirms does it return the
 * edited values to the caller as a result intent.
 */
package com.amazon.trans.storeapp.activities.earnings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.math.BigDecimal;

public class ChooseDisputePaymentTypeActivity extends DrawerActionActivity {

    /**
     * Original values from the launching intent; they refill a field when its box is unticked, and
     * they are compared with the entered values to detect an unchanged dispute.
     */
    private int pickupPackageCount;
    private int deliveryPackageCount;
    private int cReturnPackageCount;
    private long mposPackageCount;
    private long peakPackageCount;
    /**
     * Either metric is null when its extra was not sent.
     */
    private BigDecimal dsrMetric;
    private BigDecimal fddsMetric;
    /**
     * The baseline for the dsr row: fdds if present, otherwise dsr, otherwise zero.
     */
    private BigDecimal deliverySuccessMetric;

    /**
     * Each checkbox controls the editing of the EditText beside it.
     */
    private CheckBox deliveredCB;
    private EditText deliveredET;
    private CheckBox pickedUpCB;
    private EditText pickedUpET;
    private CheckBox cReturnCB;
    private EditText cReturnET;
    private CheckBox mposCB;
    private EditText mposET;
    private CheckBox peakCB;
    private EditText peakET;
    private CheckBox dsrCB;
    private EditText dsrET;


    /**
     * Returned as it came in; it is null when the extra is missing.
     */
    String earningID = null;

    /**
     * Unticking disables the field and puts back the original value, so an unticked category
     * always submits its starting count.
     */
    private void setCheckListener(CheckBox c, final EditText e, final String initialValue){
        c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    e.setEnabled(true);
                } else {
                    e.setEnabled(false);
                    e.setText(initialValue);
                }
            }
        });
    }

    /**
     * Reads the fields in the order pickup, delivered, customer returns, mpos, peak, dsr. The
     * first visible field left empty shows its own toast and stops the submission.
     */
    public void onClickMarkPackageAsDisputed(View v) {

        final int pickupAmount;
        final int deliveredAmount;
        final int cReturnAmount;
        final long mposAmount;
        final long peakAmount;
        // Starts at zero so that a hidden dsr row counts as zero.
        BigDecimal dsrAmount = BigDecimal.ZERO;
        if(String.valueOf(pickedUpET.getText()).isEmpty()) {
            ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_tell_pickup), Toast.LENGTH_LONG);
            return;
        } else {
            pickupAmount = Integer.valueOf(String.valueOf(pickedUpET.getText()));
        }

        if(String.valueOf(deliveredET.getText()).isEmpty()) {
            ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_tell_delivery), Toast.LENGTH_LONG);
            return;
        } else {
            deliveredAmount = Integer.valueOf(String.valueOf(deliveredET.getText()));
        }

        if(String.valueOf(cReturnET.getText()).isEmpty()) {
            ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_tell_creturns), Toast.LENGTH_LONG);
            return;
        } else {
            cReturnAmount = Integer.valueOf(String.valueOf(cReturnET.getText()));
        }


        // A visibility of 0 is View.VISIBLE; hidden rows skip validation.
        if(mposET.getVisibility() == 0) {
            if (String.valueOf(mposET.getText()).isEmpty()) {
                ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_tell_mpos), Toast.LENGTH_LONG);
                return;
            } else {
                mposAmount = Long.valueOf(String.valueOf(mposET.getText()));
            }
        } else {
            // onCreate shows this row only when the original count is non-zero, so a hidden row
            // yields 0 and still matches its original.
            mposAmount = 0;
        }

        if(peakET.getVisibility() == 0) {
            if (String.valueOf(peakET.getText()).isEmpty()) {
                ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_tell_peak), Toast.LENGTH_LONG);
                return;
            } else {
                peakAmount = Long.valueOf(String.valueOf(peakET.getText()));
            }
        } else {
            peakAmount = 0;
        }

        if(dsrET.getVisibility() == 0) {
            if (String.valueOf(dsrET.getText()).isEmpty()) {
                ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_tell_dsr), Toast.LENGTH_LONG);
                return;
            } else {
                dsrAmount = new BigDecimal(String.valueOf(dsrET.getText()));
            }
        }

        // dsrAmount is reassigned above, so a final copy is needed for the dialog listener to
        // capture it.
        final BigDecimal finalDisputedDsrPackages = dsrAmount;
        // The same id is cast to EditText later, when the reason is read for the result.
        final TextView reasonForDispute = (TextView) findViewById(R.id.disputeReasponTextView);
        // The branches are checked in order and only the first match runs. This first one catches
        // nothing ticked and no reason.
        if (reasonForDispute.getText().length() == 0 && !cReturnCB.isChecked()
                        && !deliveredCB.isChecked() && !pickedUpCB.isChecked()
                        && !mposCB.isChecked() && !peakCB.isChecked() && !dsrCB.isChecked()) {
            ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_tell_reason_for_dispute), Toast.LENGTH_LONG);
        } else if(pickupAmount == 0 && deliveredAmount == 0 && cReturnAmount == 0
                        && mposAmount == 0 && peakAmount == 0 && dsrAmount.compareTo(BigDecimal.ZERO) == 0) {
            // Every amount is zero. For example, if delivered is ticked and set to 0 while every
            // other original is 0, the user is told to enter a count.
            ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_tell_package_count), Toast.LENGTH_LONG);
        } else if(deliveredAmount == deliveryPackageCount && pickupAmount == pickupPackageCount
                        && cReturnAmount == cReturnPackageCount && mposAmount == mposPackageCount
                        && peakAmount == peakPackageCount && dsrAmount.compareTo(deliverySuccessMetric) == 0
                        && reasonForDispute.getText().length() == 0) {
            // Branch one already caught the case with nothing ticked, so here something is ticked
            // but every value equals its original and there is no reason.
            ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_add_reason_toast), Toast.LENGTH_LONG);
        } else if((deliveredAmount == deliveryPackageCount && pickupAmount == pickupPackageCount
                        && cReturnAmount == cReturnPackageCount && mposAmount == mposPackageCount
                        && peakAmount == peakPackageCount && dsrAmount.compareTo(deliverySuccessMetric) == 0
                        && reasonForDispute.getText().length() != 0)) {
            // The values are unchanged but a reason was given. For example, with 10 delivered
            // originally, ticking delivered, leaving 10 and typing a reason lands here.
            ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_tell_expected_package_count), Toast.LENGTH_LONG);
        } else if(reasonForDispute.getText().length() == 0 && (cReturnCB.isChecked()
                        || deliveredCB.isChecked() || pickedUpCB.isChecked() || mposCB.isChecked()
                        || peakCB.isChecked() || dsrCB.isChecked())) {
            // A box is ticked and the values were not all equal to the originals, yet the reason
            // is empty.
            ToastUtils.showCustomToast(ResUtils.getString(R.string.payment_enter_reason_detail), Toast.LENGTH_LONG);
        } else {
            // Nothing is returned until the user chooses yes in this dialog.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mark_as_dispute_title)
                    .setMessage(R.string.mark_as_dispute_package_sure_message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The result uses the same keys as the incoming extras. "dsr" carries
                            // whichever metric was shown, so an fdds value comes back under "dsr".
                            Intent data = new Intent();
                            data.putExtra("earningID", earningID);
                            data.putExtra("delivered", deliveredAmount);
                            data.putExtra("pickup", pickupAmount);
                            data.putExtra("creturns", cReturnAmount);
                            data.putExtra("mpos", mposAmount);
                            data.putExtra("peak", peakAmount);
                            data.putExtra("dsr", finalDisputedDsrPackages);
                            // The reason is read again when the user confirms, not taken from the
                            // earlier checks.
                            data.putExtra("disputeReason", String.valueOf(((EditText)findViewById(R.id.disputeReasponTextView)).getText()));
                            // The result is set before finish so that the caller receives
                            // RESULT_OK with the data.
                            setResult(RESULT_OK, data);
                            finish();
                        }})
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        // Choosing no only closes the dialog; the screen and its entered values
                        // stay.
                        public void onClick(DialogInterface dialog, int whichButton) {}})
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Integer and long extras default to 0 when missing.
        earningID = getIntent().getStringExtra("earningID");
        pickupPackageCount = getIntent().getIntExtra("pickup", 0);
        deliveryPackageCount = getIntent().getIntExtra("delivered", 0);
        cReturnPackageCount = getIntent().getIntExtra("creturns", 0);
        mposPackageCount = getIntent().getLongExtra("mpos", 0);
        peakPackageCount = getIntent().getLongExtra("peak", 0);
        // getSerializableExtra returns null when the extra is absent, which the metric choice
        // below allows for.
        dsrMetric = (BigDecimal) getIntent().getSerializableExtra("dsr");
        fddsMetric = (BigDecimal) getIntent().getSerializableExtra("fdds");

        // The layout is added to the drawer activity's container, so the findViewById calls below
        // find its views only after addView.
        FrameLayout fl = (FrameLayout)findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View disputeView = inflater.inflate(R.layout.disputed_earnings_reason, null);
        fl.addView(disputeView);

        ListView navDrawer = (ListView)findViewById(R.id.left_drawer);
        // The padding pushes the drawer list below the bar height.
        navDrawer.setPadding(0, (int) ResUtils.getDimen(R.dimen.bar_height), 0, 0);

        TextView disputeTextView = (TextView) findViewById(R.id.disputed_earnings_confirm_text_view);
        disputeTextView.setText(R.string.mark_as_dispute_package_message);

        deliveredCB = (CheckBox) findViewById(R.id.disputeDeliveredCheckBox);
        deliveredET = (EditText) findViewById(R.id.disputeDeliveredEditText);
        setCheckListener(deliveredCB, deliveredET, String.valueOf(deliveryPackageCount));

        pickedUpCB = (CheckBox) findViewById(R.id.disputePickedUpCheckBox);
        pickedUpET = (EditText) findViewById(R.id.disputePickedUpEditText);
        setCheckListener(pickedUpCB, pickedUpET, String.valueOf(pickupPackageCount));

        cReturnCB = (CheckBox) findViewById(R.id.disputeTotalCheckBox);
        cReturnET = (EditText) findViewById(R.id.disputeTotalEditText);
        setCheckListener(cReturnCB, cReturnET, String.valueOf(cReturnPackageCount));

        mposCB = (CheckBox) findViewById(R.id.disputeMposCheckBox);
        mposET = (EditText) findViewById(R.id.disputeMposEditText);
        // The mpos row is made visible only for a non-zero original count; peak below follows the
        // same rule.
        if(mposPackageCount != 0) {
            mposCB.setVisibility(View.VISIBLE);
            mposET.setVisibility(View.VISIBLE);
        }
        setCheckListener(mposCB, mposET, String.valueOf(mposPackageCount));

        peakCB = (CheckBox) findViewById(R.id.disputePeakCheckBox);
        peakET = (EditText) findViewById(R.id.disputePeakEditText);
        if(peakPackageCount != 0) {
            peakCB.setVisibility(View.VISIBLE);
            peakET.setVisibility(View.VISIBLE);
        }
        setCheckListener(peakCB, peakET, String.valueOf(peakPackageCount));

        dsrCB = (CheckBox) findViewById(R.id.disputeDsrCheckBox);
        dsrET = (EditText) findViewById(R.id.disputeDsrEditText);
        // The metric is chosen by preference. For example, fdds 0.95 and dsr 0.90 gives 0.95, and
        // if both are null the value stays zero and the row is not made visible.
        deliverySuccessMetric = BigDecimal.ZERO;
        if(fddsMetric != null || dsrMetric != null){
            if (fddsMetric != null) {
                deliverySuccessMetric = fddsMetric;
            } else {
                deliverySuccessMetric = dsrMetric;
            }
            dsrCB.setVisibility(View.VISIBLE);
            dsrET.setVisibility(View.VISIBLE);
        }
        // The restore text is BigDecimal's string form, so an absent metric restores "0".
        setCheckListener(dsrCB, dsrET, String.valueOf(deliverySuccessMetric));

        // Every field starts at its original value, hidden rows included, so an unticked row
        // submits the original.
        pickedUpET.setText(String.valueOf(pickupPackageCount));
        deliveredET.setText(String.valueOf(deliveryPackageCount));
        cReturnET.setText(String.valueOf(cReturnPackageCount));
        mposET.setText(String.valueOf(mposPackageCount));
        peakET.setText(String.valueOf(peakPackageCount));
        // If 0.95 is shown and the user enters "0.950", compareTo treats the two as equal, because
        // it ignores scale.
        dsrET.setText(String.valueOf(deliverySuccessMetric));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The header is looked up after the superclass builds the menu; the null check skips the
        // title when no header view exists.
        boolean ret = super.onCreateOptionsMenu(menu);

        TextView textView = (TextView) findViewById(R.id.header_text);
        if (textView != null) {
            textView.setText(ResUtils.getString(R.string.package_group_disputed));
        }

        return ret;
    }

}
