/*
 * Collects a partner's company name, address, state and primary phone during onboarding, then
 * creates or updates the partner through the application's admiral agent and passes the resulting
 * PartnerDetails on to PartnerPersonalInfoActivity. onCreate inflates the form into the onboarding
 * container and binds each field and its highlight layout. If AppConfig already holds a partner
 * id, onCreate also requests that partner so updateView can prefill the form. onClickComplete
 * rebuilds partnerDetails from the fields, checks the mandatory ones, and calls createPartner or
 * updatePartner depending on whether a partner id is known. Every asynchronous result comes back
 * through onTaskExecuted, and failures go through handleError, which colours the layouts of the
 * offending fields.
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
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AddressAttributes;
import com.amazon.trans.storeapp.dao.entities.OnboardingErrorResponse;
import com.amazon.trans.storeapp.dao.entities.PartnerDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.views.CustomSpinner;

/**
 * An activity to collect the company details of the partner.
 */
public class PartnerCompanyInfoActivity extends DrawerActionOnboardingActivity implements AsyncTaskListener {

    private EditText companyName;
    private EditText addrLine1;
    private EditText addrLine2;
    private EditText city;
    /**
     * Backed by the R.array.in_states adapter set in onCreate. Its selected item becomes the
     * address state, and updateView relies on its positions matching that same array's indices.
     */
    CustomSpinner state;
    private EditText pincode;
    private EditText pNumber;

    /**
     * Wrapper layouts whose background colour marks a field as valid (white) or in error. They
     * also receive the focus listeners. The second address line has no such layout and is never
     * highlighted.
     */
    private LinearLayout companyLayout;
    private LinearLayout addrLine1Layout;
    private LinearLayout cityLayout;
    private LinearLayout stateLayout;
    private LinearLayout pincodeLayout;
    private LinearLayout primaryNumberLayout;

    /**
     * Holds the {@link PartnerDetails}, it is set when the partner is loaded or when user clicks continue, and
     * passed on to the next screen.
     */
    private PartnerDetails partnerDetails;

    /**
     * Method used to handle response from create partner API and navigate to
     *{@link PartnerPersonalInfoActivity} if the API
     * was successful.
     * @param result - the {@link TaskResult} of the executed task.
     */
    private void onPartnerDetailsSubmission(TaskResult result) {

        // On success only the partner id is taken from the server's PartnerDetails. The fields the
        // user entered stay in the locally built object that is forwarded.
        if (result.getStatusCode() == StatusCode.SUCCESS) {
            Metrics.recordCounter(TAG, "AddPartnerSuccess", Priority.NORMAL);

            PartnerDetails newPartner = (PartnerDetails) result.getData();
            partnerDetails.setPartnerId(newPartner.getPartnerId());
            // Storing the id in AppConfig makes a later onClickComplete take the update branch,
            // and makes onCreate load this partner on the next visit.
            AppConfig.setPartnerId(partnerDetails.getPartnerId());


            // This navigates with request code RequestCode.REQUEST_ONBOARDING_BGV_INFO, the same
            // code the update path uses.
            Intent myIntent = new Intent(PartnerCompanyInfoActivity.this,
                    PartnerPersonalInfoActivity.class);
            // The object travels under the key "partnerDetails", so the receiving screen must read
            // it back with the same key.
            myIntent.putExtra("partnerDetails", partnerDetails);
            this.startActivityForResult(myIntent, RequestCode.REQUEST_ONBOARDING_BGV_INFO);
        } else {
            Metrics.recordCounter(TAG, "AddPartnerFailed", Priority.NORMAL);
            // Failures get the shared error handling, which may highlight the pincode, state or
            // city layouts depending on the server's error code.
            handleError(result);
        }
    }

    /**
     * Method used to handle response from update partner API and navigate to {@link PartnerPersonalInfoActivity}
     * if the API was successful.
     * @param result - the {@link TaskResult} of the executed task.
     */
    private void onPartnerDetailsUpdate(TaskResult result) {
        // No id is copied here: on the update path partnerDetails already carries the id taken
        // from AppConfig in onClickComplete.
        if (result.getStatusCode() == StatusCode.SUCCESS) {
            Metrics.recordCounter(TAG, "UpdatePartnerSuccess", Priority.NORMAL);

            Intent myIntent = new Intent(PartnerCompanyInfoActivity.this,
                    PartnerPersonalInfoActivity.class);
            // Forwards the object built from the form fields in onClickComplete, not a server
            // copy, so the next screen sees exactly what was submitted.
            myIntent.putExtra("partnerDetails", partnerDetails);
            this.startActivityForResult(myIntent, RequestCode.REQUEST_ONBOARDING_BGV_INFO);
        } else {
            Metrics.recordCounter(TAG, "UpdatePartnerFailed", Priority.NORMAL);
            handleError(result);
        }
    }

