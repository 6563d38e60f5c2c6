/*
 * Shows an associate's order earnings for a chosen day range, lets the user confirm that range,
 * and lets the user raise an issue about it. onCreate sends a first earnings request with no
 * dates. The first successful response fills the list and builds the from and to spinners from the
 * response's display range. Spinner picks set startDate and endDate. Submit, confirm and
 * raise-issue read those dates. Service replies arrive through onTaskExecuted, which routes them
 * by operation to the earnings or confirm handler. Both handlers hide the progress dialog that the
 * request shown before it.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.udaan.earnings.EarningDateUtils;
import com.amazon.trans.storeapp.adapters.udaan.EarningListAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.EarningsActionResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.OrderItemEarning;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.UdaanEarningsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.UdaanEarningsResponse;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity for Earning details
 */
public class UdaanEarningsActivity extends UdaanBaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AsyncTaskListener {

    /**
     * Shared pattern for parsing and formatting every date string here, both for spinner entries
     * and for the epoch comparisons in EarningDateUtils.
     */
    static final String dateFormat = "dd/MM/yyyy";
    static final String DATE_OF_EARNINGS = "date_of_earnings";
    static final String IS_ISSUE_RAISED = "ISSUE_RAISED";
    /**
     * Request code passed to startActivityForResult for the issue screen; onActivityResult reacts
     * only to results carrying this code.
     */
    private static final int RAISE_ISSUE_REQUEST = 1;
    private ListView earningListView;
    private EarningListAdapter earningListAdapter;
    /**
     * Last successful earnings response; set to null after a failed fetch, so setUpHeaderAndFooter
     * then falls back to the no-new-customer text.
     */
    private UdaanEarningsResponse earningsResponse;
    /**
     * The same list instance is handed to the adapter, so clearing or filling it and then
     * notifying the adapter is what refreshes the ListView.
     */
    private ArrayList<OrderItemEarning> orderItemEarnings;
    /**
     * Spinner entries; both stay null until the first successful response, and being non-null is
     * what stops the spinners from being rebuilt on later fetches.
     */
    private ArrayList<String> fromDateList;
    private ArrayList<String> toDateList;
    private Button submitButton;
    private LinearLayout earningsHeader;
    private LinearLayout ncbBlock;
    private TextView ncbDataView;
    /**
     * Header strings are placed at position 0 of each spinner list and double as the "nothing
     * chosen" value that onClick rejects.
     */
    private String fromDateHeader;
    private String toDateHeader;
    /**
     * Both stay null until a spinner reports a selection; they are sent as the range of the next
     * earnings or confirm request.
     */
    private String startDate;
    private String endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UdaanUtils.recordPageRenderEvent("earnings_page_visit");

        // The earnings layout is inflated into the base activity's home_container frame rather
        // than set as the content view.
        FrameLayout earningsLayout = (FrameLayout) this.findViewById(R.id.home_container);
        earningsLayout.addView(LayoutInflater.from(this).inflate(R.layout.activity_udaan_earnings, null));

        // finds the available listview for this layout
        earningListView = (ListView) findViewById(android.R.id.list);
        registerForContextMenu(earningListView);

        orderItemEarnings = new ArrayList<>();

        // Adapter and activity share orderItemEarnings, so later fetches only need clear/addAll
        // plus notifyDataSetChanged.
        earningListAdapter = new EarningListAdapter(this, R.layout.earnings_order_item, orderItemEarnings);

        // sets the adapter
        earningListView.setAdapter(earningListAdapter);

        earningsHeader = (LinearLayout)findViewById(R.id.earnings_header);

        ncbDataView = (TextView) findViewById(R.id.ncb_data);

        ncbBlock = (LinearLayout) findViewById(R.id.ncb_block);

        submitButton = (Button) findViewById(R.id.latest_earnings_submit);

        submitButton.setOnClickListener(this);

        findViewById(R.id.confirm_earnings).setOnClickListener(this);

        findViewById(R.id.raise_issue).setOnClickListener(this);

        fromDateHeader = getResources().getString(R.string.start_date_header);
        toDateHeader = getResources().getString(R.string.end_date_header);

        // Null dates make the first request carry no range, and getEarningsForDaysRange skips its
        // start-after-end check when either date is empty.
        startDate = null;
        endDate = null;

