/*
 * Shows a lost-package screen inside the drawer activity's home container and opens
 * LostPkgSelectionActivity when onSelected is called. The header text and color are set in
 * onCreateOptionsMenu, which runs after onCreate, once the superclass has built its menu.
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

public class LostPackageActivity extends DrawerActionActivity
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final FrameLayout container = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        // With a null parent the layout_* attributes of the inflated root are ignored, so addView
        // gives it the FrameLayout default params, which are MATCH_PARENT in both directions.
        final View view = inflater.inflate(R.layout.lost_package, null);
        container.addView(view);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final boolean result = super.onCreateOptionsMenu(menu);
        // A layout without a header_text view is skipped silently rather than failing.
        TextView headerTextView = (TextView) findViewById(R.id.header_text);
        if (headerTextView != null)
        {
            headerTextView.setText(R.string.pickup_header);
            headerTextView.setTextColor(ResUtils.getColor(R.color.dark_gray_accent));
        }
        return result;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The public signature with a single View parameter is the form an android:onClick attribute
     * in a layout needs, and no Java code shown calls it.
     */
    public void onSelected(final View view)
    {
        final Intent selectActivity = new Intent(this, LostPkgSelectionActivity.class);
        startActivity(selectActivity);
    }
}
