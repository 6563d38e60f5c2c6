/*
 * Shows a full-screen problem page with a grey custom action bar. onCreate sets the layout,
 * applies the font to the message text and calls setupMsg, then configures the support action bar
 * to show only a custom view. onCreateOptionsMenu inflates that custom view, calls setupHeader,
 * hides its icons and installs it. Subclasses change the wording by overriding setupMsg and
 * setupHeader, which run at these two points.
 */
package com.amazon.trans.storeapp.activities.problem;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

public class ProblemActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and read in onCreateOptionsMenu, so the menu callback depends on
     * onCreate having run first.
     */
    protected ActionBar actionBar;

    public void onClick(View view) {
        ToastUtils.showSuccessToast("Problem....");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.problem_page);
        TextView problemTextView = (TextView) findViewById(R.id.problem_text);
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/OpenSans-Regular.ttf");
        problemTextView.setTypeface(tf);

        // setupMsg runs after the font is applied but before actionBar is assigned, so an override
        // must not use that field.
        setupMsg(problemTextView);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);

        // Title, logo and home affordances are turned off, which leaves only the custom view
        // installed in onCreateOptionsMenu.
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated without a parent, so setCustomView below supplies MATCH_PARENT
        // params to make it fill the bar.
        View actionBarView = inflater.inflate(R.layout.custom_action_bar, null);
        LayoutParams actionbarParams = new  LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        actionBar.setBackgroundDrawable(new ColorDrawable(ResUtils.getColor(R.color.idle_gray)));
        setupHeader(actionBarView);
        View hamburger = actionBarView.findViewById(R.id.hamburger);
        View helpView = actionBarView.findViewById(R.id.help);
        View notificationView = actionBarView.findViewById(R.id.notification);

        // The hamburger, help and notification icons are all hidden; each must exist in
        // custom_action_bar or this call fails.
        hamburger.setVisibility(View.GONE);
        helpView.setVisibility(View.GONE);
        notificationView.setVisibility(View.GONE);

        actionBar.setCustomView(actionBarView, actionbarParams);

        return super.onCreateOptionsMenu(menu);
    }

    protected void setupHeader(View actionBarView) {
        TextView headerTextView = (TextView) actionBarView.findViewById(R.id.header_text);
        if (headerTextView != null) {
            headerTextView.setText(ResUtils.getString(R.string.problem_hdr));
            headerTextView.setTextColor(ResUtils.getColor(R.color.white));
        }
    }

    /**
     * Besides the message, the base version relabels base_btn as a restart button.
     */
    protected void setupMsg(TextView probelmTextView) {
        probelmTextView.setText(ResUtils.getString(R.string.problem_text));
        Button b = (Button)findViewById(R.id.base_btn);
        b.setText(ResUtils.getString(R.string.restart_btn_txt));

    }
}
