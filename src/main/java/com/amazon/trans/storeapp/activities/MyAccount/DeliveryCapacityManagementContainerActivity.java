/*
 * Supplies the shared page for delivery capacity screens: onCreate inflates the onboarding page
 * into home_container and colors the action bar. onCreateOptionsMenu then fills in the header and
 * submit label and hides the instruction text. Subclasses add their own inputs into that page and
 * implement onClickComplete.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

public abstract class DeliveryCapacityManagementContainerActivity extends DrawerActionActivity {
    /**
     * Receives the clicked view; subclasses do their submit work here.
     */
    public abstract void onClickComplete(View v);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page is added to home_container, so subclasses must call this onCreate before
        // looking up views inside the page.
        final FrameLayout uf = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater li = LayoutInflater.from(this);
        final View childPage = li.inflate(R.layout.page_onboarding, null);
        customActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.hero)));
        uf.addView(childPage);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean val = super.onCreateOptionsMenu(menu);

        // Set up header text.
        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.store_delivery_capacity_management_header);
            headerText.setTextColor(ResUtils.getColor(R.color.white));
        }

        // Set submit button text.
        Button submitButton = (Button) findViewById(R.id.onboarding_submit_button);
        // The submit button and instruction view are used without null checks, so the inflated
        // page must contain both ids.
        submitButton.setText(ResUtils.getString(R.string.button_submit));

        // Hide the instruction text.
        final TextView instructionView = (TextView) findViewById(R.id.onboarding_instruction);
        instructionView.setVisibility(View.GONE);
        return val;
    }
}
