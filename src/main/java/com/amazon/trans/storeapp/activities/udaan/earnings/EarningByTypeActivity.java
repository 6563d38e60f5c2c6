/*
 * Lists per-order earnings for one event type over a time range that DetailedEarningActivity
 * passes in as string extras. onCreate inflates this screen into the base container, sets up the
 * list and its adapter over one shared list, parses the extras, and sends one request through the
 * Udaan agent. onTaskExecuted refills that shared list and sets a header from the time range the
 * server returns.
 */
package com.amazon.trans.storeapp.activities.udaan.earnings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.udaan.UdaanBaseActivity;
import com.amazon.trans.storeapp.adapters.udaan.EarningByTypeListAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.OrderItemEarning;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.EarningByEventTypeRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.EarningByEventTypeResponse;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.util.ArrayList;
import java.util.List;

public class EarningByTypeActivity extends UdaanBaseActivity implements AsyncTaskListener {

    private ListView earningListView;

    private ArrayList<OrderItemEarning> orderItemEarnings;

    private EarningByEventTypeResponse earningsResponse;

    private EarningByTypeListAdapter earningByTypeListAdapter;

    private TextView earningsHeader;

    /**
     * Day and short month, used for both dates in the header.
     */
    private String HEADER_DATE_FORMAT = "dd-MMM";

    private void getEarningsByEventType(long startDate, long endDate, String eventType) {
        // onTaskExecuted hides this dialog when the response arrives.
        showProgressDialog();
        final EarningByEventTypeRequest eventTypeRequest = EarningByEventTypeRequest.builder()
                .startDate(startDate)
                .endDate(endDate)
                .eventType(eventType)
                .build();
        // The activity is both the context and the listener, so the answer arrives in
        // onTaskExecuted.
        getApplicationContext().getUdaanAgent().getAssociateEarningsByEventType(this, this, eventTypeRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UdaanUtils.recordPageRenderEvent("earnings_page_visit");
        final FrameLayout homeActivityContainer = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View earningDetailedView =  inflater.inflate(R.layout.activity_udaan_earning_by_type, null);
        homeActivityContainer.addView(earningDetailedView);

        earningListView = (ListView) findViewById(R.id.earning_listView);
        registerForContextMenu(earningListView);

        Intent intent = getIntent();
        // Long.parseLong throws NumberFormatException if an extra is missing or not numeric. The
        // keys must match the ones DetailedEarningActivity puts.
        long startDate = Long.parseLong(intent.getStringExtra("START_DATE"));
        long endDate = Long.parseLong(intent.getStringExtra("END_DATE"));
        String eventType = intent.getStringExtra("EVENT_TYPE");
        // The adapter shows this list, so onTaskExecuted changes it in place and then notifies the
        // adapter.
        orderItemEarnings = new ArrayList<>();
        earningByTypeListAdapter = new EarningByTypeListAdapter(this,
                R.layout.earning_by_type_order_item,
                orderItemEarnings);
        earningListView.setAdapter(earningByTypeListAdapter);
        earningsHeader = (TextView) findViewById(R.id.time_Range);

        // The request goes out last because its callback uses the adapter and the header set up
        // above.
        getEarningsByEventType(startDate, endDate, eventType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.drawer_item_earning_by_event_type);
        }
        return result;
    }

    /**
     * Overridden method called after executing background task.
     *
     * @param taskResult the task result
     */
    @Override
    public void onTaskExecuted(final TaskResult taskResult) {

        // Hide progress dialog
        hideProgressDialog();
        try {
            // Reset previous data and get status code from task result
            orderItemEarnings.clear();
            earningByTypeListAdapter.resetEarningsData();
            final StatusCode statusCode = taskResult.getStatusCode();

            // Handle successful response
            if (StatusCode.SUCCESS.equals(statusCode)) {
                earningsResponse = (EarningByEventTypeResponse) taskResult.getData();
                List<OrderItemEarning> detailedItemEarnings = earningsResponse.getAssociateEarnings();
                // A null or empty list shows a toast but still updates the header, because the
                // header code below runs either way.
                if (detailedItemEarnings != null && !detailedItemEarnings.isEmpty()) {
                    orderItemEarnings.addAll(detailedItemEarnings);
                } else {
                    ToastUtils.showFailureToast(getResources().getString(R.string.return_no_earnings_available));
                }
                earningByTypeListAdapter.notifyDataSetChanged();
                // The header shows the time range the server returns, not the extras that were
                // requested.
                String fromDate = EarningDateUtils.epochToDate(earningsResponse.getTimeRange().getStartDate(), HEADER_DATE_FORMAT);
                String endDate = EarningDateUtils.epochToDate(earningsResponse.getTimeRange().getEndDate(), HEADER_DATE_FORMAT);

                // The string resource is filled with the from date first and the end date second.
                earningsHeader.setText(String.format(getString(R.string.earning_returns_time_range_text), fromDate, endDate));
            } else { // Handle failure
                earningsResponse = null;
                ToastUtils.showFailureToast(getResources().getString(R.string.earnings_no_earnings_available));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        }
    }
}
