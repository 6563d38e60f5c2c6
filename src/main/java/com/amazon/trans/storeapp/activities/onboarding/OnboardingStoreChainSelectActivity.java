package com.amazon.trans.storeapp.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.PartnerDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.QueryParams;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * OnBoarding activity to select the Store Chain for store registration
 * This Activity queries Admiral for the set of Store Chains that are configured and validates the entered Store
 * Chain Id to initiate sign-in process for a Store Chain Store Owner
 *
 */

public class OnboardingStoreChainSelectActivity extends DrawerActionOnboardingActivity
        implements AsyncTaskListener {

    private static final String QUERY_PARAM_AJAX = "ajax";
    private static final String QUERY_PARAM_AJAX_VALUE = "true";

    private static final String PARTNER_NAME = "name";
    private static final String PARTNER_ID = "value";

    private EditText storeChainEditTextView;

    public OnboardingStoreChainSelectActivity() {
        partnerIdToNameMap = new HashMap<>();
    }

    /**
     * Map<Partner Id, Partner Name>
     */
    private Map<String, String> partnerIdToNameMap;

    /**
     * The store chain list is fetched asynchronously and arrives in onTaskExecuted. Until then
     * partnerIdToNameMap is empty, so every entered id is rejected.
     */
    private void getStoreChainsFromAdmiral() {
        QueryParams qParams = new QueryParams();
        qParams.addParameter(QUERY_PARAM_AJAX, QUERY_PARAM_AJAX_VALUE);

        StoreApp.getContext().getAdmiralAgent().executeOperation(
                ServiceOperation.GET_ALL_STORECHAINS, qParams,
                this, this, R.string.dialog_onboardingdashboard_waiting);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the views exist. This is fine because validation only reads
        // the map when the user submits.
        getStoreChainsFromAdmiral();
        setupViews();
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        try {
            // Only GET_ALL_STORECHAINS is expected. Any exception while handling a result is
            // logged and swallowed, so this callback never throws.
            switch ((ServiceOperation) result.getOperation()) {
                case GET_ALL_STORECHAINS:
                    CtcfManager.getInstance().stopFeatureCounter(this.TAG);
                    onTaskExecutedGetAllStoreChains(result);
                    break;
                default:
                    LogUtils.e(TAG, "Unexpected Service Operation Call made: "
                            + ((ServiceOperation) result.getOperation()).name());
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
        }
    }

    private void onTaskExecutedGetAllStoreChains(TaskResult result) {
        if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
            // Each outer key is an index, and each inner map holds "value" as the chain id and
            // "name" as the partner name. For example, {"0": {"value": "12", "name": "Shop"}}
            // yields the entry "12" -> "Shop".
            Map<String, Map<String, String>> response = (Map<String, Map<String, String>>) result.getData();

            for (Map.Entry<String, Map<String, String>> entry : response.entrySet()) {
                // Key => index
                // Value => <Store Chain Id,  Partner Name>
                partnerIdToNameMap.put(entry.getValue().get(PARTNER_ID), entry.getValue().get(PARTNER_NAME));
            }
        } else {
            // On failure the map stays empty, so every id entered afterwards fails validation.
            LogUtils.e(TAG, "Failed getting storechains from Admiral");
        }
    }

    private void setupViews() {
        // parent view
        final FrameLayout onboardingContainer = (FrameLayout) findViewById(R.id.onboarding_container);

        // set content view
        View view = LayoutInflater.from(this).inflate(R.layout.page_storechain_select, null);

        onboardingContainer.addView(view);

        TextView instructions = (TextView) findViewById(R.id.onboarding_instruction);
        instructions.setText(ResUtils.getString(R.string.onboarding_storechain_enter_message));

        // Text view for Store Chain Id
        // Listenter for 'Enter' on on Screen Keyboard to initiate storechain validation
        storeChainEditTextView = (EditText) findViewById(R.id.storechain_id);
        storeChainEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any editor action triggers validation, not only Enter. Returning false lets the
                // default handling of the action still run.
                onClickComplete(textView.getRootView());
                return false;
            }
        });
    }

    /**
     * Validate Store Chain Id and launch the onboarding
     * process for Store Chain Store Registration
     */
    @Override
    public void onClickComplete(View view) {
        // The id must exactly match a known chain id, so case and surrounding spaces matter.
        String storeChainId = storeChainEditTextView.getText().toString();

        if ( !TextUtils.isEmpty(storeChainId) &&
                partnerIdToNameMap.containsKey(storeChainId) ) {
            // Set ACCESS ROLE as StoreChain Store Owner
            AppConfig.setAccessRole("StoreChainStoreOwner");

            // Initialize a dummy Partner Details object with the valid Partner Id and pass it on to
            // the Store Details screen during onboarding
            PartnerDetails partnerDetails = new PartnerDetails();
            // Only the partner id is filled in; all other PartnerDetails fields keep their
            // defaults.
            partnerDetails.setPartnerId(storeChainId);

            Intent onboardingStoreDetailsIntent = new Intent(this, OnboardingStoreDetailsActivity.class);
            onboardingStoreDetailsIntent.putExtra("partnerDetails", partnerDetails);
            startActivity(onboardingStoreDetailsIntent);

        } else {
            // Set error for the input Store Chain Id
            storeChainEditTextView.setError(ResUtils.getString(R.string.onboarding_invalid_storechain));
        }
    }
}
