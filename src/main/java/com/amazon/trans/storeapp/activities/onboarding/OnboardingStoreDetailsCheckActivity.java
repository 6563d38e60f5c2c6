package com.amazon.trans.storeapp.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.dao.entities.PartnerDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.CtcfManager;

/**
 * Activity to ask Merchant if the store address is same as their address.
 */
public class OnboardingStoreDetailsCheckActivity extends DrawerActionOnboardingActivity {

    /**
     * Companies registered details
     */
    private PartnerDetails partnerDetails = null;

    /**
     * Yes radio button
     */
    private RadioButton yes;

    /**
     * No radio button
     */
    private RadioButton no;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // When a store id is already set, skip this Activity and
        // goto store registration screen directly
        if ( !AppConfig.getStoreId().isEmpty() ) {
            Intent onboardingStoreDetailsCheckIntent = new Intent(this, OnboardingStoreDetailsActivity.class);
            onboardingStoreDetailsCheckIntent.putExtra("isStoreAddressSameAsCompanyAddress", false);
            CtcfManager.getInstance().stopFeatureCounter(TAG);
            // The counter is stopped for this screen, then started again under the next screen's
            // name.
            CtcfManager.getInstance ().startFeatureCounter (TAG, OnboardingStoreDetailsActivity.class.getSimpleName());
            startActivity(onboardingStoreDetailsCheckIntent);
            // finish() does not return from onCreate, so return here to skip the layout setup below.
            finish ();
            return;
        }

        // parent view
        final FrameLayout onBoardingContainer = (FrameLayout) findViewById(R.id.onboarding_container);

        // set content view
        View view = LayoutInflater.from(this).inflate(R.layout.onboarding_store_details_check, null);

        if (onBoardingContainer != null) {
            onBoardingContainer.addView(view);
        }
        partnerDetails = (PartnerDetails)getIntent().getParcelableExtra("partnerDetails");

        TextView instructions = (TextView) findViewById(R.id.onboarding_instruction);
        instructions.setText(R.string.onboarding_store_details_check_header);

        yes = (RadioButton)findViewById(R.id.onboarding_store_details_check_yes_radio);
        no = (RadioButton)findViewById(R.id.onboarding_store_details_check_no_radio);

        TextView onboardingSubmitButton = (TextView) findViewById(R.id.onboarding_submit_button);
        onboardingSubmitButton.setText(R.string.onboarding_store_working_hours_submit);

        CtcfManager.getInstance ().stopFeatureCounter ( TAG );
    }

    /**
     * Called when submit button is clicked.
     * @param view The view on which the click is done.
     */
    @Override
    public void onClickComplete(View view){

        Intent nextScreenIntent = new Intent(this,OnboardingStoreDetailsActivity.class);

        // Choosing Yes closes this screen after starting the next one.
        if(yes.isChecked()){
            nextScreenIntent.putExtra("isStoreAddressSameAsCompanyAddress",true);
            startActivity(nextScreenIntent);
            finish();
        }

        // Choosing No keeps this screen on the back stack. If neither option is checked, nothing
        // starts, and the counter below is not started.
        if(no.isChecked()){
            nextScreenIntent.putExtra("isStoreAddressSameAsCompanyAddress", false);
            startActivity(nextScreenIntent);
        }

        if (yes.isChecked() || no.isChecked()) {
            CtcfManager.getInstance ().startFeatureCounter (TAG, OnboardingStoreDetailsActivity.class.getSimpleName() );
        }
    }

}
