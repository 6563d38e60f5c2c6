/*
 * Sends the user from this blocking screen to the end-of-day count for the previous day. onCreate
 * adds the layout to the home_container view and wires the close-store button. The button starts
 * EODCountActivity and then finishes this screen.
 */
package com.amazon.trans.storeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

/**
 * Shown instead of the storefront while the previous day still has pending deliveries. Its only
 * action opens the end-of-day count for the previous day (intent action "ForceEOD").
 */
public class ForceEODActivity extends DrawerActionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        frameLayout.addView(LayoutInflater.from(this).inflate(R.layout.activity_force_eod, null));

        findViewById(R.id.force_eod_close_store_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ForceEODActivity.this, EODCountActivity.class);
                // The action string is the only marker on this intent. It carries no extras.
                intent.setAction("ForceEOD");
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the count
                // does not return here.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.force_eod_header));
        }
        return result;
    }
}
