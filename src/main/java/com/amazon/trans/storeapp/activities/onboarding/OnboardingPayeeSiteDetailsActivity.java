/*
 * Collects a store's bank account and GST details on an onboarding screen, validates them locally
 * and submits them as an ADD_PAYMENT call through getAdmiralAgent(). onCreate inflates the form
 * into the onboarding container, caches its views and wires listeners. When a store id exists, it
 * also requests GET_PAYMENT, whose result pre-fills and locks part of the form. Both service
 * results come back through onTaskExecuted, which dispatches on the operation. The caller's class
 * name, read once in onCreate, chooses between the re-authentication flow and the dashboard flow
 * for navigation, analytics, button text and drawer setup. Choosing no GST opens an agreement
 * screen whose result either locks or resets the GST choice.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.MyAccount.ReauthenticationActivity;
import com.amazon.trans.storeapp.adapters.DrawerListItemsAdpater;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Payment;
import com.amazon.trans.storeapp.dao.entities.PaymentResponse;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.DrawerItemClickListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.BankAccountType;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.DrawerItemProvider;
import com.amazon.trans.storeapp.util.RegexUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

/**
 * This class consumes the payments APIs for getPayment and addPayment operations.
 */
public class OnboardingPayeeSiteDetailsActivity extends DrawerActionOnboardingActivity implements AsyncTaskListener {
    /**
     * Used with String.matches, which checks the whole string: only letters and digits pass, so
     * "AB12-34" fails on the hyphen. The * also accepts an empty string, which is why emptiness is
     * checked separately in validateEntry.
     */
    private static final String ACCOUNT_NUMBER_VALIDATION_REGEX = "^[a-zA-Z0-9]*$";
    /**
     * Describes an 11-character code whose fifth character is the digit 0, with any characters
     * elsewhere; "ABCD0123456" fits and "ABCD1123456" does not. It is applied only after both IFSC
     * entries are present and equal.
     */
    private static final String IFSC_VALIDATION_REGEX = ".{4}0.{6}";
    /**
     * Any characters, at most 15 of them; applied only when the yes GST option is chosen and a
     * number was typed.
     */
    private static final String GST_NUMBER_VALIDATION_REGEX = ".{0,15}";
    private EditText gstEditText;
    private RadioGroup gstRadioGroup;
    private RadioGroup accountTypeRadioGroup;
    private LinearLayout accountHolderNameLayout;
    private LinearLayout accountNumberLayout;
    private LinearLayout confirmAccountNumberLayout;
    private LinearLayout bankNameLayout;
    private LinearLayout ifscCodeLayout;
    private LinearLayout confirmIfscCodeLayout;
    /**
     * The fields from here to gstNumber hold a snapshot of the form. getFormData fills them, and
     * validateEntry and createPayment read them, so they are stale until getFormData runs.
     */
    private BankAccountType bankAccountType;
    private String accountNumber;
    private String accountHolderName;
    private String confirmAccountNumber;
    /**
     * Three states: TRUE for the yes button, FALSE for no, and null when neither is checked.
     */
    private Boolean isGSTRadioSelected;
    private String bankName;
    private String ifscCode;
    private String confirmIfscCode;
    private String gstNumber;
    private EditText bankNameET;
    private EditText accountHolderNameET;
    private RadioButton   gstStoreRB;
    private RadioButton nonGSTStoreRB;
    /**
     * Class name of the activity that started this one for a result, or "DEFAULT". It is set first
     * in onCreate, so the later equals calls against ReauthenticationActivity never see null.
     */
    private String callingActivity;
    /**
     * Ties the GST agreement screen started in registerListenerForGSTRadio to its result in
     * onActivityResult.
     */
    private int GST_DECLARATION_SCREEN_DISPLAY_REQUEST_CODE = 1;