    /**
     * Set on focus listeners of the fields with the respective layouts.
     */
    private void setupListners() {
        // Each field is paired with its own wrapper layout, so focus changes act on that field's
        // highlighted area.
        companyName.setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, companyLayout));
        addrLine1.setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, addrLine1Layout));
        city.setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, cityLayout));
        pincode.setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, pincodeLayout));
        state.setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, stateLayout));
        pNumber.setOnFocusChangeListener(
                new LayoutOnFocusChangeListener(this, primaryNumberLayout));
    }

    /**
     * Updates view components from {@link PartnerCompanyInfoActivity#partnerDetails}.
     */
    private void updateView() {
        // Runs only after a successful GET_PARTNER has replaced partnerDetails. The company name
        // is written only when non-empty, while the address fields are written as returned,
        // including empty values.
        if (!TextUtils.isEmpty(partnerDetails.getCompanyName())) {
            companyName.setText(partnerDetails.getCompanyName());
        }
        if (partnerDetails.getAddressAttributes() != null) {

            addrLine1.setText(partnerDetails.getAddressAttributes().getAddressLine1());
            addrLine2.setText(partnerDetails.getAddressAttributes().getAddressLine2());
            city.setText(partnerDetails.getAddressAttributes().getCity());
            // Picks the spinner entry whose text equals the stored state, ignoring letter case,
            // and stops at the first match. If nothing matches, the spinner keeps its current
            // selection.
            String[] stateList = ResUtils.getStringArray(R.array.in_states);
            for (int i = 0; i < stateList.length; i++) {
                if (stateList[i].equalsIgnoreCase(
                        partnerDetails.getAddressAttributes().getState())) {
                    state.setSelection(i);
                    break;
                }
            }
            pincode.setText(partnerDetails.getAddressAttributes().getPinCode());
            pNumber.setText(partnerDetails.getAddressAttributes().getPrimaryPhone());
        }
    }

    /** Method that validates the partner details entered for mandatory fields. */
    private boolean validateEntry() {
        // Reads partnerDetails rather than the views, so it depends on onClickComplete having
        // filled the object and its non-null AddressAttributes first.
        boolean isValidationSuccessful = true;
        // The five validated layouts and the state layout are reset to white first. Without this, a field fixed since
        // the last attempt would keep its error highlight.
        companyLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        addrLine1Layout.setBackgroundColor(ResUtils.getColor(R.color.white));
        cityLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        pincodeLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        primaryNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        stateLayout.setBackgroundColor(ResUtils.getColor(R.color.white));
        //Perform validation for the fields. If invalid highlight the input view.
        if (TextUtils.isEmpty(partnerDetails.getCompanyName())) {
            companyLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidationSuccessful = false;
        }
        // The second address line and the state are not checked here; the state always comes from
        // a spinner selection.
        if (TextUtils.isEmpty(partnerDetails.getAddressAttributes().getAddressLine1())) {
            addrLine1Layout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidationSuccessful = false;
        }
        if (TextUtils.isEmpty(partnerDetails.getAddressAttributes().getCity())) {
            cityLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidationSuccessful = false;
        }

        if (TextUtils.isEmpty(partnerDetails.getAddressAttributes().getPinCode())) {
            pincodeLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidationSuccessful = false;
        }

        if (TextUtils.isEmpty(partnerDetails.getAddressAttributes().getPrimaryPhone())) {
            primaryNumberLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            isValidationSuccessful = false;
        }

        // Any failed field also turns the action bar to the error colour and counts one frontend
        // validation failure.
        if (!isValidationSuccessful) {
            customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
            Metrics.recordCounter(TAG, "FrontendValidationFailure", Priority.NORMAL);
        }
        return isValidationSuccessful;
    }

    /**
     * Runs the base error handling first, then adds field highlights when the payload is an
     * OnboardingErrorResponse. Error codes not listed leave the layouts unchanged. Colours set
     * here persist until the next validateEntry resets them to white.
     */
    @Override
    protected void handleError(TaskResult result) {
        super.handleError(result);
        if (result.getData() != null && result.getData() instanceof OnboardingErrorResponse) {
            OnboardingErrorResponse error = (OnboardingErrorResponse) result.getData();
            customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.dark_red)));
            // Maps each server error code to the fields it concerns. For example,
            // ADDRESS_INVALID_ZIP_STATE_COMBINATION highlights both the state and pincode layouts,
            // because either one could be the wrong half of the pair.
            switch (error.getErrorCode()) {
                case PINCODE_EMPTY:
                case ADDRESS_INVALID_ZIP:
                    pincodeLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                    break;
                case ADDRESS_INVALID_ZIP_STATE_COMBINATION:
                    stateLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                    pincodeLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                    break;
                case CITY_EMPTY:
                    cityLayout.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                    break;
                default:
                    break;
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onClickComplete(View v) {
        // Starts a feature counter under TAG, labelled with the next screen's simple class name.
        CtcfManager.getInstance().startFeatureCounter(TAG,
                PartnerPersonalInfoActivity.class.getSimpleName());

        // A fresh object replaces whatever GET_PARTNER loaded, so the request carries only the
        // fields set below and not any other data on the loaded partner.
        partnerDetails = new PartnerDetails();
        partnerDetails.setCompanyName(companyName.getText().toString());


        // The country code read from preferences, or an empty string if none is stored. It is
        // written both into the address and onto the partner itself.
        String countryCode  = PrefUtils.getStringPref(PrefUtils.PrefKey.COMPUTED_COUNTRY_CODE, "");
        AddressAttributes addressAttributes = new AddressAttributes();
        addressAttributes.setName(companyName.getText().toString());
        addressAttributes.setAddressLine1(addrLine1.getText().toString());
        addressAttributes.setAddressLine2(addrLine2.getText().toString());
        addressAttributes.setCity(city.getText().toString());
        // The stored state is the spinner's selected text, the same string updateView later
        // matches case-insensitively.
        addressAttributes.setState((String) state.getSelectedItem());
        addressAttributes.setPinCode(pincode.getText().toString());
        addressAttributes.setPrimaryPhone(pNumber.getText().toString());
        addressAttributes.setCountry(countryCode);
        partnerDetails.setAddressAttributes(addressAttributes);

        AddressAttributes directParcelAttributes = new AddressAttributes();
        directParcelAttributes.setName(companyName.getText().toString());
        directParcelAttributes.setAddressLine1(addrLine1.getText().toString());
        directParcelAttributes.setAddressLine2(addrLine2.getText().toString());
        directParcelAttributes.setCity(city.getText().toString());
        directParcelAttributes.setState((String) state.getSelectedItem());
        directParcelAttributes.setPinCode(pincode.getText().toString());
        directParcelAttributes.setPrimaryPhone(pNumber.getText().toString());
        directParcelAttributes.setCountry(countryCode);
        partnerDetails.setCountryCode(countryCode);

        // The login claim falls back to the stored user id preference, with an empty string as the
        // default.
        if(TextUtils.isEmpty(partnerDetails.getLoginClaim())) {

            partnerDetails.setLoginClaim(PrefUtils.getStringPref(PrefUtils.PrefKey.USER_ID, ""));
        }

        // This partner id decides the create or update branch below. AppConfig.getPartnerId must
        // return non-null, because isEmpty is called on it directly.
        if(!AppConfig.getPartnerId().isEmpty()) {
            partnerDetails.setPartnerId(AppConfig.getPartnerId());
        }

        //Validate entry for mandatory fields.
        if (validateEntry()) {

            // Validation success, proceed to next screen.
            if (!validateEntry()) {
                return;
            }

            // An empty id means no partner exists yet, so it is created. The ADD_PARTNER result
            // then supplies the id in onPartnerDetailsSubmission.
            if (TextUtils.isEmpty(partnerDetails.getPartnerId())) {
                //If partner is not created, create a new partner.
                this.getApplicationContext().getAdmiralAgent().createPartner(this, this,
                        R.string.dialog_onboarding_create_partner_waiting, partnerDetails);
            } else {
                //If partner is already created, update partner details.
                this.getApplicationContext().getAdmiralAgent().updatePartner(this, this,
                        R.string.dialog_onboarding_save_partner_waiting, partnerDetails);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first so the parent layout holding onboarding_container, header_text and the
        // submit button exists before the lookups below.
        super.onCreate(savedInstanceState);

        //Inflate custom layout.
        FrameLayout frame = (FrameLayout) findViewById(R.id.onboarding_container);
        // Inflated with a null parent and then added to the frame, so the frame supplies the
        // layout parameters rather than the root attributes in the XML.
        View view = LayoutInflater.from(this).inflate(R.layout.onboarding_partner_company_info, null);
        frame.addView(view);

        // Set header text.
        TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.onboarding_basic_information));
            headerText.setTextColor(ResUtils.getColor(R.color.dark_gray));
        }
        //get the edit views
        companyName = (EditText) view.findViewById(R.id.company_name_edit);
        addrLine1 = (EditText) view.findViewById(R.id.address_line_one_edit);
        addrLine2 = (EditText) view.findViewById(R.id.address_line_two_edit);
        city = (EditText) view.findViewById(R.id.city_edit);
        state =(CustomSpinner) view.findViewById(R.id.state_edit);
        // Built from the same R.array.in_states resource that updateView searches, which keeps
        // spinner positions aligned with that array's indices.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.in_states, R.layout.spinner_row);
        state.setAdapter(adapter);
        pincode = (EditText) view.findViewById(R.id.pin_code_edit);
        pNumber = (EditText) view.findViewById(R.id.primary_contact_edit);

        companyLayout = (LinearLayout) view.findViewById(
                R.id.company_name_layout);
        addrLine1Layout = (LinearLayout) view.findViewById(
                R.id.address_line_one_layout);
        cityLayout = (LinearLayout) view.findViewById(
                R.id.city_layout);
        pincodeLayout = (LinearLayout) view.findViewById(
                R.id.pin_code_layout);
        primaryNumberLayout = (LinearLayout) view.findViewById(
                R.id.primary_contact_layout);
        stateLayout = (LinearLayout) view.findViewById(
                R.id.state_layout);
        //set listeners
        city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Next action on the city field moves focus to the state spinner
                // and opens its dropdown, because a spinner cannot take typed input. It returns
                // true only for IME_ACTION_NEXT; any other action is left to default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    state.requestFocus();
                    state.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        // Must come after all fields and layouts are bound, since each listener captures its
        // layout at construction.
        setupListners();

        //Get the partner details
        if(!AppConfig.getPartnerId().isEmpty()) {
            // The loaded partner arrives as GET_PARTNER in onTaskExecuted, which stops the TAG
            // counter. When no id exists, nothing loads and the counter is stopped right here
            // instead.
            this.getApplicationContext().getAdmiralAgent().getPartner(this,
                    this, R.string.dialog_onboarding_load_partner_waiting);
        } else {
            //if there is no partnerDetails, stop from here.
            CtcfManager.getInstance().stopFeatureCounter(TAG);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Relabels views that live in the parent onboarding layout. The submit button and
        // instruction text are used without null checks, so both must exist in that layout.
        boolean result = super.onCreateOptionsMenu(menu);
        TextView headerText = (TextView) this.findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.onboarding_basic_information));
        }
        Button button = (Button)findViewById(R.id.onboarding_submit_button);
        button.setText(ResUtils.getString(R.string.onboarding_continue));
        TextView instructionText = (TextView) this.findViewById(R.id.onboarding_instruction);
        instructionText.setText(ResUtils
                .getString(R.string.onboarding_basic_information_instruction_company));
        return result;
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        // Dispatches on the operation that produced the result. Any ServiceOperation other than
        // these three is ignored.
        switch ((ServiceOperation) taskResult.getOperation()) {
            case GET_PARTNER:
                if (taskResult.getStatusCode() == StatusCode.SUCCESS) {
                    Metrics.recordCounter(TAG, "GetPartnerSuccess", Priority.NORMAL);
                    // The loaded object replaces partnerDetails before updateView, which reads
                    // from it to fill the form.
                    partnerDetails = (PartnerDetails) taskResult.getData();
                    updateView();
                } else {
                    Metrics.recordCounter(TAG, "GetPartnerFailed", Priority.NORMAL);
                    handleError(taskResult);
                }
                //Stop the getPartner counter here, on both success and failure.
                CtcfManager.getInstance().stopFeatureCounter(TAG);
                break;
            case ADD_PARTNER:
                // Results of createPartner, issued from onClickComplete when no partner id is
                // known.
                onPartnerDetailsSubmission(taskResult);
                break;
            case UPDATE_PARTNER:
                // Results of updatePartner, issued from onClickComplete when AppConfig already
                // holds a partner id.
                onPartnerDetailsUpdate(taskResult);
                break;
            default:
                break;
        }
    }
}
