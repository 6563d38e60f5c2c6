/*
 * Shows the picker's name so store staff can check the customer's ID before a pickup, then returns
 * the outcome to the calling activity. The result is RESULT_OK from onVerified or RESULT_CANCELED
 * from onCouldNotVerify, and both close the screen.
 */
package com.amazon.trans.storeapp.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;

public class VerifyIDMessageActivity extends DrawerActionActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout ff = (FrameLayout) findViewById(R.id.home_container);

        final LayoutInflater li = LayoutInflater.from(this);
        final View childPage = li.inflate(R.layout.page_pickup_check_id, null);

        // Read from the "PickerName" extra; with no extra the name view receives null.
        final String pickerName = getIntent().getStringExtra("PickerName");
        final TextView customerName = (TextView) childPage.findViewById(R.id.verify_customer_name);

        // setting the customer name
        if (customerName != null) {
            customerName.setText(pickerName);
        }

        ff.addView(childPage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean val = super.onCreateOptionsMenu(menu);

        // setting the action bar title text.
        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.pickup_header);
        }

        // Hiding the drawer and help icons leaves the two verify buttons as the intended ways off
        // this screen.
        this.findViewById(R.id.hamburger).setVisibility(View.GONE);
        this.findViewById(R.id.help).setVisibility(View.GONE);

        return val;
    }

    public void onCouldNotVerify(View v) {
        // Each handler sets the result before finish so the caller sees it.
        setResult(RESULT_CANCELED);
        finish();
    }

    public void onVerified(View v) {
        setResult(RESULT_OK);
        finish();
    }
}
