/*
 * Shows the store's upcoming ad hoc closures inside the working-hours container screen. onCreate
 * requests store details, inflates the summary layout and records the intent action. The result
 * returns through onTaskExecuted, which sends GET_STORE_DETAILS to a handler that fills an
 * expandable month-grouped list or shows a "no closures" text. The complete button opens
 * StoreClosureUpdateActivity with the same action; when that returns, details are fetched again so
 * edits appear here. The feature counter started on that click is stopped whenever a store-details
 * result is handled.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.StoreDetailUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.Set;

import org.joda.time.DateTime;

/**
 * This class is to define {@link UpcomingClosureSummaryActivity}, which is then
 * used to show upcoming closure summary.
 */
public class UpcomingClosureSummaryActivity extends StoreWorkingHoursContainerActivity
        implements AsyncTaskListener {

    /**
     * Intent action this screen was opened with, forwarded to the update screen; it stays null
     * when the launching intent has no action.
     */
    private String actionSource;
    /**
     * Also the CtcfManager feature counter key, so starting and stopping the counter match only
     * through this value.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Its config value is parsed as an int; a non-numeric value throws inside
     * populateAdHocClosures and ends in the failure toast.
     */
    private static final String SOH_MAX_MONTHS_TO_SHOW_CONFIG_KEY = "SOH_MAX_MONTHS_TO_SHOW";
    private static final int UPDATE_STORE_CLOSURE_SCREEN_REQUEST_CODE = 1;

    private void inflateUpcomingClosureSummaryView() {
        final FrameLayout frameLayout = (FrameLayout) findViewById(
                R.id.store_working_hours_content_container);
        final LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated without a parent and then added to the container frame.
        final View inflatedView = inflater.inflate(R.layout.upcoming_closure_summary, null);
        frameLayout.addView(inflatedView);
    }

    private void initiateGetStoreDetailsCall() {
        // The result is expected back through onTaskExecuted, which routes GET_STORE_DETAILS to
        // onTaskExecutedGetStoreDetails.
        StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.GET_STORE_DETAILS,
                null, this, this, R.string.please_wait);
    }

    private void onTaskExecutedGetStoreDetails(final TaskResult taskResult) {
        try {

            // Only a SUCCESS result carries the AccessPointAttributes; any other status shows the
            // failure toast.
            if (StatusCode.SUCCESS == taskResult.getStatusCode()) {
                final AccessPointAttributes accessPointAttributes = (AccessPointAttributes) taskResult
                        .getData();

                populateAdHocClosures(accessPointAttributes);

            } else {
                ToastUtils
                        .showFailureToast(ResUtils.getString(R.string.toast_get_adhoc_closures_failure));
                LogUtils.e(TAG, "Get store details failed.");
            }
        } catch (final Exception exception) {
            ToastUtils
                    .showFailureToast(ResUtils.getString(R.string.toast_get_adhoc_closures_failure));
            LogUtils.e(TAG, "Something went wrong while showing adhoc closures.", exception);
        } finally {
            // Runs on success, failure and exception alike, stopping the counter started in
            // onClickComplete.
            CtcfManager.getInstance().stopFeatureCounter(TAG);
        }
    }

    private void parseIntentAction() {
        final String intentAction = getIntent().getAction();
        // An intent without an action leaves actionSource null, and that null is what setAction
        // later receives.
        if (intentAction != null) {
            LogUtils.d(TAG, "Visiting UpcomingClosureSummaryActivity through action = " + intentAction);
            actionSource = intentAction;
        } else {
            actionSource = null;
        }
    }

    private void populateAdHocClosures(final AccessPointAttributes accessPointAttributes) {
        // Null attributes leave both views as they were.
        if (accessPointAttributes != null) {
            // Example: a config value of "3" limits the list to closures within three months.
            final int noOfMonthsToShow = Integer.parseInt(
                    StoreApp.getContext().getConfigMap().getStringValue(SOH_MAX_MONTHS_TO_SHOW_CONFIG_KEY));
            final Set<DateTime> adHocClosures = StoreDetailUtils
                    .getUpcomingAdhocClosuresExcludingWeeklyOffs(accessPointAttributes, noOfMonthsToShow);

            final TextView textView = (TextView) findViewById(R.id.no_upcoming_closures);
            final ExpandableListView adHocClosuresListView = (ExpandableListView) findViewById(R.id.upcoming_closure_summary_list);

            // A null or empty set hides the list and shows the "no upcoming closures" text
            // instead.
            if ((adHocClosures != null) && !adHocClosures.isEmpty()) {
                // A new adapter is built on every fetch, so a refetch replaces the previous
                // groups.
                final UpcomingClosureSummaryAdapter adapter = new UpcomingClosureSummaryAdapter(this,
                        adHocClosures);
                adHocClosuresListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                adHocClosuresListView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else {
                adHocClosuresListView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The result code is not checked, so the list is refetched after any return from the
        // update screen, including a cancel.
        if (requestCode == UPDATE_STORE_CLOSURE_SCREEN_REQUEST_CODE) {
            // In case the update store closure screen made any changes in the user flow, the
            // changes should be displayed on this screen. For that, we will trigger a call to
            // refetch the ad hoc closures.
            initiateGetStoreDetailsCall();
        }
    }

    public void onClickComplete(final View view) {
        // The counter starts before the update screen opens and is stopped when the refetch result
        // is handled.
        CtcfManager.getInstance().startFeatureCounter(TAG, StoreClosureUpdateActivity.class.getSimpleName());
        final Intent intent = new Intent(getApplicationContext(), StoreClosureUpdateActivity.class);
        intent.setAction(actionSource);
        startActivityForResult(intent, UPDATE_STORE_CLOSURE_SCREEN_REQUEST_CODE);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initiateGetStoreDetailsCall();
        inflateUpcomingClosureSummaryView();
        parseIntentAction();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The instruction TextView belongs to the container layout; the null check keeps this safe
        // if it is absent.
        final boolean result = super.onCreateOptionsMenu(menu);

        final TextView textView = (TextView) findViewById(R.id.store_working_hours_instruction);
        if (textView != null) {
            textView.setText(R.string.upcoming_closure_instruction_text);
        }
        return result;
    }

    @Override
    public void onTaskExecuted(final TaskResult taskResult) {
        // A null result is only logged and the screen is left unchanged.
        if (taskResult == null) {
            LogUtils.e(TAG, "Error in onTaskExecuted. TaskResult is returned null.");
        } else {
            try {
                // Operations other than GET_STORE_DETAILS are ignored, and any exception,
                // including a failed cast, is only logged.
                final ServiceOperation serviceOperation = (ServiceOperation) taskResult.getOperation();
                switch (serviceOperation) {
                case GET_STORE_DETAILS:
                    onTaskExecutedGetStoreDetails(taskResult);
                    break;

                default:
                    break;
                }
            } catch (final Exception exception) {
                LogUtils.e(TAG, "Error in onTaskExecuted", exception);
            }
        }
    }
}
