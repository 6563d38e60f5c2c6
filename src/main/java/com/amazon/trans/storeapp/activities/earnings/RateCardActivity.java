/*
 * Shows the rate card for one month, fetched from the server when the screen opens. onCreate
 * inflates the rate_card layout into the home container, reads a DateRange and an incentive map
 * from the intent, sets the month subheader and starts the rate card request with this activity as
 * its listener. The response comes back through onTaskExecuted, which passes GET_RATE_CARD results
 * to onTaskExecutedGetRateCard. On success that method builds the expandable list adapter from the
 * response's maps and the stored incentiveMap; otherwise it shows a failure toast. incentiveMap is
 * assigned before the request is started, so it is already set when the result arrives.
 */
package com.amazon.trans.storeapp.activities.earnings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.DateRange;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentConfigResponse;
import com.amazon.trans.storeapp.service.facade.model.Incentive;
import com.amazon.trans.storeapp.service.facade.model.RateCard;
import com.amazon.trans.storeapp.service.facade.model.RateConfig;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Shows the rate card of the selected month.
 */
public class RateCardActivity extends DrawerActionActivity implements AsyncTaskListener {
    /**
     * Placed between the localized month name and the year, giving a subheader value such as
     * "<month name> - <year>".
     */
    private static final String MONTH_YEAR_CONNECTOR = " - ";
    /**
     * Instance field built from the runtime class; it serves as the log tag, the metrics source
     * and the CtcfManager feature counter key.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Comes from the "incentiveMap" intent extra and is handed unchanged to RateCardAdapter
     * alongside the server's rate card maps.
     */
    private HashMap<String, Incentive> incentiveMap;

    /**
     * Function to attach Rate card adapter to the list view
     *
     * @param rateCardMap       the rate configs of the rate card
     * @param incentiveRateCard the rate cards by payment type
     */
    private void attachRateCardAdapter(Map<String, Map<String, List<RateConfig>>> rateCardMap, Map<String, RateCard> incentiveRateCard) {

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.rate_card_breakup);
        // An empty map is only logged; the adapter is still attached, so the list shows whatever
        // the rate config map holds.
        if (incentiveRateCard.isEmpty()) {
            LogUtils.i(TAG, "incentiveRateCard is empty");
        }
        RateCardAdapter rateCardAdapter = new RateCardAdapter(this, rateCardMap, incentiveRateCard, incentiveMap);
        listView.setAdapter(rateCardAdapter);
        rateCardAdapter.notifyDataSetChanged();
        // The list is made visible only after an adapter with data has been set.
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Function to Get the month and year of the range start as string.
     *
     * @param dateRange the date range
     * @return the month name and year
     */
    private String getCurrentMonthYearString(DateRange dateRange) {
        Calendar cal = Calendar.getInstance();
        // The date's month is one-based while Calendar months are zero-based, so 1 is subtracted:
        // month 1 becomes Calendar.JANUARY (0). Only year, month and day are set; the time fields
        // keep the current time.
        cal.set(dateRange.getInclusiveStartDate().getYear(), dateRange.getInclusiveStartDate().getMonthOfYear() - 1, dateRange.getInclusiveStartDate().getDayOfMonth());
        // Full month name in the device's default locale.
        String monthName = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        return monthName + MONTH_YEAR_CONNECTOR + dateRange.getInclusiveStartDate().getYear();
    }

    /**
     * Function to Get the rate card details for the given date range from server
     */
    private void initiateGetRateCardCall(DateRange dateRange) {
        // Asynchronous call: the waiting dialog string is shown meanwhile, and the result is
        // delivered to onTaskExecuted because this activity is passed as the listener.
        getApplicationContext().getFacadeAgent().getRateCard(this, this, dateRange, R.string.dialog_rate_card_waiting);
    }

    /**
     * Handle the response from get rate card api
     *
     * @param taskResult the task result of the get rate card call
     */
    private void onTaskExecutedGetRateCard(TaskResult taskResult) {
        try {
            if (StatusCode.SUCCESS == taskResult.getStatusCode()) {
                Metrics.recordCounter(TAG, "GetRateCardSuccess", Priority.NORMAL);
                // A wrong response type or a null map raises an exception here or in the adapter
                // setup, and the catch block below handles it with the same failure toast.
                GetPaymentConfigResponse getRateCardResponse = (GetPaymentConfigResponse) taskResult.getData();
                attachRateCardAdapter(getRateCardResponse.getRateCard(), getRateCardResponse.getPaymentTypeToRateCard());
            } else {
                Metrics.recordCounter(TAG, "GetRateCardFailed", Priority.NORMAL);
                ToastUtils.showFailureToast(ResUtils
                        .getString(R.string.toast_get_rate_card_failure));

                LogUtils.e(TAG, "Get rate card failed.");
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "GetRateCardException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            ToastUtils.showFailureToast(ResUtils
                    .getString(R.string.toast_get_rate_card_failure));
            LogUtils.e(TAG, "Something went wrong while showing rate card.", e);
        } finally {
            // Runs on success, failure and exception alike, so the feature counter for this TAG is
            // always stopped once a result is handled.
            CtcfManager.getInstance().stopFeatureCounter(TAG);
        }
    }

    /**
     * Sets the Header to be used for view
     */
    private void setHeader() {
        TextView headerView = (TextView) findViewById(R.id.header_text);
        if (headerView != null) {
            headerView.setText(R.string.fragment_earnings_header);
            headerView.setTextColor(ResUtils.getColor(R.color.black));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.rate_card, null);
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        customActionBar.setBackgroundDrawable(colorDrawable);
        frameLayout.addView(view);
        // The intent must carry a DateRange under "date"; the subheader formatting on the next
        // lines reads its start date directly.
        DateRange dateRange = (DateRange) getIntent().getSerializableExtra("date");
        TextView rateCardHeader = (TextView) findViewById(R.id.rate_card_sub_header);
        rateCardHeader.setText(String.format(ResUtils.getString(R.string.rate_card_for_month), getCurrentMonthYearString(dateRange)));
        incentiveMap = (HashMap<String, Incentive>) getIntent().getSerializableExtra("incentiveMap");
        // Called last, after incentiveMap is set, because the response handler reads that field.
        initiateGetRateCardCall(dateRange);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // The header text is set after the superclass has built the menu; setHeader skips it when
        // the header view is not found.
        setHeader();
        return result;
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        try {
            // Guards against a null result before the operation is read. Any exception thrown
            // during dispatch is logged by the catch block rather than propagated.
            if (taskResult == null) {
                LogUtils.e(TAG, "Error in onTaskExecuted. TaskResult is returned null.");
                return;
            }
            ServiceOperation operation = (ServiceOperation)
                    taskResult.getOperation();
            switch (operation) {
                case GET_RATE_CARD:
                    onTaskExecutedGetRateCard(taskResult);
                    break;

                // Results of any other operation are ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
        }
    }
}