    /**
     * Builds the request body from the snapshot fields. confirmAccountNumber and confirmIfscCode
     * serve only validation and are not sent. Called only after validateEntry passes.
     */
    private Payment createPayment() {
        final Payment paymentObject = new Payment();
        paymentObject.setAccountHolderName(this.accountHolderName);
        paymentObject.setBankAccountNumber(this.accountNumber);
        paymentObject.setBankAccountType(this.bankAccountType);
        paymentObject.setBankName(this.bankName);
        paymentObject.setIfscCode(this.ifscCode);
        paymentObject.setIsGSTRegistrationNumberPresent(this.isGSTRadioSelected);
        paymentObject.setIsGSTRegistrationNumberPresent(this.isGSTRadioSelected);
        // The GST number is copied even when no is chosen, in which case it holds whatever the
        // hidden field contains.
        paymentObject.setGSTRegistrationNumber(this.gstNumber);

        return paymentObject;
    }

    /**
     * Disables every child of the group so the GST choice can no longer change; used once the GST
     * agreement screen returns RESULT_OK. A null group is ignored.
     */
    private void disableRadioGroup(final RadioGroup radioGroup) {
        if (radioGroup != null) {
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                radioGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * getCallingActivity returns null when this activity was not started with
     * startActivityForResult. The "DEFAULT" fallback keeps callingActivity non-null and sends such
     * launches down the dashboard flow.
     */
    private String getActivityName(final ComponentName callingActivity) {
        if (callingActivity != null && callingActivity.getClassName() != null) {
            return callingActivity.getClassName();
        }
        return "DEFAULT";
    }

    /**
     * Savings is tested before current. With neither checked the result is null, which
     * validateEntry marks as an error.
     */
    private BankAccountType getBankAccountTypeFromRadioGroup(final RadioGroup bankAccountTypeSelected) {
        final RadioButton savings =
                (RadioButton) bankAccountTypeSelected.findViewById(R.id.onboarding_payee_site_account_type_savings);

        if (savings.isChecked()) {
            return BankAccountType.SAVINGS;
        }

        final RadioButton current =
                (RadioButton) bankAccountTypeSelected.findViewById(R.id.onboarding_payee_site_account_type_current);

        if (current.isChecked()) {
            return BankAccountType.CURRENT;
        }

        return null;
    }

    /**
     * Copies every input into the snapshot fields and must run before validateEntry and
     * createPayment. Text is converted with toString, so the string fields are never null, only
     * possibly empty.
     */
    private void getFormData() {
        bankAccountType = getBankAccountTypeFromRadioGroup(accountTypeRadioGroup);
        accountHolderName =
                ((EditText) accountHolderNameLayout.findViewById(R.id.onboarding_payments_account_holder_name))
                        .getText().toString();
        accountNumber =
                ((EditText) accountNumberLayout.findViewById(R.id.onboarding_payments_account_number)).getText()
                        .toString();
        confirmAccountNumber =
                ((EditText) confirmAccountNumberLayout.findViewById(R.id.onboarding_payments_confirm_account_number))
                        .getText().toString();
        bankName =
                ((EditText) bankNameLayout.findViewById(R.id.onboarding_payments_bank_name)).getText()
                        .toString();
        ifscCode =
                ((EditText) ifscCodeLayout.findViewById(R.id.onboarding_payments_ifsc)).getText().toString();
        confirmIfscCode =
                ((EditText) confirmIfscCodeLayout.findViewById(R.id.onboarding_payments_confirm_ifsc)).getText()
                        .toString();
        // The GST number field is looked up inside gstRadioGroup, so it sits in that group in the
        // layout. It is read whether or not the field is visible.
        isGSTRadioSelected = isGSTRadioSelected(gstRadioGroup);
        gstNumber =
                ((EditText) gstRadioGroup.findViewById(R.id.onboarding_payments_gst_no)).getText().toString();
    }

    /**
     * Caches the form's views; initializeListeners and every later method rely on these fields
     * being set first.
     */
    private void initializeLayoutVariables(final View payeeSiteDetailsView) {
        accountTypeRadioGroup =
                (RadioGroup) payeeSiteDetailsView
                        .findViewById(R.id.onboarding_payments_account_type_radio_group);
        accountHolderNameLayout =
                (LinearLayout) payeeSiteDetailsView
                        .findViewById(R.id.onboarding_payments_account_holder_name_view);
        accountNumberLayout =
                (LinearLayout) payeeSiteDetailsView.findViewById(R.id.onboarding_payments_account_number_view);
        confirmAccountNumberLayout =
                (LinearLayout) payeeSiteDetailsView
                        .findViewById(R.id.onboarding_payments_account_number_confirm_view);
        bankNameLayout =
                (LinearLayout) payeeSiteDetailsView.findViewById(R.id.onboarding_payments_bank_name_view);
        // The bank name field is an AutoCompleteTextView that suggests entries from the bank_names
        // array in the spinner_row layout while still accepting free text.
        final ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_row, ResUtils.getStringArray(R.array.bank_names));
        ((AutoCompleteTextView) bankNameLayout.findViewById(R.id.onboarding_payments_bank_name))
                .setAdapter(bankAdapter);
        ifscCodeLayout =
                (LinearLayout) payeeSiteDetailsView.findViewById(R.id.onboarding_payments_ifsc_view);
        confirmIfscCodeLayout =
                (LinearLayout) payeeSiteDetailsView.findViewById(R.id.onboarding_payments_ifsc_confirm_view);
        gstEditText = (EditText) payeeSiteDetailsView.findViewById(R.id.onboarding_payments_gst_no);
        gstRadioGroup =
                (RadioGroup) payeeSiteDetailsView.findViewById(R.id.onboarding_payments_gst_radio_grp);
        // These four views are found through the activity rather than payeeSiteDetailsView. That
        // works because onCreate adds the inflated view to the container before calling this
        // method.
        accountHolderNameET = (EditText) this.findViewById(R.id.onboarding_payments_account_holder_name);
        bankNameET = (EditText) this.findViewById(R.id.onboarding_payments_bank_name);
        nonGSTStoreRB = (RadioButton) this.findViewById(R.id.onboarding_payments_gst_no_radio);
        gstStoreRB = (RadioButton) this.findViewById(R.id.onboarding_payments_gst_yes_radio);

    }

    /**
     * Each listener is given the layout that validateEntry paints light red. The touch listeners
     * on radio buttons turn it white on touch, and the focus listeners receive the same layout for
     * their field.
     */
    private void initializeListeners() {
        accountTypeRadioGroup.findViewById(R.id.onboarding_payee_site_account_type_savings)
                .setOnTouchListener(new LayoutOnTouchListener(this, accountTypeRadioGroup));

        accountTypeRadioGroup.findViewById(R.id.onboarding_payee_site_account_type_current)
                .setOnTouchListener(new LayoutOnTouchListener(this, accountTypeRadioGroup));

        accountHolderNameLayout.findViewById(R.id.onboarding_payments_account_holder_name)
                .setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, accountHolderNameLayout));

