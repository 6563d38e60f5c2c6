/*
 * Collects the payee's business type, name and PAN number during onboarding and saves them as a
 * Payee through the agent. On creation it inflates its form into the onboarding container and asks
 * the server for any existing payee. A payee with a PAN number pre-fills the name and business
 * type and locks the type choice. Tapping the submit button reads the form into fields and
 * validates them, and only a valid form is sent with addPayee. Both server replies arrive in
 * onTaskExecuted, and a saved payee moves the flow on to the site details screen.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Payee;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.TaxReportingCompanyType;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.RegexUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

/**
 * Business type screen
 */
public class OnboardingPaymentDetailsActivity extends DrawerActionOnboardingActivity implements AsyncTaskListener {
    /**
     * Company PAN shape: three letters, one letter from a fixed set, a letter, four digits and a
     * letter. For example, ABCCD1234E fits this pattern but not the individual one.
     */
    private static final String PAN_CORPORATION_VALIDATION_REGEX = "[A-Z]{3}[ABCFGHLJPTK][A-Z][0-9]{4}[A-Z]";
    /**
     * Same shape as the company pattern, except that the fourth character must be P or H;
     * ABCPD1234E therefore fits both patterns.
     */
    private static final String PAN_INDIVIDUAL_VAILDATION_REGEX = "[A-Z]{3}[PH][A-Z][0-9]{4}[A-Z]";
    /**
     * businessType, panNumber and payeeName are refilled by getFormData on each tap and read by
     * validateEntry and createPayee.
     */
    private TaxReportingCompanyType businessType;
    private String panNumber;
    private String payeeName;
    private RadioButton individualBusinessTypeRB;
    private RadioButton companyBusinessTypeRB;
    RadioGroup businessTypeRadioGroup;
    private EditText payeeNameET;
    private EditText payeeNumberET;
    private LinearLayout payeeNameLayout;
    private LinearLayout panNumberLayout;

    /**
     * Checks whether payment information is configured already. If so, the data will be pre-populated.
     */
    private void checkifPaymentsConfigured() {
        // The reply comes back as GET_PAYEE and is handled by onTaskExecutedGetPayee.
        getApplicationContext().getAdmiralAgent().getPayee(this, this, R.string.onboarding_payments_save_payee);
    }

    /**
     * Builds the payee from the fields last filled by getFormData, so it is only called after
     * getFormData and a passing validateEntry.
     */
    private Payee createPayee() {
        Payee payee = new Payee();
        payee.setPanNumber(panNumber);
        payee.setPayeeName(payeeName);
        payee.setTaxReportingCompanyType(businessType);
        return payee;
    }

    private TaxReportingCompanyType getBusinessTypeFromRadioGroupView(final RadioGroup instanceType) {
        TaxReportingCompanyType instanceEndpointType = null;
        // When neither button is checked, the group reports no checked id and null is returned,
        // which validateEntry then flags on the group.
        if (instanceType.getCheckedRadioButtonId() == R.id.onboarding_payments_single_owner_radio) {
            instanceEndpointType = TaxReportingCompanyType.Individual;
        } else if (instanceType.getCheckedRadioButtonId() == R.id.onboarding_payments_corporation_radio) {
            instanceEndpointType = TaxReportingCompanyType.Corporation;
        }
        return instanceEndpointType;
    }

    private void getFormData() {
        businessType = getBusinessTypeFromRadioGroupView(businessTypeRadioGroup);
        // Text is taken exactly as entered; nothing here trims it or changes its case before the
        // pattern checks.
        payeeName = ((EditText) payeeNameLayout.findViewById(R.id.onboarding_payments_payee_name)).getEditableText()
                .toString();
        panNumber = ((EditText) panNumberLayout.findViewById(R.id.onboarding_payments_pan_number)).getEditableText()
                .toString();
    }

