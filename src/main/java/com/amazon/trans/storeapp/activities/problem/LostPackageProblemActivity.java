/*
 * Shows the problem help page inside the drawer-based screen from DrawerActionActivity. onCreate
 * inflates the page into the shared home container. When nobody is logged in, it trims the drawer
 * to a single logout entry. It then fills helpline instruction texts with phone numbers read from
 * the app's config map. Which texts appear depends on the store flags on StoreApp and on the
 * "requestFromActivity" intent extra. onCreateOptionsMenu then recolours the action bar, hides the
 * help icon and uses the "ShowHamburgerInHelp" extra to decide whether the hamburger stays
 * visible.
 */
package com.amazon.trans.storeapp.activities.problem;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.adapters.DrawerListItemsAdpater;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.DrawerItemClickListener;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * An activity that tells the user what to do when there is a problem, showing
 * the helpline contacts.
 */

public class LostPackageProblemActivity extends DrawerActionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the base activity provides the layout that holds
        // home_container, left_drawer and the drawer layout used below.
        super.onCreate(savedInstanceState);
        FrameLayout homeContainer = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        homeContainer.addView(inflater.inflate(R.layout.page_problem_lost_package, null));

        ListView drawerListView = (ListView) findViewById(R.id.left_drawer);
        // When logged out, the drawer gets a one-item adapter and a click listener limited to the
        // logout string id, so logout is the only drawer action left. When logged in, whatever
        // drawer setup the base class did is kept unchanged.
        if (!StoreApp.getContext().isLoggedIn()) {
            String[] items = {ResUtils
                    .getString(R.string.drawer_item_logout)};
            ArrayList<String> list = new ArrayList<String>( Arrays.asList(items));
            DrawerListItemsAdpater adapter= new DrawerListItemsAdpater(this,list);
            drawerListView.setAdapter(adapter);
            drawerListView.setOnItemClickListener(new DrawerItemClickListener(this, Collections.singleton(R.string.drawer_item_logout), mDrawerLayout));
        }
        // Pushes the drawer list down by the bar height, rounded to whole pixels (a dimension of
        // 56.4 becomes 56), so the first item sits below the action bar.
        int barheighteDimen = Math.round(ResUtils.getDimen(R.dimen.bar_height));
        drawerListView.setPadding(0, barheighteDimen, 0, 0);
        // Either number may be absent from the config. The feedback line is only filled when its
        // number is non-empty; the problem line is filled without such a check.
        String problemPhoneNumber = getApplicationContext().getConfigMap().getStringValue("PROBLEM_PHONE_NUMBER");
        String feedbackPhoneNumber = getApplicationContext().getConfigMap().getStringValue("FEEDBACK_PHONE_NUMBER");

        // The font is loaded once and applied to both linked texts.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        if(StoreApp.isXPT()) {
            TextView instruction = (TextView) findViewById(R.id.xpt_instruction);
            instruction.setVisibility(View.VISIBLE);
        }
        if(StoreApp.isIHSStore()) {
            if(!TextUtils.isEmpty(feedbackPhoneNumber)) {
                TextView instruction = (TextView) findViewById(R.id.feedback_instruction);
                // The number is formatted into the message and passed again separately, so
                // DialogUtils can turn that substring into a link. Setting LinkMovementMethod is
                // what lets the link respond to taps.
                instruction.setText(DialogUtils.getLinkedSpannableString(this, String.format(ResUtils.getString(R.string.feedback_instruction), feedbackPhoneNumber), feedbackPhoneNumber));
                instruction.setMovementMethod(LinkMovementMethod.getInstance());
                instruction.setTypeface(tf);
            }

            TextView tv = (TextView) findViewById(R.id.lost_pakage_problem_complete_done);
            tv.setText(DialogUtils.getLinkedSpannableString(this, String.format(ResUtils.getString(R.string.problem_instruction), problemPhoneNumber), problemPhoneNumber));
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setTypeface(tf);
        }

        // The help-line contact text stays hidden unless the caller's extra names the login
        // screen, compared ignoring case. When shown, the address is rendered as an email link.
        String mReqActivity = getIntent().getStringExtra("requestFromActivity");
        if (mReqActivity != null && "LoginActivity".equalsIgnoreCase(mReqActivity)) {
            String udaanHelpLineNumber = ResUtils.getString(R.string.udaan_helpline_email);
            String msg = "AmazonEasy: " + String.format(ResUtils.getString(R.string.udaan_help_instruction), udaanHelpLineNumber);
            TextView udaanHelp = (TextView) findViewById(R.id.udaan_help_instruction);
            udaanHelp.setText(DialogUtils.getLinkedEmailSpannableString(this, msg, udaanHelpLineNumber));
            udaanHelp.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu setup runs first, so the header text and icon views can be found
        // afterwards.
        boolean retVal = super.onCreateOptionsMenu(menu);
        TextView title = (TextView) findViewById(R.id.header_text);

        // A caution-coloured bar with a white title marks this as a problem screen.
        ColorDrawable drawable = new ColorDrawable(ResUtils.getColor(R.color.caution_color));
        if (title != null) {
            title.setTextColor(ResUtils.getColor(R.color.white));
            title.setText(ResUtils.getString(R.string.problem_header));
        }
        getSupportActionBar().setBackgroundDrawable(drawable);
        ImageView iv = (ImageView) findViewById(R.id.hamburger);
        // 0xFFFFFFFF is opaque white, so the hamburger icon matches the title colour.
        iv.setColorFilter(0xFFFFFFFF);
        // The extra defaults to true, so the hamburger only disappears when a caller explicitly
        // passes false.
        boolean isHamburgerClickFromHome = getIntent().getBooleanExtra("ShowHamburgerInHelp", true);
        if (!isHamburgerClickFromHome) {
            iv = (ImageView) findViewById(R.id.hamburger);
            if (iv != null) {
                iv.setVisibility(View.INVISIBLE);
            }
        }
        // The help icon is hidden in every case, since this screen is itself the help page.
        iv = (ImageView) findViewById(R.id.help);
        iv.setVisibility(View.GONE);

        return retVal;
    }

    /**
     * Takes a View so it can serve as a click handler; finishing returns to the previous screen on
     * the back stack.
     */
    public void onProblemDoneClick(View view) {
        finish();
    }
}
