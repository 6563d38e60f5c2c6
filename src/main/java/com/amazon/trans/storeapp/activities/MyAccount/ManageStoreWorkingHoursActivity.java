/*
 * Adds a two-option menu to the inherited working-hours container screen. One option opens the
 * upcoming-closure summary and the other opens the working-hours editor, both outside the
 * onboarding flow. onCreate inflates the options into the container, attaches click listeners to
 * the inflated option views, and then stores the launching intent's action. When an option is
 * clicked, its listener copies that stored action onto the child intent and starts the child for a
 * result, using a request code specific to that option.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.onboarding.OnboardingStoreWorkingHoursActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;

public class ManageStoreWorkingHoursActivity extends StoreWorkingHoursContainerActivity {

    /**
     * Extra key under which the working-hours editor receives this activity's simple class name as
     * its caller.
     */
    private static final String CALLING_ACTIVITY_KEY = "CallingActivity";
    /**
     * The two request codes let results from the closure summary and from the working-hours editor
     * be told apart.
     */
    private static final int MARK_HOLIDAYS_REQUEST_CODE = 1;
    private static final int CHANGE_WORKING_HOURS_REQUEST_CODE = 2;

    /**
     * Action of the intent that launched this screen, or null if it had none; each child intent
     * gets it when its option is clicked.
     */
    String actionSource;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupEventListeners, because the option views only exist after this
        // inflation; otherwise findViewById would return null and setting a listener would throw.
        showOptions();
        setupEventListeners();
        // Running this after listener setup is fine because the listeners read actionSource when
        // clicked, not when registered.
        parseIntentAction();
    }

    private void parseIntentAction() {
        String action = this.getIntent().getAction();

        if (action != null) {
            LogUtils.d(TAG, "Visiting ManageStoreWorkingHoursActivity through action = " + action);
            actionSource = action;
        } else {
            actionSource = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // Replaces the container's default instruction text after the inherited menu setup; if the
        // layout has no such view, the text is left unchanged.
        TextView instruction = (TextView) findViewById(R.id.store_working_hours_instruction);
        if (null != instruction) {
            instruction.setText(R.string.manage_store_working_hours_instruction_text);
        }
        return result;
    }

    /**
     * Set up event listeners for UI widgets.
     */
    private void setupEventListeners() {
        setupMarkStoreHolidaysOptionListener();
        setupChangeWorkingHoursOptionListener();
    }

    /**
     * Inflates the options that will appear depending on this activity.
     */
    private void showOptions() {
        ((FrameLayout) findViewById(R.id.store_working_hours_content_container)).addView(
                LayoutInflater.from(this).inflate(R.layout.manage_store_working_hours_content, null));
    }

    private void setupMarkStoreHolidaysOptionListener() {
        findViewById(R.id.mark_store_holidays).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper
                        .createEvent("closure_hours_click"));
                // The counter is keyed by this activity's TAG and the target's simple class name,
                // and starts just before the target is launched.
                CtcfManager
                        .getInstance()
                        .startFeatureCounter(TAG, UpcomingClosureSummaryActivity.class.getSimpleName());

                final Intent intent = new Intent(getApplicationContext(), UpcomingClosureSummaryActivity.class);
                // Child screens receive "onboarding" as false; with a null actionSource the intent
                // simply carries no action.
                intent.putExtra("onboarding", false);
                intent.setAction(actionSource);
                ManageStoreWorkingHoursActivity.this.startActivityForResult(intent, MARK_HOLIDAYS_REQUEST_CODE);
            }
        });
    }

    private void setupChangeWorkingHoursOptionListener() {
        findViewById(R.id.change_working_hours).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper
                        .createEvent("working_hours_click"));

                CtcfManager
                        .getInstance()
                        .startFeatureCounter(TAG, OnboardingStoreWorkingHoursActivity.class.getSimpleName());
                final Intent intent = new Intent(getApplicationContext(), OnboardingStoreWorkingHoursActivity.class);
                // Only this option tells its target which activity called it.
                intent.putExtra(CALLING_ACTIVITY_KEY, ManageStoreWorkingHoursActivity.class.getSimpleName());
                intent.putExtra("onboarding", false);
                intent.setAction(actionSource);
                ManageStoreWorkingHoursActivity.this.startActivityForResult(intent, CHANGE_WORKING_HOURS_REQUEST_CODE);
            }
        });
    }
}
