/*
 * Collects a partner's personal and residential details during onboarding, checks them locally,
 * and sends them to the backend. onCreate inflates the form into the shared onboarding container
 * and starts from the PartnerDetails passed in the launching intent. When a partner id is
 * configured it also requests GET_PARTNER, whose successful result replaces partnerDetails and
 * fills the form through updateView. onClickComplete copies the fields back into partnerDetails
 * and calls updatePartner only if validateEntry passes. The UPDATE_PARTNER result either opens the
 * store details check screen or goes to handleError, which colors the rows named by the server's
 * error code.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AddressAttributes;
import com.amazon.trans.storeapp.dao.entities.OnboardingErrorResponse;
import com.amazon.trans.storeapp.dao.entities.PartnerDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.RegexUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.views.CustomSpinner;

public class PartnerPersonalInfoActivity extends DrawerActionOnboardingActivity implements
        AsyncTaskListener {
    /**
     * Any text with an @ somewhere matches, so "a@" and even "@" count as email addresses here.
     */
    private static final String EMAIL_REGEX = ".*@.*";
    /**
     * Static and not final: each onCreate overwrites it from the app config map, so all instances
     * share the last value loaded, and it is null until the first onCreate runs. validateEntry
     * reads it.
     */
    private static String PHONE_NUMBER_REGEX;
    private static final String PHONE_NUMBER_PATTERN = "PHONE_NUMBER_PATTERN";

    private static final String TAG = PartnerPersonalInfoActivity.class.getSimpleName();

    /**
     * Shared by loading and submitting: replaced on a successful GET_PARTNER, rewritten by
     * onClickComplete, and handed to the next screen on a successful update.
     */
    private PartnerDetails partnerDetails;
    /**
     * Each validated EditText is paired with its row LinearLayout, whose background is switched
     * between white and an error color to flag that field.
     */
    private EditText yourName;
    private LinearLayout yourNameLayout;

    private EditText fathersName;
    private LinearLayout fathersNamelayout;

    private EditText addrLine1;
    private LinearLayout addrLine1Layout;

    /**
     * addrLine2 has no row layout because no local check or server error code ever flags it.
     */
    private EditText addrLine2;
    private EditText city;
    private LinearLayout cityLayout;

    private EditText pincode;
    private LinearLayout pincodeLayout;

    /**
     * validateEntry resets this row to white but has no local check that marks it; only the
     * ADDRESS_INVALID_ZIP_STATE_COMBINATION server error colors it.
     */
    private LinearLayout stateLayout;
    private EditText email;
    private LinearLayout emailAddressLayout;

    private EditText pNumber;
    private LinearLayout primaryNumberLayout;

    /**
     * Holds the in_states array entries, so its positions are the same indexes updateView
     * searches.
     */
    CustomSpinner state;

    /**
     * Binds every flagged field to its own row so focus changes can update that row. It needs the
     * layouts already looked up, which is why onCreate calls it last; otherwise the listeners
     * would hold null layouts.
     */
    private void setupListners() {
        yourName.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, yourNameLayout));
        addrLine1.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, addrLine1Layout));
        city.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, cityLayout));
        pincode.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, pincodeLayout));
        state.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, stateLayout));
        pNumber.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this,
                primaryNumberLayout));
        email.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, emailAddressLayout));
        fathersName.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this,
            fathersNamelayout));
    }

    /**
     * Needs a non-null partnerDetails; the only caller here is a successful GET_PARTNER result.
     */
    private void updateView() {
        if (partnerDetails.getResidentialAddress() != null) {
            yourName.setText(partnerDetails.getResidentialAddress().getName());
            addrLine1.setText(partnerDetails.getResidentialAddress().getAddressLine1());
            addrLine2.setText(partnerDetails.getResidentialAddress().getAddressLine2());
            pNumber.setText(partnerDetails.getResidentialAddress().getPrimaryPhone());
            // Picks the first entry equal to the saved state ignoring case, e.g. a saved
            // "karnataka" selects the "Karnataka" entry at its index. A null or unlisted state
            // matches nothing, so the spinner keeps its current selection.
            String[] inStateArray = ResUtils.getStringArray(R.array.in_states);
            for (int i = 0; i < inStateArray.length; i++) {
                if (inStateArray[i].
                        equalsIgnoreCase(partnerDetails.getResidentialAddress().getState())) {
                    state.setSelection(i);
                    break;
                }
            }
            city.setText(partnerDetails.getResidentialAddress().getCity());
            pincode.setText(partnerDetails.getResidentialAddress().getPinCode());
            email.setText(partnerDetails.getResidentialAddress().getEmailAddress());
        } else { // Partner has no address yet, prefill the email with the signed-in user id
            // Falls back to "" when no USER_ID preference is stored.
            email.setText(PrefUtils.getStringPref(PrefKey.USER_ID,""));
        }

        // Handled apart from the address and only when non-empty, so an empty stored name does not
        // clear text already typed.
        if (!TextUtils.isEmpty(partnerDetails.getFamilyMemberName())) {
            fathersName.setText(partnerDetails.getFamilyMemberName());
        }
    }

    // basic front end validations.
    private boolean validateEntry() {
        // Reads partnerDetails rather than the widgets, so onClickComplete must copy the fields in
        // first. Every check runs without an early return, so all bad rows turn red in a single
        // pass.
        boolean isValidate = true;

        // clear any previously set error
        yourNameLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        stateLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        addrLine1Layout.setBackgroundColor(ResUtils.getColor(R.color.white));
        cityLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        fathersNamelayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        pincodeLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        emailAddressLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        primaryNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.white));

        // getResidentialAddress() must be non-null here; onClickComplete sets it just before
        // calling this method.
        if (TextUtils.isEmpty(partnerDetails.getResidentialAddress().getName())) {
            yourNameLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidate = false;
        }
        if (TextUtils.isEmpty(partnerDetails.getResidentialAddress().getAddressLine1())) {
            addrLine1Layout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidate = false;
        }
        if (TextUtils.isEmpty(partnerDetails.getResidentialAddress().getCity())) {
            cityLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidate = false;
        }
        if (TextUtils.isEmpty(partnerDetails.getResidentialAddress().getPinCode())) {
            pincodeLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidate = false;
        }
        if (TextUtils.isEmpty(partnerDetails.getResidentialAddress().getPrimaryPhone())) {
            primaryNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidate = false;
        }
        if (TextUtils.isEmpty(partnerDetails.getFamilyMemberName())) {
            fathersNamelayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidate = false;
        }

        // the email field accepts either an email address or a phone number
        if (TextUtils.isEmpty(partnerDetails.getResidentialAddress().getEmailAddress())
                || (RegexUtils.doesNotMatch(EMAIL_REGEX,
                        partnerDetails.getResidentialAddress().getEmailAddress()) && RegexUtils.
                        doesNotMatch(PHONE_NUMBER_REGEX, partnerDetails.getResidentialAddress()
                                .getEmailAddress()))) {
            // Reached when the value is empty or matches neither pattern, e.g. "abc" has no @, so
            // it passes only if the configured phone pattern accepts it.
            emailAddressLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidate = false;
        }
        // One failure counter is recorded per rejected submit, however many fields failed.
        if (!isValidate){
            customActionBar.setBackgroundDrawable(
                    new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
            Metrics.recordCounter(TAG, "FrontendValidationFailure", Priority.NORMAL);

        }

        return isValidate;
    }

    /**
     * Handles Errors.
     *
     * @param taskResult Task execution result.
     */
    @Override
    protected void handleError(TaskResult taskResult) {
        // The base class handles the error first; field highlighting is added only when the
        // payload is an OnboardingErrorResponse.
        super.handleError(taskResult);
        Object data = taskResult.getData();
        if (data != null && data instanceof OnboardingErrorResponse) {

            OnboardingErrorResponse onboardingErrorResponse =
                    (OnboardingErrorResponse)taskResult.getData();
            // Server rejections color the action bar dark_red, while local validation failures use
            // onboarding_error, so the user can tell the two apart.
            customActionBar.setBackgroundDrawable(
                    new ColorDrawable(ResUtils.getColor(R.color.dark_red)));
            // The null check is needed because switching on a null enum throws a
            // NullPointerException. Codes not listed leave every row as it was.
            if (onboardingErrorResponse.getErrorCode() != null) {
                switch (onboardingErrorResponse.getErrorCode()) {
                    case CITY_EMPTY:
                        cityLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                        break;
                    case ADDRESS_INVALID_ZIP:
                        pincodeLayout.setBackgroundColor(ResUtils.getColor(
                                R.color.onboarding_error));
                        break;
                    case PINCODE_EMPTY:
                        pincodeLayout.setBackgroundColor(ResUtils.getColor(
                                R.color.onboarding_error));
                        break;
                    // The server cannot say which half of the pair is wrong, so both the state row
                    // and the pincode row are flagged.
                    case ADDRESS_INVALID_ZIP_STATE_COMBINATION:
                        stateLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                        pincodeLayout.setBackgroundColor(ResUtils.getColor(
                                R.color.onboarding_error));
                        break;
                    case ADDRESS_PRIMARY_EMAIL_INVALID:
                        emailAddressLayout.setBackgroundColor(
                                ResUtils.getColor(R.color.onboarding_error));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClickComplete(View view) {
        // Starts a feature counter keyed by TAG and named after the next screen.
        CtcfManager.getInstance().startFeatureCounter(TAG,
                OnboardingStoreDetailsCheckActivity.class.getSimpleName());
        partnerDetails.setFamilyMemberName(fathersName.getText().toString());
        // A new AddressAttributes is built on every submit and replaces any loaded address. Only
        // the values set below are sent.
        AddressAttributes addressAttributes = new AddressAttributes();
        addressAttributes.setName(yourName.getText().toString());
        addressAttributes.setAddressLine1(addrLine1.getText().toString());
        addressAttributes.setAddressLine2(addrLine2.getText().toString());
        addressAttributes.setCity(city.getText().toString());
        // Stores the displayed entry text, which updateView matches ignoring case when the partner
        // is loaded again.
        addressAttributes.setState((String) state.getSelectedItem());
        addressAttributes.setPinCode(pincode.getText().toString());
        addressAttributes.setEmailAddress(email.getText().toString());
        addressAttributes.setPrimaryPhone(pNumber.getText().toString());
        // Country comes from the COMPUTED_COUNTRY_CODE preference and is null when that preference
        // is unset.
        addressAttributes.setCountry(
                (PrefUtils.getStringPref(PrefKey.COMPUTED_COUNTRY_CODE,null)));

        partnerDetails.setResidentialAddress(addressAttributes);

        // If validation fails nothing is sent and the user stays on the highlighted form.
        // Otherwise the result arrives in onTaskExecuted as UPDATE_PARTNER, because this activity
        // is passed as the listener.
        if (validateEntry()) {
            getApplicationContext().getAdmiralAgent().updatePartner(this, this,
                    R.string.dialog_onboarding_save_partner_waiting, partnerDetails);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded on each create, before any submit can reach validateEntry.
        PHONE_NUMBER_REGEX = getApplicationContext().getConfigMap().get(PHONE_NUMBER_PATTERN);

        // The container comes from the layout set up in super.onCreate, so this must follow that
        // call.
        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.onboarding_container);
        View myContentsView = LayoutInflater.from(this).inflate(
                R.layout.onboarding_partner_personal_info, null);

        frameLayout.addView(myContentsView);

        // Starts as the partner the company screen passes on, until a successful GET_PARTNER
        // result replaces it.
        partnerDetails = getIntent().getParcelableExtra("partnerDetails");
        yourName = (EditText)myContentsView.findViewById(R.id.your_name_edit);
        email = (EditText)myContentsView.findViewById(R.id.email_address_edit);

        addrLine1 = (EditText)myContentsView.findViewById(R.id.address_line_one_edit);
        addrLine2 = (EditText)myContentsView.findViewById(R.id.address_line_two_edit);
        city = (EditText)myContentsView.findViewById(R.id.city_edit);
        state = (CustomSpinner)myContentsView.findViewById(R.id.state_edit);
        // Uses the same in_states array that updateView searches, so selection indexes line up.
        ArrayAdapter<CharSequence> inStateAdapter = ArrayAdapter.createFromResource(this,
                R.array.in_states, R.layout.spinner_row);
        state.setAdapter(inStateAdapter);
        pincode = (EditText)myContentsView.findViewById(R.id.pin_code_edit);
        pNumber = (EditText)myContentsView.findViewById(R.id.primary_contact_edit);
        fathersName = (EditText)myContentsView.findViewById(R.id.fathers_name_edit);
        // With no partner id the form starts blank and partnerDetails stays the intent extra.
        // Every view updateView writes to is assigned above this call.
        if (!AppConfig.getPartnerId().isEmpty()) {
            getApplicationContext().getAdmiralAgent()
                    .getPartner(this, this, R.string.dialog_onboarding_load_partner_waiting);
        }

        yourNameLayout = (LinearLayout)myContentsView.findViewById(R.id.your_name_layout);
        fathersNamelayout = (LinearLayout)myContentsView.findViewById(R.id.fathers_name_layout);
        addrLine1Layout = (LinearLayout)myContentsView.findViewById(R.id.address_line_one_layout);
        cityLayout = (LinearLayout)myContentsView.findViewById(R.id.city_layout);
        pincodeLayout = (LinearLayout)myContentsView.findViewById(R.id.pin_code_layout);
        emailAddressLayout = (LinearLayout)myContentsView.findViewById(R.id.email_address_layout);
        primaryNumberLayout
                = (LinearLayout)myContentsView.findViewById(R.id.primary_contact_layout);
        stateLayout = (LinearLayout)myContentsView.findViewById(R.id.state_layout);

        // Makes the keyboard's Next action on city move focus to the state spinner and open its
        // list. Returning true consumes that action; any other action returns false and gets
        // default handling.
        city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    state.requestFocus();
                    state.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        setupListners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The header, submit button and instruction views belong to the shared onboarding layout;
        // this screen only sets their texts.
        boolean result = super.onCreateOptionsMenu(menu);
        TextView headerTitle = (TextView)findViewById(R.id.header_text);
        if (headerTitle != null) {
            headerTitle.setText(ResUtils.getString(R.string.onboarding_basic_information));
        }

        TextView submitButton;
        // Button extends TextView, so it can be held in a TextView variable when only setText is
        // needed.
        submitButton = (Button)findViewById(R.id.onboarding_submit_button);
        submitButton.setText(ResUtils.getString(R.string.button_submit));

        TextView instructions;
        instructions = (TextView)findViewById(R.id.onboarding_instruction);
        instructions.setText(ResUtils.getString(
                R.string.onboarding_basic_information_instruction_personal));

        return result;
    }

    /**
     * Handles the result of the partner details update.
     *
     * @param result Task execution result.
     */
    public void onPartnerDetailsUpdate(TaskResult result) {
        // On success the next screen receives the partnerDetails built in onClickComplete, not a
        // copy returned by the server. The activity is not finished, so Back returns to this form.
        Intent intent;
        if (result.getStatusCode() == StatusCode.SUCCESS) {

            Metrics.recordCounter(TAG, "UpdatePartnerSuccess", Priority.NORMAL);
            intent = new Intent(this, OnboardingStoreDetailsCheckActivity.class);
            intent.putExtra("partnerDetails", partnerDetails);
            startActivity(intent);
        } else {
            Metrics.recordCounter(TAG, "UpdatePartnerFailed", Priority.NORMAL);
            handleError(result);
        }
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        // Both requests report to this listener, so results are dispatched by operation. A null
        // operation would make the switch throw.
        ServiceOperation serviceOperation = (ServiceOperation)result.getOperation();
        switch (serviceOperation) {
            case GET_PARTNER:
                if (result.getStatusCode() == StatusCode.SUCCESS) {
                    Metrics.recordCounter(TAG, "GetPartnerSuccess", Priority.NORMAL);
                    // Replaces the intent extra with the server copy; on success the data is
                    // assumed to be a PartnerDetails.
                    partnerDetails = (PartnerDetails)result.getData();
                    updateView();
                } else {
                    Metrics.recordCounter(TAG, "GetPartnerFailed", Priority.NORMAL);
                    handleError(result);
                }
                // The counter is stopped whether the load succeeded or failed.
                CtcfManager.getInstance().stopFeatureCounter(TAG);
                break;
            case UPDATE_PARTNER:
                onPartnerDetailsUpdate(result);
                break;
            default:
                break;
        }
    }
}