        // Initial fetch; its response supplies the display range from which the date spinners are
        // built.
        getEarningsForDaysRange();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean returnValue = super.onCreateOptionsMenu(menu);
        // The header view may be absent from the layout, so the title is set only when the view is
        // found.
        TextView header_text = (TextView) findViewById(R.id.header_text);
        if (header_text != null) {
            header_text.setText(R.string.header_earnings_notification);
        }
        return returnValue;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.latest_earnings_submit:
                MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("earnings_issue_raise_submit"));
                // Only when both spinners have moved off their header entries is the list
                // refetched for the chosen range; otherwise a toast asks for valid dates.
                if (!startDate.equals(fromDateHeader) && !endDate.equals(toDateHeader)) {
                    getEarningsForDaysRange();
                } else {
                    ToastUtils.showFailureToast(getResources().getString(R.string.invalid_start_end_date));
                }
                break;
            case R.id.confirm_earnings:
                // The chosen range is confirmed, on the same terms as its submit.
                if (!startDate.equals(fromDateHeader) && !endDate.equals(toDateHeader)) {
                    UdaanEarningsRequest confirmRequest = new UdaanEarningsRequest();
                    confirmRequest.setStartDate(startDate);
                    confirmRequest.setEndDate(endDate);
                    showProgressDialog();
                    getApplicationContext().getUdaanAgent().confirmEarnings(this, this, confirmRequest);
                } else {
                    ToastUtils.showFailureToast(getResources().getString(R.string.invalid_start_end_date));
                }
                break;
            case R.id.raise_issue:
                // EarningsIssueActivity reports orders missing from the chosen days and answers with
                // IS_ISSUE_RAISED.
                if (!startDate.equals(fromDateHeader) && !endDate.equals(toDateHeader)) {
                    Intent raiseIssue = new Intent(this, EarningsIssueActivity.class);
                    // The issue screen gets the range as one string, for example startDate " - "
                    // endDate joined with a spaced dash.
                    raiseIssue.putExtra(DATE_OF_EARNINGS, startDate + " - " + endDate);
                    startActivityForResult(raiseIssue, RAISE_ISSUE_REQUEST);
                } else {
                    ToastUtils.showFailureToast(getResources().getString(R.string.invalid_start_end_date));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Earnings with a raised issue are not for confirming, so the confirm button is disabled once an
     * issue is raised.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for RAISE_ISSUE_REQUEST that returns RESULT_OK with IS_ISSUE_RAISED true
        // disables confirming; a cancelled issue screen leaves the button as it was.
        if (requestCode == RAISE_ISSUE_REQUEST && resultCode == RESULT_OK && data != null
                && data.getBooleanExtra(IS_ISSUE_RAISED, false)) {
            findViewById(R.id.confirm_earnings).setEnabled(false);
        }
    }

    /**
     * Handles the CONFIRM_EARNINGS reply. Success needs both a SUCCESS status code and a true
     * status flag in the EarningsActionResponse; any other outcome shows the generic error toast.
     */
    private void onTaskExecutedConfirmEarnings(TaskResult result) {
        hideProgressDialog();
        if (StatusCode.SUCCESS.equals(result.getStatusCode()) && ((EarningsActionResponse) result.getData()).isStatus()) {
            ToastUtils.showSuccessToast(getResources().getString(R.string.earnings_confirmed_msg));
        } else {
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        }
    }

    /**
     * Builds the request from the current dates and shows the progress dialog. It then validates
     * the range. If start is after end, validateDateInputs has already hidden the dialog and shown
     * a toast, and the method returns without sending. Otherwise it empties the list and the
     * adapter's data and calls the agent, and the reply comes back to onTaskExecuted.
     */
    private void getEarningsForDaysRange() {
        UdaanEarningsRequest earningsrequest = new UdaanEarningsRequest();
        earningsrequest.setStartDate(startDate);
        earningsrequest.setEndDate(endDate);
        showProgressDialog();
        validateDateInputs();
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
                && EarningDateUtils.getEpochMilliSec(startDate, dateFormat)
                > EarningDateUtils.getEpochMilliSec(endDate, dateFormat)) {
            return;
        }

        // The list is emptied only once the range has passed the check, so a rejected range keeps
        // the earnings already shown.
        orderItemEarnings.clear();

        earningListAdapter.resetEarningsData();
        getApplicationContext().getUdaanAgent().getAssociateEarnings(this, this, earningsrequest);
    }

    /**
     * Counts the earnings with a positive NCB amount and sums those amounts, returning the pair as
     * (Long count, Double total). Each NCB string loses its first three characters before it is
     * parsed; for example, a hypothetical "Rs.25.50" adds 1 to the count and 25.5 to the total,
     * while a zero amount adds nothing.
     */
    private Pair getNcbDataFromEarnings() {
        OrderItemEarning[] orderItemEarnings = earningsResponse.getAssociateEarnings();
        long count = 0;
        double amount = 0;
        for (OrderItemEarning orderItemEarning : orderItemEarnings) {
            String ncbAmount = orderItemEarning.getNcb().substring(3);
            if (Double.parseDouble(ncbAmount) > 0) {
                count += 1;
                amount += Double.parseDouble(ncbAmount);
            }
        }
        return Pair.create(count, amount);
    }

    /**
     * Calendar.add rolls across month and year ends, so stepping from the last day of a month
     * gives the first day of the next.
     */
    private Date getNextDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }

    /**
     * Triggered when background service call completes and responds,
     *
     * @param result
     */
    private void onTaskExecutedGetAssociateEarnings(TaskResult result) {
        // The dialog is hidden before anything else, so a failure while building the view still
        // clears it.
        hideProgressDialog();
        try {
            StatusCode statusCode = result.getStatusCode();

            if (StatusCode.SUCCESS.equals(statusCode)) {
                earningsResponse = (UdaanEarningsResponse) result.getData();
                // Entries are appended to the list that getEarningsForDaysRange emptied before
                // sending, so the list shows only this response.
                orderItemEarnings.addAll(Arrays.asList(earningsResponse.getAssociateEarnings()));
                earningListAdapter.notifyDataSetChanged();
                ncbBlock.setVisibility(View.VISIBLE);
            } else {
                earningsResponse = null;
                ToastUtils.showFailureToast(getResources().getString(R.string.earnings_no_earnings_available));
            }
            // Runs after both success and failure, so the NCB text is refreshed either way; a
            // ParseException from the spinner setup falls into the catch below.
            setUpHeaderAndFooter();

        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        }
    }

    /**
     * Sets the NCB summary line and builds the date spinners. A response with no earnings array or
     * no display range only gets the no-new-customer text.
     */
    private void setUpHeaderAndFooter() throws ParseException {
        if (earningsResponse == null || earningsResponse.getAssociateEarnings() == null
                || earningsResponse.getEarningsDataDisplayRange() == null) {
            ncbDataView.setText(String.format(getResources().getString(R.string.no_new_customer_msg)));
            return;
        }

        Pair pair = getNcbDataFromEarnings();
        // Pair fields are untyped here, so the count is read back through its string form; a zero
        // count shows the no-new-customer text instead of "NCB for 0".
        if (Long.valueOf(pair.first.toString()) > 0) {
            ncbDataView.setText(String.format("NCB for %s New Customers - Rs.%.2f", pair.first.toString(),
                    pair.second));
        } else {
            ncbDataView.setText(String.format(getResources().getString(R.string.no_new_customer_msg)));
        }

        // The spinners are built only on the first response that reaches this point, so fetches
        // for a sub-range keep the full original range in both spinners.
        if (fromDateList == null || toDateList == null) {
            setupDateSpinner(earningsResponse.getEarningsDataDisplayRange().getStartDate(),
                    earningsResponse.getEarningsDataDisplayRange().getEndDate());
            earningsHeader.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills both lists with the header and then every day from start to end inclusive. A three-day
     * range gives four entries per list, and an end before the start leaves only the header. Each
     * spinner gets its own adapter, and this activity is the selection listener for both.
     */
    private void setupDateSpinner(String startDate, String endDate) throws ParseException {
        SimpleDateFormat dateForm = new SimpleDateFormat(dateFormat);
        Date start = dateForm.parse(startDate);
        Date end = dateForm.parse(endDate);
        fromDateList = new ArrayList<>();
        toDateList = new ArrayList<>();
        fromDateList.add(fromDateHeader);
        toDateList.add(toDateHeader);
        while (start.compareTo(end) <= 0) {
            String date = dateForm.format(start);
            fromDateList.add(date);
            toDateList.add(date);
            start = getNextDate(start);
        }
        Spinner spinner = (Spinner) findViewById(R.id.from_date_spinner);
        spinner.setOnItemSelectedListener(this);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, fromDateList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);

        spinner = (Spinner) findViewById(R.id.to_date_spinner);
        spinner.setOnItemSelectedListener(this);
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, toDateList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    /**
     * Only reports the problem: when both dates are set and the start is after the end, it hides
     * the dialog and toasts; the caller repeats the comparison to decide whether to stop.
     */
    private void validateDateInputs() {
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            long startDateMilis = EarningDateUtils.getEpochMilliSec(startDate, dateFormat);
            long endDateMilis = EarningDateUtils.getEpochMilliSec(endDate, dateFormat);
            if (startDateMilis > endDateMilis) {
                hideProgressDialog();
                ToastUtils.showFailureToast(getResources().getString(R.string.invalid_date_range));
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the same list that backs the spinner's adapter, so position 0
        // stores the header string, which onClick treats as no date chosen.
        switch (parent.getId()) {
            case R.id.from_date_spinner:
                startDate = fromDateList.get(position);
                break;
            case R.id.to_date_spinner:
                endDate = toDateList.get(position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        // Any exception from a handler, or from the cast of the operation, is logged here rather
        // than allowed to leave the callback.
        try {
            LogUtils.i(TAG, String.format("onTaskExecuted %s %s", result.getOperation(), result.getStatusCode()));
            // Only GET_UDAAN_EARNINGS and CONFIRM_EARNINGS are handled; any other operation is ignored.
            switch ((ServiceOperation) result.getOperation()) {
                case GET_UDAAN_EARNINGS:
                    onTaskExecutedGetAssociateEarnings(result);
                    break;
                case CONFIRM_EARNINGS:
                    onTaskExecutedConfirmEarnings(result);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, String.format("Exception while earnings request : %s", e.getMessage()));
        }
    }

}
