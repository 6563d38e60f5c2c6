/*
 * Base activity that inflates a shared working-hours layout into the drawer activity's home
 * container and gives the action bar a white background. Subclasses add their own content into
 * that layout and set their instruction text.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.easy.R;

public class StoreWorkingHoursContainerActivity extends DrawerActionActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // home_container comes from the layout that super.onCreate builds, so super must run
        // first.
        FrameLayout homeContainer = (FrameLayout) this.findViewById(R.id.home_container);
        View workingHoursLayout = LayoutInflater.from(this).inflate(R.layout.store_working_hours_container, null);

        // Change color of header
        customActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        homeContainer.addView(workingHoursLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        TextView headerTextView = (TextView) this.findViewById(R.id.header_text);
        // The header is set only when its view is found, so a missing view is skipped.
        if (headerTextView != null) {
            headerTextView.setText(R.string.store_working_hours_header);
        }

        return result;
    }
}
