/*
 * Compares a customer number the user enters with the one the caller put in the intent, and
 * returns the outcome. The verify button calls verifyCustomer. On empty input it stops with a
 * field error. Otherwise it compares the numbers ignoring case and finishes with RESULT_OK whether
 * or not they match. The caller therefore reads the status extra, not the result code, to learn
 * whether the customer matched.
 */
package com.amazon.trans.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Checks the customer of a return: the customer's unique identification number (URN) is entered
 * and compared with the one expected for the return ("customerUniqueIdentificationNumber"). The
 * outcome is returned with RESULT_OK as "itemVerificationStatusCode" SUCCESS or FAILURE.
 */
public class CustomerVerificationActivity extends DrawerActionActivity {

    private EditText urnInputBox;

    private void verifyCustomer() {
        String enteredUrn = urnInputBox.getText().toString().trim();
        // Whitespace-only input counts as empty, because it was trimmed.
        if (TextUtils.isEmpty(enteredUrn)) {
            urnInputBox.setError(ResUtils.getString(R.string.customer_verification_urn_error));
            return;
        }
        // If the caller sent no expected number this is null, and equalsIgnoreCase returns false
        // for null, which gives FAILURE.
        String expectedUrn = getIntent().getStringExtra("customerUniqueIdentificationNumber");
        // For example, "ab12 " trims to "ab12", which matches an expected "AB12" and gives
        // SUCCESS.
        StatusCode result = enteredUrn.equalsIgnoreCase(expectedUrn) ? StatusCode.SUCCESS : StatusCode.FAILURE;
        Intent intent = new Intent();
        // The status is sent as its toString text.
        intent.putExtra("itemVerificationStatusCode", result.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.activity_customer_verification, null));

        urnInputBox = (EditText) findViewById(R.id.customer_verification_urn);
        findViewById(R.id.customer_verification_verify_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyCustomer();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.customer_verification_header));
        }
        return result;
    }
}
