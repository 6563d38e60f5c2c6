/*
 * Collects a store's onboarding details on a form, checks them together with the device's current
 * location, and sends them either to create a new store or to update the existing one. onCreate
 * adds the form to the onboarding container, binds its fields, and sets up adapters and listeners.
 * If a store id already exists it loads the saved store to prefill the form; otherwise it can load
 * partner details to prefill the address. onClickComplete checks location accuracy, then checks
 * the fields in a fixed order and highlights the first one that fails, then builds an
 * AccessPointAttributes and passes it to saveStoreDetails. The results of the four requests this
 * activity issues all come back through onTaskExecuted, which dispatches on the operation; a
 * successful create or update stops location updates and opens the dashboard.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.AddressAttributes;
import com.amazon.trans.storeapp.dao.entities.CreateStoreResponse;
import com.amazon.trans.storeapp.dao.entities.PartnerDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.GoogleFusedLocationApiUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.Arrays;
import java.util.List;

public class OnboardingStoreDetailsActivity extends DrawerActionOnboardingActivity implements AsyncTaskListener {

    /**
     * Country codes compared with the COUNTRY preference to choose the state list, the state label
     * and the time zone. A country other than these two matches neither branch in setupAdapters,
     * setAddressViewData or onClickComplete.
     */
    private static final String JP = "JP";
    private static final String IN = "IN";

    /**
     * Each text field has three members: an EditText for input, a surrounding layout View whose
     * background turns to the error colour when the field fails validation, and a String that
     * holds the value read on submit.
     */
    private EditText storeNameET;
    private View storeNameLL;
    private String storeName;

    private EditText ownerNameET;
    private View ownerNameLL;
    private String ownerName;

    private EditText storeAddress1ET;
    private View storeAddress1LL;
    private String storeAddress1;

    private EditText storeAddress2ET;
    private View storeAddress2LL;
    private String storeAddress2;

    private EditText storeCityET;
    private View storeCityLL;
    private String storeCity;

    private EditText landmarkET;
    private View landmarkLL;
    private String landmark;

    EditText storeZipCodeET;
    private View storeZipCodeLL;
    private String storeZipCode;

    private EditText primaryPhoneET;
    private View primaryPhoneLL;
    private String primaryPhone;

    private EditText secondaryPhoneET;
    private View secondaryPhoneLL;
    private String secondaryPhone;

    /**
     * Set by populateStoreType just before the request is built, from either the free-text field
     * or the spinner's selected item.
     */
    private String storeType;

    /**
     * Its items come from jp_states or in_states, depending on COUNTRY. The selected item is cast
     * to String for the address.
     */
    private Spinner state;
    Spinner storeTypeCS;
    private TextView stateLabel;

    /**
     * Free-text store type. It is made visible when the spinner selects the store_type_others
     * string, or when a saved type is not in the list. Its isShown state decides which value
     * populateStoreType reads.
     */
    EditText storeTypeOtherET;
    private View storeTypeOtherLL;
    private View storeTypeLL;

    /**
     * Comes from the "partnerDetails" intent extra, or is replaced by a successful GET_PARTNER
     * response. Its partner id is used only when the PARTNER_ID preference is empty.
     */
    private PartnerDetails partnerDetails = null;

    /**
     * Removes the error highlight from whichever store-type layout is in use: the "other" layout
     * when the free-text field is shown, otherwise the spinner layout. It also resets the action
     * bar to transparent. It is called only after isStoreTypeMissing has returned false.
     */
    private void formatStoreType() {
        View layout = storeTypeLL;
        if (storeTypeOtherET.isShown()) {
            layout = storeTypeOtherLL;
        }
        customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
        layout.setBackgroundColor(ResUtils.getColor(R.color.transparent));
    }

    /**
     * Passes this activity as listener, so the partner data arrives in onTaskExecuted and is
     * handled in the GET_PARTNER case. The string resource is the message of the waiting dialog.
     */
    private void getPartnerDetails() {
        getApplicationContext().getAdmiralAgent().getPartner(this, this, R.string.dialog_onboarding_load_partner_waiting);
    }

    /**
     * Both store-type layouts are marked because the missing value may come from either the
     * spinner or the free-text field.
     */
    private void handleMissingStoreTypeError() {
        customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
        storeTypeLL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
        storeTypeOtherLL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
    }

    /**
     * getSelectedItem is dereferenced directly, so the spinner must have an adapter with items
     * before this runs.
     */
    private boolean isBlankStoreTypeSelected() {
        return TextUtils.isEmpty(storeTypeCS.getSelectedItem().toString());
    }

    /**
     * isShown is true only when the view and all its ancestors are visible, so a hidden free-text
     * field never counts as blank, whatever text it holds.
     */
    private boolean isOtherStoreTypeBlank() {
        return storeTypeOtherET.isShown() && TextUtils.isEmpty(storeTypeOtherET.getText().toString());
    }

    private boolean isStoreTypeMissing() {
        return isBlankStoreTypeSelected() || isOtherStoreTypeBlank();
    }

    /**
     * On success it records a counter, stops location updates, tags the analytics event as
     * success, opens the dashboard and finishes this activity so it leaves the back stack. On
     * failure the result goes to handleError. The analytics event is recorded in both branches.
     * Any exception, including one from handleError, is counted under its simple class name and
     * logged, so it never reaches onTaskExecuted.
     */
    private void onTaskExecutedUpdateStore(TaskResult result) {
        final String EVENT_NAME = "update_store";

        try {
            final AnalyticsEvent aE = MobileAnalyticsHelper.createEventWithCounterMetric(EVENT_NAME);
            if (result.getStatusCode() == StatusCode.SUCCESS) {
                Metrics.recordCounter(TAG, "UpdateStoreSuccess", Priority.NORMAL);
                GoogleFusedLocationApiUtils.stopLocationUpdates();
                aE.addAttribute("result_code", "success");
                Intent i = new Intent(OnboardingStoreDetailsActivity.this, OnboardingDashboard.class);
                startActivity(i);
                finish();
            } else {
                Metrics.recordCounter(TAG, "UpdateStoreFailed", Priority.NORMAL);
                aE.addAttribute("result_code", "failure");
                handleError(result);
            }
            MobileAnalyticsHelper.recordEvent(aE);
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "UpdateStoreException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Update Store Failed : onTaskExecutedUpdateStore", e);
        }
    }

    /**
     * Uses the same isShown test as formatStoreType, so the value read always comes from the
     * control whose highlight was just cleared.
     */
    private void populateStoreType() {
        if (storeTypeOtherET.isShown()) {
            storeType = storeTypeOtherET.getText().toString();
        } else {
            storeType = storeTypeCS.getSelectedItem().toString();
        }
    }

    /**
     * Fills the form from address attributes. The owner field receives getName, which pairs with
     * onClickComplete storing ownerName as the address name. The state spinner is set to the first
     * entry that matches getState ignoring case, for example a saved "abc" matches an entry "ABC".
     * With no match, the spinner keeps its current selection.
     */
    private void setAddressViewData(AddressAttributes attrs) {
        ownerNameET.setText(attrs.getName());
        storeAddress1ET.setText(attrs.getAddressLine1());
        storeAddress2ET.setText(attrs.getAddressLine2());
        storeCityET.setText(attrs.getCity());
        landmarkET.setText(attrs.getLandmark());
        storeZipCodeET.setText(attrs.getPinCode());
        primaryPhoneET.setText(attrs.getPrimaryPhone());
        secondaryPhoneET.setText(attrs.getSecondaryPhone());
        String[] stateArray = ResUtils.getStringArray(R.array.in_states);
        // in_states is the default array, and only a COUNTRY of JP swaps in jp_states. This
        // mirrors the choice setupAdapters makes, so index i here points at the same entry in the
        // spinner.
        if (JP.equals(PrefUtils.getStringPref(PrefKey.COUNTRY, ""))) {
            stateArray = ResUtils.getStringArray(R.array.jp_states);
        } else if (IN.equals(PrefUtils.getStringPref(PrefKey.COUNTRY, ""))) {
            stateArray = ResUtils.getStringArray(R.array.in_states);
        }
        for (int i = 0; i < stateArray.length; i++) {
            if (stateArray[i].equalsIgnoreCase(attrs.getState())) {
                state.setSelection(i);
                break;
            }
        }
    }

    /**
     * Partner addresses go through the same path as saved store addresses, so the owner name and
     * state selection are filled the same way.
     */
    private void setAddressViewDataFromPartner(AddressAttributes attrs) {
        setAddressViewData(attrs);
    }

    /**
     * indexOf on the Arrays.asList view compares with equals, so a saved type must match an entry
     * exactly, including case. A null or empty saved type leaves the spinner as it is. An unknown
     * type selects the "others" entry and puts the saved text into the free-text field, which is
     * made visible here directly.
     */
    private void setStoreTypeViewData(String savedStoreType) {
        CharSequence[] storeTypeArray = ResUtils.getStringArray(R.array.store_types);
        List<CharSequence> arrayList = Arrays.asList(storeTypeArray);
        if (!TextUtils.isEmpty(savedStoreType)) {
            int position = arrayList.indexOf(savedStoreType);
            if (position != -1) {
                storeTypeCS.setSelection(position);
            } else {
                // Unknown type: select "others" and show the free-text value
                storeTypeCS.setSelection(arrayList.indexOf(getString(R.string.store_type_others)));
                storeTypeOtherET.setVisibility(View.VISIBLE);
                storeTypeOtherET.setText(savedStoreType);
            }
        }
    }

    /**
     * For JP the label reads as prefectures and the list comes from jp_states. For IN the label
     * reads as state and the list comes from in_states. Both adapters use the spinner_row layout.
     * The store-type spinner always gets the store_types array.
     */
    private void setupAdapters() {
        ArrayAdapter<CharSequence> stateAdapter = null;
        if (JP.equals(PrefUtils.getStringPref(PrefKey.COUNTRY, ""))) {
            stateLabel.setText(R.string.onboarding_prefectures);
            stateAdapter = ArrayAdapter.createFromResource(this, R.array.jp_states, R.layout.spinner_row);
        } else if (IN.equals(PrefUtils.getStringPref(PrefKey.COUNTRY, ""))) {
            stateLabel.setText(R.string.onboarding_state);
            stateAdapter = ArrayAdapter.createFromResource(this, R.array.in_states, R.layout.spinner_row);
        }
        state.setAdapter(stateAdapter);

        ArrayAdapter<CharSequence> storeTypeAdapter = ArrayAdapter.createFromResource(this, R.array.store_types, R.layout.spinner_row);
        storeTypeCS.setAdapter(storeTypeAdapter);
    }

    /**
     * Routes the keyboard's Next action. Returning true consumes the action; any other action
     * returns false and keeps the default handling.
     */
    private void setupEditActionListeners() {

        landmarkET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Next on landmark goes straight to the zip code field.
                    storeZipCodeET.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        secondaryPhoneET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // Next on the secondary phone focuses the store-type spinner, and performClick
                    // opens its dropdown so the user can pick a type without tapping.
                    storeTypeCS.requestFocus();
                    storeTypeCS.performClick();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Each listener is given its field's layout, so focus changes can restyle that layout. The
     * secondary phone and store-type controls get no such listener.
     */
    private void setupFocusChangeListeners() {
        storeNameET.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, storeNameLL));
        ownerNameET.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, ownerNameLL));
        storeAddress1ET.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, storeAddress1LL));
        storeAddress2ET.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, storeAddress2LL));
        storeCityET.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, storeCityLL));
        landmarkET.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, landmarkLL));
        storeZipCodeET.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, storeZipCodeLL));
        primaryPhoneET.setOnFocusChangeListener(new LayoutOnFocusChangeListener(this, primaryPhoneLL));
    }

    /**
     * Selecting the "others" entry shows the free-text field and focuses it. Any other choice sets
     * it to GONE, so isShown becomes false and populateStoreType reads the spinner instead.
     */
    private void setupItemSelectedListeners() {
        storeTypeCS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // The match is on item text against the store_type_others string resource, not on
                // position, so it keeps working if the array order changes.
                if (parent.getItemAtPosition(pos).toString().equals(getString(R.string.store_type_others))) {
                    storeTypeOtherET.setVisibility(View.VISIBLE);
                    storeTypeOtherET.requestFocus();
                } else {
                    storeTypeOtherET.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }

    /**
     * The result arrives in onTaskExecuted under GET_STORE_DETAILS. onCreate calls this only when
     * a store id already exists.
     */
    public void getStoreDetails() {
        StoreApp.getContext().getAdmiralAgent().getStoreDetails(this, this, R.string.please_wait);
    }

    @Override
    public void onClickComplete(View arg0) {
        // Starts a feature counter keyed by TAG. The GET_PARTNER and GET_STORE_DETAILS handlers
        // call stopFeatureCounter(TAG).
        CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingDashboard.class.getSimpleName());

        // Location gate: a null location shows location_not_updated. An accuracy radius of 50
        // metres or more shows location_not_accurate. Only a fix below 50, for example 12.5, lets
        // validation run. In every case the method returns without sending anything unless it
        // reaches the final branch.
        Location location = GoogleFusedLocationApiUtils.getCurrentLocation();
        if (location == null) {
            Metrics.recordCounter(TAG, "GpsCaptureFailed", Priority.NORMAL);
            Toast.makeText(OnboardingStoreDetailsActivity.this, ResUtils.getString(R.string.location_not_updated), Toast.LENGTH_LONG).show();
        } else if (location.getAccuracy() >= 50) {
            Toast.makeText(OnboardingStoreDetailsActivity.this, ResUtils.getString(R.string.location_not_accurate), Toast.LENGTH_LONG).show();
        } else {
            storeName = storeNameET.getText().toString();
            if (storeName == null || storeName.isEmpty()) {
                customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
                storeNameLL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
            } else {
                customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
                storeNameLL.setBackgroundColor(ResUtils.getColor(R.color.transparent));
                ownerName = ownerNameET.getText().toString();
                if (ownerName == null || ownerName.isEmpty()) {
                    customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
                    ownerNameLL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                } else {
                    customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
                    ownerNameLL.setBackgroundColor(ResUtils.getColor(R.color.transparent));
                    storeAddress1 = storeAddress1ET.getText().toString();
                    if (storeAddress1 == null || storeAddress1.isEmpty()) {
                        customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
                        storeAddress1LL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                    } else {
                        customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
                        storeAddress1LL.setBackgroundColor(ResUtils.getColor(R.color.transparent));
                        storeAddress2 = storeAddress2ET.getText().toString();
                        if (storeAddress2 == null || storeAddress2.isEmpty()) {
                            customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
                            storeAddress2LL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                        } else {
                            customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
                            storeAddress2LL.setBackgroundColor(ResUtils.getColor(R.color.transparent));
                            storeCity = storeCityET.getText().toString();
                            if (storeCity == null || storeCity.isEmpty()) {
                                customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
                                storeCityLL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                            } else {
                                customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
                                storeCityLL.setBackgroundColor(ResUtils.getColor(R.color.transparent));
                                // Landmark may be empty and is never marked as an error. Its
                                // layout is reset only when it has text.
                                landmark = landmarkET.getText().toString();
                                // Landmark is optional
                                if (!TextUtils.isEmpty(landmark)) {
                                    customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
                                    landmarkLL.setBackgroundColor(ResUtils.getColor(R.color.transparent));
                                }
                                storeZipCode = storeZipCodeET.getText().toString();
                                if (storeZipCode == null || storeZipCode.isEmpty()) {
                                    customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
                                    storeZipCodeLL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                                } else {
                                    customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
                                    storeZipCodeLL.setBackgroundColor(ResUtils.getColor(R.color.transparent));
                                    primaryPhone = primaryPhoneET.getText().toString();
                                    if (primaryPhone == null || primaryPhone.isEmpty()) {
                                        customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
                                        primaryPhoneLL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                                    } else {
                                        customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.transparent)));
                                        primaryPhoneLL.setBackgroundColor(ResUtils.getColor(R.color.transparent));
                                        secondaryPhone = secondaryPhoneET.getText().toString();
                                        // The secondary phone is optional. Its layout is cleared
                                        // first so that a highlight left by an earlier
                                        // duplicate-number error goes away.
                                        secondaryPhoneLL.setBackgroundColor(ResUtils.getColor(R.color.transparent));

                                        // Identical numbers, for example "12345" and "12345", mark
                                        // both phone layouts and show a toast. An empty secondary
                                        // phone never equals the non-empty primary phone, so a
                                        // blank secondary passes.
                                        if (primaryPhone != null && secondaryPhone != null && primaryPhone.equals(secondaryPhone)) {
                                            customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.onboarding_error)));
                                            primaryPhoneLL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                                            secondaryPhoneLL.setBackgroundColor(ResUtils.getColor(R.color.onboarding_error));
                                            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_primary_secondary_phone_number_same_error), Toast.LENGTH_LONG);
                                        }
                                        else if (isStoreTypeMissing()) {
                                            handleMissingStoreTypeError();
                                        } else {
                                            // The highlight is cleared before the value is read.
                                            // Both steps rely on the same isShown state of the
                                            // free-text field.
                                            formatStoreType();
                                            populateStoreType();

                                            AddressAttributes addrAttr = new AddressAttributes();
                                            // The address name carries ownerName, and
                                            // setAddressViewData later loads this name back into
                                            // the owner field.
                                            addrAttr.setName(ownerName);
                                            addrAttr.setAddressLine1(storeAddress1);
                                            addrAttr.setAddressLine2(storeAddress2);
                                            addrAttr.setCity(storeCity);
                                            addrAttr.setLandmark(landmark);
                                            // The state spinner's adapter is built from a string
                                            // array resource, so the selected item can be cast to
                                            // String.
                                            addrAttr.setState((String) state.getSelectedItem());
                                            // The country here comes from COMPUTED_COUNTRY_CODE,
                                            // while the state list and the time zone use the
                                            // COUNTRY preference.
                                            addrAttr.setCountry(PrefUtils.getStringPref(PrefUtils.PrefKey.COMPUTED_COUNTRY_CODE, ""));
                                            addrAttr.setPinCode(storeZipCode);
                                            // The text phone is given the primary phone number as
                                            // well.
                                            addrAttr.setTextPhone(primaryPhone);
                                            addrAttr.setPrimaryPhone(primaryPhone);
                                            addrAttr.setSecondaryPhone(secondaryPhone);

                                            // When the PARTNER_ID preference is null or empty and
                                            // partnerDetails is known, the partner id is handed to
                                            // AppConfig before the builder below reads the
                                            // PARTNER_ID preference.
                                            if (TextUtils.isEmpty(PrefUtils.getStringPref(PrefKey.PARTNER_ID, null))) {
                                                if (partnerDetails != null) {
                                                    AppConfig.setPartnerId(partnerDetails.getPartnerId());
                                                }
                                            }

                                            // IANA time-zone ids for the two supported countries.
                                            // Any other COUNTRY leaves timeZone null.
                                            String timeZone = null;
                                            if (JP.equals(PrefUtils.getStringPref(PrefKey.COUNTRY, ""))) {
                                                timeZone = "Asia/Tokyo";
                                            } else if (IN.equals(PrefUtils.getStringPref(PrefKey.COUNTRY, ""))) {
                                                timeZone = "Asia/Kolkata";
                                            }

                                            // Latitude and longitude are sent as decimal strings
                                            // from String.valueOf(double), for example 12.97
                                            // becomes "12.97". The zip code goes both into the
                                            // address pinCode and into the top-level zipCode.
                                            // countryCode comes from the AppConfig locale.
                                            AccessPointAttributes attributes = AccessPointAttributes.builder()
                                                    .addressAttributes(addrAttr)
                                                    .storeName(storeName)
                                                    .latitude(String.valueOf(location.getLatitude()))
                                                    .longitude(String.valueOf(location.getLongitude()))
                                                    .partnerId(PrefUtils.getStringPref(PrefKey.PARTNER_ID, null))
                                                    .timeZone(timeZone)
                                                    .zipCode(storeZipCode)
                                                    .countryCode(AppConfig.getInstance().getLocale())
                                                    .businessType(storeType)
                                                    .build();
                                            saveStoreDetails(attributes);
                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

    }

    /**
     * The fields are bound before the adapters and listeners are set up, since both use those
     * fields. The store or partner request is made last, so that its response fills views that are
     * already bound.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Most fields are looked up through the activity, which finds them only after the inflated
        // form has been added to this container. The state spinner and its label are looked up on
        // the inflated view itself.
        FrameLayout frame = (FrameLayout) findViewById(R.id.onboarding_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.onboarding_store_details, null);
        if (frame != null) {
            frame.addView(view);
        }

        // Retrieve partner details from intent, if present.
        partnerDetails = getIntent().getParcelableExtra("partnerDetails");

        ((TextView) findViewById(R.id.onboarding_instruction)).setText(R.string.onboarding_store_details_header);
        ((TextView) findViewById(R.id.onboarding_submit_button)).setText(R.string.onboarding_store_working_hours_submit);

        storeNameET = (EditText) findViewById(R.id.onboarding_store_name_edit_text);
        storeNameLL = findViewById(R.id.onboarding_store_name_linear_layout);
        ownerNameET = (EditText) findViewById(R.id.onboarding_owners_name_edit_text);
        ownerNameLL = findViewById(R.id.onboarding_owners_name_linear_layout);
        storeAddress1ET = (EditText) findViewById(R.id.onboarding_store_address_1_edit_text);
        storeAddress1LL = findViewById(R.id.onboarding_store_address_1_linear_layout);
        storeAddress2ET = (EditText) findViewById(R.id.onboarding_store_address_2_edit_text);
        storeAddress2LL = findViewById(R.id.onboarding_store_address_2_linear_layout);
        storeCityET = (EditText) findViewById(R.id.onboarding_store_city_edit_text);
        storeCityLL = findViewById(R.id.onboarding_store_city_linear_layout);
        landmarkET = (EditText) findViewById(R.id.landmark_edit_text);
        landmarkLL = findViewById(R.id.landmark_linear_layout);
        state = (Spinner) view.findViewById(R.id.state_edit);
        stateLabel = (TextView) view.findViewById(R.id.state_label);
        storeZipCodeET = (EditText) findViewById(R.id.onboarding_zip_code_edit_text);
        storeZipCodeLL = findViewById(R.id.onboarding_zip_code_linear_layout);
        primaryPhoneET = (EditText) findViewById(R.id.onboarding_phone_edit_text);
        primaryPhoneLL = findViewById(R.id.onboarding_phone_linear_layout);
        secondaryPhoneET = (EditText) findViewById(R.id.onboarding_secondary_phone_edit_text);
        secondaryPhoneLL = findViewById(R.id.onboarding_secondary_phone_linear_layout);
        storeTypeCS = (Spinner) findViewById(R.id.store_type_edit);
        storeTypeLL = findViewById(R.id.onboarding_store_type_linear_layout);
        storeTypeOtherLL = findViewById(R.id.onboarding_store_type_other_linear_layout);
        storeTypeOtherET = (EditText) findViewById(R.id.onboarding_store_type_other_edit_text);

        setupAdapters();
        // The location utility is initialised here, before onStart starts location updates.
        GoogleFusedLocationApiUtils.init(OnboardingStoreDetailsActivity.this);
        setupEditActionListeners();
        setupItemSelectedListeners();
        setupFocusChangeListeners();

        // Prefill choice: an existing store id loads the saved store. Otherwise, the
        // isStoreAddressSameAsCompanyAddress flag loads the partner's address. Without either, the
        // form starts empty. getStoreId must not return null.
        if (!AppConfig.getStoreId().isEmpty()) {
            getStoreDetails();
        } else if (getIntent().getBooleanExtra("isStoreAddressSameAsCompanyAddress", false)) {
            getPartnerDetails();
        }
    }

    /**
     * Location updates may already have stopped after a successful create or update.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        GoogleFusedLocationApiUtils.stopLocationUpdates();
    }

    /**
     * Location updates start each time the activity becomes visible. They stop in onDestroy or
     * after a successful save, not in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleFusedLocationApiUtils.startLocationUpdates(OnboardingStoreDetailsActivity.this);
    }

    /**
     * Dispatches each finished request on its operation, after a cast to ServiceOperation. Unknown
     * operations are ignored, and any exception is only logged.
     */
    @Override
    public void onTaskExecuted(TaskResult result) {
        try {
            switch ((ServiceOperation)  result.getOperation()) {
                case CREATE_STORE:
                    onTaskExecutedCreateStore(result);
                    break;
                case UPDATE_STORE:
                    onTaskExecutedUpdateStore(result);
                    break;
                case GET_STORE_DETAILS:
                    onTaskExecutedGetStoreDetails(result);
                    break;
                case GET_PARTNER:
                    // A successful partner fetch replaces partnerDetails and fills the address
                    // fields from the partner's address, including the owner name and the state.
                    // The feature counter is stopped whether the call succeeded or failed.
                    if (result.getStatusCode() == StatusCode.SUCCESS) {
                        Metrics.recordCounter(TAG, "GetPartnerSuccess", Priority.NORMAL);
                        partnerDetails = (PartnerDetails) result.getData();
                        setAddressViewDataFromPartner(partnerDetails.getAddressAttributes());
                    } else {
                        Metrics.recordCounter(TAG, "GetPartnerFailed", Priority.NORMAL);
                        handleError(result);
                    }
                    CtcfManager.getInstance().stopFeatureCounter(TAG);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
        }
    }

    /**
     * On success with a non-null response, it stores the new store id under the STORE_ID
     * preference, stops location updates, opens the dashboard and finishes this activity. A null
     * response is counted as success but leaves the user on this screen. On failure the result
     * goes to handleError. The analytics event is recorded in both branches.
     */
    public void onTaskExecutedCreateStore(TaskResult result) {
        final String EVENT_NAME = "create_store";

        try {
            final AnalyticsEvent aE = MobileAnalyticsHelper.createEventWithCounterMetric(EVENT_NAME);
            if (result.getStatusCode() == StatusCode.SUCCESS) {
                Metrics.recordCounter(TAG, "CreateStoreSuccess", Priority.NORMAL);
                aE.addAttribute("result_code", "success");
                CreateStoreResponse response = (CreateStoreResponse) result.getData();
                if (response != null) {
                    Log.e(TAG, response.toString());
                    PrefUtils.writeStringPref(PrefKey.STORE_ID, response.getStoreId());
                    GoogleFusedLocationApiUtils.stopLocationUpdates();
                    Intent i = new Intent(OnboardingStoreDetailsActivity.this, OnboardingDashboard.class);
                    startActivity(i);
                    finish();
                }
            } else {
                Metrics.recordCounter(TAG, "CreateStoreFailed", Priority.NORMAL);
                aE.addAttribute("result_code", "failure");
                handleError(result);
            }
            MobileAnalyticsHelper.recordEvent(aE);
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "CreateStoreException_", Priority.NORMAL);
            LogUtils.e(TAG, "Create Store Failed : onTaskExecutedCreateStore", e);
        }
    }

    /**
     * On success with a non-null response, it fills the address fields first, then the store name,
     * then the store type. The finally block stops the feature counter on success, failure or
     * exception.
     */
    public void onTaskExecutedGetStoreDetails(TaskResult result) {
        try {
            if (result.getStatusCode() == StatusCode.SUCCESS) {
                Metrics.recordCounter(TAG, "GetStoreDetailsSuccess", Priority.NORMAL);
                AccessPointAttributes response = (AccessPointAttributes) result.getData();
                if (response != null) {
                    Log.e(TAG, response.toString());
                    setAddressViewData(response.getAddressAttributes());
                    storeNameET.setText(response.getStoreName());
                    setStoreTypeViewData(response.getBusinessType());
                }
            } else {
                Metrics.recordCounter(TAG, "GetStoreDetailsFailed", Priority.NORMAL);
                handleError(result);
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "GetStoreDetailsException_" + e.getClass().getSimpleName(),
                    Priority.NORMAL);
            LogUtils.e(TAG, "Get Store Details Failed : onTaskExecutedGetStoreDetails", e);
        } finally {
            CtcfManager.getInstance().stopFeatureCounter(TAG);
        }

    }

    /**
     * An update is chosen when a store id already exists, and a create otherwise. This is the same
     * test onCreate uses to load saved details. Both results come back through onTaskExecuted.
     */
    public void saveStoreDetails(final AccessPointAttributes attributes) {
        if (!AppConfig.getStoreId().isEmpty()) {
            StoreApp.getContext().getAdmiralAgent().updateStore(this, this, R.string.please_wait, attributes);
        } else {
            StoreApp.getContext().getAdmiralAgent().createStore(this, this, R.string.please_wait, attributes);
        }

    }

}