        accountNumberLayout.findViewById(R.id.onboarding_payments_account_number)
                .setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, accountNumberLayout));

        confirmAccountNumberLayout.findViewById(R.id.onboarding_payments_confirm_account_number)
                .setOnFocusChangeListener(
                        new LayoutOnFocusChangeListener(this, confirmAccountNumberLayout));

        bankNameLayout.findViewById(R.id.onboarding_payments_bank_name)
                .setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, bankNameLayout));

        ifscCodeLayout.findViewById(R.id.onboarding_payments_ifsc).setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, ifscCodeLayout));

        confirmIfscCodeLayout.findViewById(R.id.onboarding_payments_confirm_ifsc)
                .setOnFocusChangeListener(
                        new LayoutOnFocusChangeListener(this, confirmIfscCodeLayout));

        // The GST EditText is itself the view validateEntry flags, so a click whitens that view
        // directly.
        gstEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setBackgroundColor(ResUtils.getColor(R.color.white));
            }
        });
        gstRadioGroup.findViewById(R.id.onboarding_payments_gst_yes_radio).setOnTouchListener(
                new LayoutOnTouchListener(this, gstRadioGroup));

        gstRadioGroup.findViewById(R.id.onboarding_payments_gst_no_radio).setOnTouchListener(
                new LayoutOnTouchListener(this, gstRadioGroup));

        gstRadioGroup.findViewById(R.id.onboarding_payments_gst_no).setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, gstRadioGroup));

        // Registered last, after all views are cached, because its callback uses gstEditText.
        setupGSTRadioButtonEvents();
    }

    /**
     * getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither id and
     * yields null.
     */
    private Boolean isGSTRadioSelected(final RadioGroup gstRadioGroup) {
        Boolean isRadioSelected = null;
        if (gstRadioGroup.getCheckedRadioButtonId() == R.id.onboarding_payments_gst_yes_radio) {
            isRadioSelected = Boolean.TRUE;
        } else if (gstRadioGroup.getCheckedRadioButtonId() == R.id.onboarding_payments_gst_no_radio) {
            isRadioSelected = Boolean.FALSE;
        }

        return isRadioSelected;
    }

    /**
     * On success the next screen depends on the flow. A ReauthenticationActivity caller goes to
     * the class configured under CHOOSE_LOGIN_NEXT, and any other caller goes to
     * OnboardingDashboard. This activity is not finished here. Failures are passed to handleError.
     */
    private void onTaskExecutedAddPayee(final TaskResult paymentResult) {
        if (paymentResult.getStatusCode().equals(StatusCode.SUCCESS)) {
            Metrics.recordCounter(TAG, "AddPaymentSuccess", Priority.NORMAL);

            Intent intent;
            // Calling activity is from re-authentication flow
            if (callingActivity.equals(ReauthenticationActivity.class.getName())) {
                intent =
                            new Intent(OnboardingPayeeSiteDetailsActivity.this,
                            getApplicationContext().getConfigMap().getClassForKey("CHOOSE_LOGIN_NEXT"));
            } else {
                intent = new Intent(OnboardingPayeeSiteDetailsActivity.this, OnboardingDashboard.class);
            }
            startActivity(intent);
        } else {
            Metrics.recordCounter(TAG, "AddPaymentFailed", Priority.NORMAL);
            handleError(paymentResult);
        }
    }

    /**
     * A successful lookup pre-fills the form when data came back, then shows the update alert in
     * either case, even with a null response. A failure is counted and passed to handleError.
     */
    private void onTaskExecutedGetPayment(final TaskResult paymentResult) {
        if (paymentResult.getStatusCode().equals(StatusCode.SUCCESS)) {
            Metrics.recordCounter(TAG, "GetPaymentSuccess", Priority.NORMAL);
            final PaymentResponse paymentResponse = (PaymentResponse) paymentResult.getData();
            if (paymentResponse != null) {
                updateViews(paymentResponse);
            }
            showPaymentUpdateAlertDialog(OnboardingPayeeSiteDetailsActivity.this);

        } else {
            Metrics.recordCounter(TAG, "GetPaymentFailed", Priority.NORMAL);
            handleError(paymentResult);
        }
    }
    /**
     * Records one page-visit event. Its action_source is ReauthenticationActivity's class name in
     * the re-authentication flow and OnboardingDashboard's otherwise, including for a "DEFAULT"
     * caller.
     */
    private void recordUpdatePageRenderEvent() {
        final AnalyticsEvent updatePaymentsPageVisitEvent =
                MobileAnalyticsHelper.createEventWithCounterMetric("update_payments_page_visit");

        if(callingActivity.equals(ReauthenticationActivity.class.getName())) {
            updatePaymentsPageVisitEvent.addAttribute("action_source", ReauthenticationActivity.class.getName());
            } else {
                updatePaymentsPageVisitEvent.addAttribute("action_source", OnboardingDashboard.class.getName());
            }
        MobileAnalyticsHelper.recordEvent(updatePaymentsPageVisitEvent);
    }

    /**
     * Acts only on a button that is now checked. No hides the GST number field and opens
     * OnboardingGSTAgreementActivity, whose result is handled in onActivityResult. Yes shows the
     * field. Any other id does nothing.
     */
    final void registerListenerForGSTRadio(final RadioButton rb) {
        if (rb.isChecked()) {
            if(rb.getId() == R.id.onboarding_payments_gst_no_radio) {
                gstEditText.setVisibility(View.GONE);
                final Intent i = new Intent(getApplicationContext(), OnboardingGSTAgreementActivity.class);
                startActivityForResult(i, GST_DECLARATION_SCREEN_DISPLAY_REQUEST_CODE);
            }
            if(rb.getId() == R.id.onboarding_payments_gst_yes_radio) {
                gstEditText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Routes every check change in the GST group to registerListenerForGSTRadio. The group is
     * found through the activity and is the same view cached as gstRadioGroup.
     */
    private void setupGSTRadioButtonEvents() {
        final RadioGroup radioGrp = (RadioGroup) findViewById(R.id.onboarding_payments_gst_radio_grp);
        findViewById(R.id.onboarding_payments_gst_no_radio);
        radioGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports -1 to this listener, so the guard skips the reset done in
                // onActivityResult and never looks up a missing button. Checks made in code, such
                // as in updateViews, also arrive here.
                if (checkedId > 0) {
                    RadioButton radioButton = (RadioButton) findViewById(checkedId);
                    registerListenerForGSTRadio(radioButton);
                }
            }
        });
    }

    /**
     * Warns that payment data already exists. The button with the platform OK label is the
     * negative one and only closes the dialog, leaving the user on the form. The one with the
     * cancel label is positive and finishes the given activity.
     */
    private void showPaymentUpdateAlertDialog(final Activity activity) {
        final AlertDialog updatePaymentData = new AlertDialog.Builder(activity)
                .setMessage(ResUtils.getString(R.string.update_payment_instrument_alert_message))
                .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.cancel();
                    }
                }).setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        activity.finish();
                    }
                }).create();
        updatePaymentData.show();
    }

    /**
     * Pre-fills only the bank name and account holder; account number, IFSC and account type stay
     * for the user to enter. A non-empty GST number selects yes and shows it read-only. Otherwise
     * no is selected, which through the group listener also opens the GST agreement screen. Both
     * GST buttons end up disabled either way.
     */
    private void updateViews(final PaymentResponse paymentResponse) {
        bankNameET.setText(paymentResponse.getBankAccountName());
        accountHolderNameET.setText(paymentResponse.getBankAccountHolder());
        if(!TextUtils.isEmpty(paymentResponse.getVendorGSTNumber())) {
            gstStoreRB.setChecked(true);
            gstEditText.setVisibility(View.VISIBLE);
            gstEditText.setText(paymentResponse.getVendorGSTNumber());
            gstEditText.setEnabled(false);
        } else {
            nonGSTStoreRB.setChecked(true);
        }
        nonGSTStoreRB.setEnabled(false);
        gstStoreRB.setEnabled(false);
    }

    /**
     * Checks every rule without stopping at the first failure, so all problems are highlighted
     * together, and returns true only if none failed. Relies on getFormData having filled the
     * snapshot fields.
     */
    private boolean validateEntry() {

        boolean validationResult = true;
        // All highlights are reset to white first, so fields fixed since the last attempt lose
        // their light red background.
        accountTypeRadioGroup.setBackgroundColor(ResUtils.getColor(R.color.white));
        accountHolderNameLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        accountNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        confirmAccountNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        bankNameLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        ifscCodeLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        confirmIfscCodeLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        gstRadioGroup.setBackgroundColor(ResUtils.getColor(R.color.white));
        gstEditText.setBackgroundColor(ResUtils.getColor(R.color.white));

        if (bankAccountType == null) {
            accountTypeRadioGroup.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        if (TextUtils.isEmpty(accountHolderName)) {
            accountHolderNameLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        if (TextUtils.isEmpty(accountNumber)) {
            accountNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        // accountNumber is never null here because of toString in getFormData. An empty value
        // passes this pattern and is caught above. A value such as "12 34" shows the invalid toast
        // but gets no highlight.
        if (!accountNumber.matches(ACCOUNT_NUMBER_VALIDATION_REGEX)) {
            ToastUtils.showCustomToast(ResUtils
                    .getString(R.string.onboarding_payments_payee_site_account_number_invalid), Toast.LENGTH_LONG);
            validationResult = false;
        }

        if (TextUtils.isEmpty(confirmAccountNumber)) {
            confirmAccountNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        // Runs only when both entries are present, so an empty field is reported once, by its own
        // check, with no mismatch toast.
        if (!TextUtils.isEmpty(accountNumber) && !TextUtils.isEmpty(confirmAccountNumber)
                && !confirmAccountNumber.equals(accountNumber)) {
            accountNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            confirmAccountNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            ToastUtils.showCustomToast(ResUtils
                    .getString(R.string.onboarding_payments_payee_site_account_number_dont_match), Toast.LENGTH_LONG);
            validationResult = false;
        }

        if (TextUtils.isEmpty(bankName)) {
            bankNameLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        if (TextUtils.isEmpty(ifscCode)) {
            ifscCodeLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        if (TextUtils.isEmpty(confirmIfscCode)) {
            confirmIfscCodeLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        if (!TextUtils.isEmpty(ifscCode) && !TextUtils.isEmpty(confirmIfscCode)
                && !confirmIfscCode.equals(ifscCode)) {
            ifscCodeLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            confirmIfscCodeLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            ToastUtils.showCustomToast(ResUtils
                    .getString(R.string.onboarding_payments_payee_site_ifsc_dont_match), Toast.LENGTH_LONG);
            validationResult = false;
        }

        // The format is checked only once both IFSC entries agree, so a mismatch produces one
        // toast rather than two.
        if (!TextUtils.isEmpty(ifscCode) && !TextUtils.isEmpty(confirmIfscCode)
                && confirmIfscCode.equals(ifscCode) && RegexUtils.doesNotMatch(IFSC_VALIDATION_REGEX, ifscCode)) {
            ifscCodeLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            confirmIfscCodeLayout.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            ToastUtils.showCustomToast(ResUtils
                    .getString(R.string.onboarding_payments_payee_site_incorrect_ifsc), Toast.LENGTH_LONG);

            validationResult = false;
        }

        // null means neither GST button is checked.
        if (isGSTRadioSelected == null) {
            gstRadioGroup.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        // The identity comparison with Boolean.TRUE holds because isGSTRadioSelected returns only
        // the Boolean.TRUE or Boolean.FALSE constants, or null.
        if ((isGSTRadioSelected == Boolean.TRUE) && TextUtils.isEmpty(gstNumber)) {
            gstEditText.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        if ((isGSTRadioSelected == Boolean.TRUE) && !TextUtils.isEmpty(gstNumber)
                && RegexUtils.doesNotMatch(GST_NUMBER_VALIDATION_REGEX, gstNumber)) {
            ToastUtils.showCustomToast(ResUtils.getString(R.string.onboarding_payments_payee_site_gst_number_length_exceeded), Toast.LENGTH_LONG);
            gstEditText.setBackgroundColor(ResUtils.getColor(R.color.light_red));
            validationResult = false;
        }

        // One failure counter is recorded per submit attempt, however many rules failed.
        if (!validationResult) {
            Metrics.recordCounter(TAG, "FrontendValidationFailure", Priority.NORMAL);
        }

        return validationResult;
    }

    /**
     * Handles only the GST agreement request. RESULT_OK locks the group with no still selected.
     * RESULT_CANCELED, which backing out of that screen also produces, clears the selection and
     * re-enables both buttons so the user can choose again, since updateViews may have disabled
     * them. Other result codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        RadioGroup radioGrp = (RadioGroup) findViewById(R.id.onboarding_payments_gst_radio_grp);
        if (requestCode == GST_DECLARATION_SCREEN_DISPLAY_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                disableRadioGroup(radioGrp);
            }

            if (resultCode == RESULT_CANCELED) {
                radioGrp.clearCheck();
                nonGSTStoreRB.setEnabled(true);
                gstStoreRB.setEnabled(true);
            }
        }
    }

    /**
     * Starts the feature counter named after the screen a successful submit leads to: the
     * configured CHOOSE_LOGIN_NEXT class in re-authentication, or OnboardingDashboard otherwise.
     * It then snapshots, validates and, if valid, sends the payment, whose outcome returns through
     * onTaskExecuted as ADD_PAYMENT.
     */
    @Override
    public void onClickComplete(final View completeButtonView) {
        // Call start feature counter when user clicks on submit
        if(!callingActivity.equals(ReauthenticationActivity.class.getName())) {
            CtcfManager.getInstance().startFeatureCounter(TAG,
                    OnboardingDashboard.class.getSimpleName());
        } else {
            CtcfManager.getInstance().startFeatureCounter(TAG,
                    getApplicationContext().getConfigMap().getClassForKey("CHOOSE_LOGIN_NEXT").getSimpleName());
        }

        // getFormData must come before validateEntry, which reads only the snapshot fields.
        getFormData();
        if (validateEntry()) {
            final Payment paymentObject = createPayment();
            getApplicationContext().getAdmiralAgent().addPaymentInformation(this, this, paymentObject, R.string.onboarding_payments_save_payee);
        }
    }

    /**
     * Order matters here. callingActivity is set before anything compares it. The layout is added
     * to the container before initializeLayoutVariables searches the activity for views. Views are
     * cached before listeners are attached.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ComponentName calling = getCallingActivity();
        callingActivity = getActivityName(calling);

        final FrameLayout content = (FrameLayout) findViewById(R.id.onboarding_container);
        final View payeeSiteDetailsView =
                LayoutInflater.from(this).inflate(R.layout.onboarding_payee_site_details, null);
        content.addView(payeeSiteDetailsView);

        initializeLayoutVariables(payeeSiteDetailsView);

        initializeListeners();
        recordUpdatePageRenderEvent();
        // execute get payment service call if store id is present
        if (!AppConfig.getStoreId().isEmpty()) {
            // The result arrives in onTaskExecuted as GET_PAYMENT. With an empty store id the form
            // starts blank and no update alert appears.
            StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.GET_PAYMENT,
            null, this ,this , R.string.onboarding_payments_save_payee);
        }
    }

    /**
     * Sets the header, button and instruction text once the menu exists, and calls setupDrawer
     * from here. Outside the re-authentication flow the submit button shows the continue label;
     * inside it the button keeps its layout text.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);

        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setTextColor(ResUtils.getColor(R.color.black));
            headerText.setText(ResUtils.getString(R.string.onboarding_payment_information));
        }

        final Button testButton = (Button) findViewById(R.id.onboarding_submit_button);

        if (!callingActivity.equals(ReauthenticationActivity.class.getName())) {
            testButton.setText(ResUtils.getString(R.string.onboarding_continue));
        }

        final TextView instructionTextView = (TextView) findViewById(R.id.onboarding_instruction);
        instructionTextView.setText(ResUtils.getString(R.string.onboarding_payment_information_instruction));

        setupDrawer();
        return result;
    }

    /**
     * Dispatches on the operation carried in the result. The feature counter is stopped only after
     * GET_PAYMENT, and other operations are ignored.
     */
    @Override
    public void onTaskExecuted(final TaskResult result) {
        final ServiceOperation operation = (ServiceOperation) result.getOperation();
        switch (operation) {
            case ADD_PAYMENT:
                onTaskExecutedAddPayee(result);
                break;
            case GET_PAYMENT:
                onTaskExecutedGetPayment(result);
                CtcfManager.getInstance().stopFeatureCounter(TAG);
                break;
            default:
                break;
        }
    }


    /**
     * In the re-authentication flow, the drawer built by the superclass gets a fresh adapter over
     * mDrawerItemsArray and a DrawerItemClickListener built from
     * DrawerItemProvider.getValidDrawerItems. Otherwise the superclass drawer is kept unchanged.
     */
    @Override
    public void setupDrawer() {
        super.setupDrawer();
        // calling activity is from re-authentication flow
        if (callingActivity.equals(ReauthenticationActivity.class.getName())) {
            mDrawerList.setAdapter(new DrawerListItemsAdpater(this, mDrawerItemsArray));
            mDrawerList.setOnItemClickListener(new DrawerItemClickListener(this, DrawerItemProvider.getValidDrawerItems(), mDrawerLayout));
        }
    }
}
