/*
 * Lets the user toggle one package between lost and not lost by tapping the mark_lost view, and
 * keeps that state only in the current field. onCreate adds the lost_pkg_selection layout,
 * registers this activity as the view's click listener and stores the support action bar.
 * onCreateOptionsMenu, which runs after onCreate, then uses that stored action bar to apply the
 * caution color, the white header, the hidden hamburger and help views and the up arrow.
 */
package com.amazon.trans.storeapp.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

public class LostPkgSelectionActivity extends DrawerActionActivity implements View.OnClickListener
{
    /**
     * This value is not saved to the instance-state Bundle, so every new instance of the activity
     * starts at NOT_LOST and the first tap marks the package lost.
     */
    private LostState current = LostState.NOT_LOST;
    TextView markLost;
    ActionBar        customActionBar;

    @Override
    public void onClick(View view)
    {
        // Each click flips the state. From LOST it shows the grey circle with no text, and from
        // NOT_LOST it shows the red circle with "!", so two taps return to the starting look.
        if(current == LostState.LOST) {
            markLost.setBackground(getResources().getDrawable(R.drawable.grey_circular));
            markLost.setText("");
            current = LostState.NOT_LOST;
        }
        else {
            markLost.setBackground(getResources().getDrawable(R.drawable.red_circular));
            markLost.setText("!");
            current = LostState.LOST;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final FrameLayout container = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.lost_pkg_selection, null);
        container.addView(view);

        // This lookup runs after the inflated layout has been added to the container. markLost is
        // the only view registered with this listener, so onClick does not check which view was
        // tapped.
        markLost = (TextView) findViewById(R.id.mark_lost);
        markLost.setOnClickListener(this);
        customActionBar = getSupportActionBar();
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final boolean result = super.onCreateOptionsMenu(menu);
        customActionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.caution_color)));
        TextView headerTextView = (TextView) findViewById(R.id.header_text);
        if (headerTextView != null)
        {
            headerTextView.setText(R.string.lost_pkg_sel_hdr);
            headerTextView.setTextColor(ResUtils.getColor(R.color.white));
        }
        // GONE hides hamburger and help and also removes the space they take up in the bar.
        View v = findViewById(R.id.hamburger);
        v.setVisibility(View.GONE);
        v = findViewById(R.id.help);
        v.setVisibility(View.GONE);
        // Shows the up arrow in place of the hidden hamburger.
        customActionBar.setDisplayHomeAsUpEnabled(true);

        return result;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
