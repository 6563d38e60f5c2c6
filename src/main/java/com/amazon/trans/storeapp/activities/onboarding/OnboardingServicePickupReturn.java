/*
 * Shows an onboarding screen whose message comes from the launching intent as HTML and whose
 * instruction line comes from a second extra. onCreate inflates the page into the onboarding
 * container, stores the header extra and renders the message. onCreateOptionsMenu, which Android
 * runs after onCreate, writes that header into the instruction view and sets the title and submit
 * labels. On submit the screen returns RESULT_OK with a package count of zero.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.ResUtils;

public class OnboardingServicePickupReturn extends DrawerActionOnboardingActivity {

    /**
     * Default package number returned to the caller.
     */
    private static final int defaultPackageNumber = 0;
    /**
     * Kept as a field because it is read in onCreate but only displayed later, from
     * onCreateOptionsMenu.
     */
    private String header = null;


    @Override
    public void onClickComplete(View view){

        // Starts the feature counter under this screen's TAG, attributed to ServiceDetailsMain,
        // just before the screen closes.
        CtcfManager.getInstance ().startFeatureCounter ( TAG, ServiceDetailsMain.class.getSimpleName () );

        Intent intent = new Intent ();
        intent.putExtra ( "NumberOfPackages", defaultPackageNumber );
        setResult ( RESULT_OK, intent );
        finish ();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate ( savedInstanceState );

        // parent view
        FrameLayout onboardingContainer = (FrameLayout) findViewById ( R.id.onboarding_container );

        // set content view
        View view = LayoutInflater.from ( this ).inflate ( R.layout.onboarding_services_pickup_return, null );

        onboardingContainer.addView ( view );

        header = this.getIntent ().getStringExtra ( "InputScreenHeader" );

        String message = this.getIntent ().getStringExtra ( "ServicePickupReturnMessage" );
        TextView textView = (TextView) view.findViewById ( R.id.onboarding_service_message );
        // The extra is parsed as HTML, so markup in it renders as formatting rather than as
        // literal tags.
        textView.setText ( Html.fromHtml ( message ) );

        CtcfManager.getInstance ().stopFeatureCounter ( TAG );
    }



    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean itemDisplayed = super.onCreateOptionsMenu ( menu );
        TextView textView = (TextView) findViewById ( R.id.header_text );
        // Only the header view is null-checked; the submit button and instruction view below are
        // used directly.
        if (null != textView) {
            textView.setText ( ResUtils.getString ( R.string.onboarding_services ) );
        }

        Button submitButton = (Button) findViewById ( R.id.onboarding_submit_button );
        submitButton.setText ( ResUtils.getString ( R.string.button_submit ) );

        TextView instructions = (TextView) findViewById ( R.id.onboarding_instruction );
        instructions.setText ( header );

        return itemDisplayed;
    }

}