    /**
     * Initializes all the views in the layout
     *
     * @param view
     */
    private void initializeLayoutVariables(final View view) {

        businessTypeRadioGroup = (RadioGroup) view.findViewById(R.id.onboarding_payments_business_type_radio_grp);
        // Clears any red highlight that validateEntry set on the group as soon as the user picks a
        // type.
        businessTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            // Radio group check change listener
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                // Reset the background color of the business type radio group to white
                businessTypeRadioGroup.setBackgroundColor(ResUtils.getColor(R.color.white));
            }
        });

        payeeNameLayout = (LinearLayout) view.findViewById(R.id.onboarding_payments_payee_name_view);
        // payeeNameET is the field updateViews fills from a fetched payee.
        payeeNameET = (EditText) findViewById(R.id.onboarding_payments_payee_name);
        payeeNumberET = (EditText) findViewById(R.id.onboarding_payments_pan_number);

        // Onfocus listener for payee name field
        payeeNameLayout.findViewById(R.id.onboarding_payments_payee_name).setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, payeeNameLayout));

        panNumberLayout = (LinearLayout) view.findViewById(R.id.onboarding_payments_pan_number_view);

        // Onfocus listener for pan number field
        panNumberLayout.findViewById(R.id.onboarding_payments_pan_number).setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, panNumberLayout));

        // Kept so updateViews can check and disable the matching button.
        individualBusinessTypeRB = (RadioButton) findViewById(R.id.onboarding_payments_single_owner_radio);
        companyBusinessTypeRB = (RadioButton) findViewById(R.id.onboarding_payments_corporation_radio);
    }

    private void onTaskExecutedAddPayee(final TaskResult result) {
        if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
            Metrics.recordCounter(TAG, "AddPayeeSuccess", Priority.NORMAL);

            // Navigate for adding site details
            startActivity(new Intent(this, OnboardingPayeeSiteDetailsActivity.class));
            // Finishing removes this screen, so going back from the site details screen does not
            // return to it.
            finish();
        } else {
            Metrics.recordCounter(TAG, "AddPayeeFailed", Priority.NORMAL);
            // Show detailed error
            handleError(result);
        }
    }

    /**
     * Performs the operation based on the responses retrieved from the service.
     *
     * @param result
     *            Asynctask result object.
     */
    private void onTaskExecutedGetPayee(final TaskResult result) {
        if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
            Metrics.recordCounter(TAG, "GetPayeeSuccess", Priority.NORMAL);
            Payee payee = (Payee) result.getData();
            if (payee != null) {
                // Only a payee with a non-empty PAN counts as configured; a missing payee or an
                // empty PAN leaves the form blank and editable.
                if (!TextUtils.isEmpty(payee.getPanNumber())) {
                    updateViews(payee);
                }
            }
        } else {
            Metrics.recordCounter(TAG, "GetPayeeFailed", Priority.NORMAL);
            handleError(result);
        }
    }

    private void updateViews(final Payee payee) {
        if (null != payee) {
            payeeNameET.setText(payee.getPayeeName());
            // Any type other than Individual, including null, checks the company button.
            if (payee.getTaxReportingCompanyType() == TaxReportingCompanyType.Individual) {
                individualBusinessTypeRB.setChecked(true);
            } else {
                companyBusinessTypeRB.setChecked(true);
            }

            // disable business type selection

            businessTypeRadioGroup.setEnabled(false);
            // Disabling the group does not disable its child views, so each button is disabled as
            // well.
            individualBusinessTypeRB.setEnabled(false);
            companyBusinessTypeRB.setEnabled(false);
        }
    }

    private boolean validateEntry() {
        boolean valid = false;

        // Highlights from an earlier attempt are cleared first, so only the fields that fail this
        // attempt stay red.
        businessTypeRadioGroup.setBackgroundColor(ResUtils.getColor(R.color.white));
        payeeNameLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        panNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.white));

        valid = true;
        // The checks do not stop at the first failure, so every empty field is marked in the same
        // pass.
        if (businessType == null || TextUtils.isEmpty(businessType.getValue())) {
            // businessType field is Empty
            businessTypeRadioGroup.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            valid = false;
        }

        if (TextUtils.isEmpty(payeeName)) {
            // Payee name field is Empty
            payeeNameLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            valid = false;
        }

        if (TextUtils.isEmpty(panNumber)) {
            // PAN number field is Empty
            panNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            valid = false;
        }

        // Format is checked only when both a PAN and a type are present, since empty values were
        // flagged above. Example: type Individual with ABCCD1234E fails the P/H rule and shows the
        // invalid PAN toast.
        if (!TextUtils.isEmpty(panNumber) && businessType != null && !TextUtils.isEmpty(businessType.getValue())) {
            if (businessType.equals(TaxReportingCompanyType.Individual)
                    && RegexUtils.doesNotMatch(PAN_INDIVIDUAL_VAILDATION_REGEX, panNumber)) {
                // Invalid PAN format
                panNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
                ToastUtils.showCustomToast(ResUtils.getString(R.string.onboarding_payments_payment_invalid_pan),
                        Toast.LENGTH_LONG);
                valid = false;
            } else if (businessType.equals(TaxReportingCompanyType.Corporation)
                    && RegexUtils.doesNotMatch(PAN_CORPORATION_VALIDATION_REGEX, panNumber)) {
                // Invalid PAN format
                panNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
                ToastUtils.showCustomToast(ResUtils.getString(R.string.onboarding_payments_payment_invalid_pan),
                        Toast.LENGTH_LONG);
                valid = false;
            }
        }

        if (!valid) {
            // One counter is recorded per failed submit, however many fields failed.
            Metrics.recordCounter(TAG, "FrontendValidationFailure", Priority.NORMAL);
        }

        return valid;
    }

    @Override
    public void onClickComplete(final View view) {
        // Starts a feature counter keyed by TAG; onTaskExecuted stops the counter with that key
        // after a GET_PAYEE reply.
        CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingPayeeSiteDetailsActivity.class.getSimpleName());
        getFormData();
        // Only a valid form produces a request; otherwise the highlighted fields and any toast are
        // all the user sees.
        boolean valid = validateEntry();

        if (valid) {
            // All info filled in the payee form.
            // Creates a Payee Object with filled entries and adds it through the agent
            Payee newPayee = createPayee();
            getApplicationContext().getAdmiralAgent().addPayee(this, this, newPayee,
                    R.string.onboarding_payments_save_payee);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflate onboarding specific layout
        FrameLayout dashboardView = (FrameLayout) findViewById(R.id.onboarding_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and then added to the container from the base layout.
        View view = inflater.inflate(R.layout.onboarding_payment_details, null);
        dashboardView.addView(view);

        initializeLayoutVariables(view);

        // Must come after initializeLayoutVariables, because the reply fills views that are looked
        // up there.
        checkifPaymentsConfigured();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Header, button and instruction texts are set after the superclass builds the menu, each
        // time the options menu is created.
        boolean onCreateOptionsMenu = super.onCreateOptionsMenu(menu);
        final TextView headerTextView = (TextView) findViewById(R.id.header_text);
        if (null != headerTextView) {
            headerTextView.setText(ResUtils.getString(R.string.onboarding_payment_information));
        }

        final Button completeButton = (Button) findViewById(R.id.onboarding_submit_button);
        completeButton.setText(ResUtils.getString(R.string.onboarding_continue));

        final TextView instructionTextView = (TextView) findViewById(R.id.onboarding_instruction);
        instructionTextView.setText(ResUtils.getString(R.string.onboarding_payment_information_instruction));

        return onCreateOptionsMenu;
    }

    @Override
    public void onTaskExecuted(final TaskResult result) {

        // Only ADD_PAYEE and GET_PAYEE are handled, and any other operation is ignored.
        ServiceOperation serviceOperation = (ServiceOperation) result.getOperation();
        switch (serviceOperation) {
            case ADD_PAYEE:
                onTaskExecutedAddPayee(result);
                break;
            case GET_PAYEE:
                onTaskExecutedGetPayee(result);
                CtcfManager.getInstance().stopFeatureCounter(TAG);
                break;
            default:
                break;
        }
    }
}
