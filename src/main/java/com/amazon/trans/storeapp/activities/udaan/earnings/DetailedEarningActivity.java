/*
 * Shows earnings for a chosen date range in three tabs: weekly and monthly lists, and a custom tab
 * with one total for the whole range. On creation it requests the span from the first day of the
 * month to now. After that, the start and end fields are filled through DatePickerFragment, which
 * calls updateDate; editViewId tells updateDate which field to set. The submit button requests the
 * range again. getPeriodicEarnings checks the range and asks the Udaan agent for WEEK, MONTH and
 * CUSTOM sums. The answer arrives in onTaskExecuted, which clears every tab before processResult
 * rebuilds them and takes the server's valid bounds for later pickers. Tapping a weekly row opens
 * EarningByTypeActivity for that week.
 */
package com.amazon.trans.storeapp.activities.udaan.earnings;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.udaan.UdaanBaseActivity;
import com.amazon.trans.storeapp.adapters.udaan.DetailEarningListAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.AggregationInterval;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.AggregationType;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.AssociatePeriodicEarningsInput;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.DetailEarningList;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.EarningDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.EarningType;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.UdaanDetailEarningResponse;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

public class DetailedEarningActivity extends UdaanBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        TabHost.OnTabChangeListener, AsyncTaskListener {

    private final String WEEKLY = "WEEKLY";

    private final String MONTHLY = "MONTHLY";

    private final String CUSTOM = "CUSTOM";

    /**
     * onItemClick parses each half of a weekly row label with this pattern, so it must match the
     * text weeklyTabBuilder puts there.
     */
    private final String DATE_FORMAT = "dd/MMM/yy";

    /**
     * Format of the startDate and endDate fields. DatePickerFragment writes it, and
     * getPeriodicEarnings and weeklyTabBuilder parse it back.
     */
    private final String CALENDER_DATE_FORMAT = "dd-MM-yyyy";

    /**
     * EarningByTypeActivity reads these three extras under the same literal names.
     */
    private final String START_DATE = "START_DATE";

    private final String END_DATE = "END_DATE";

    private final String EVENT_TYPE = "EVENT_TYPE";

    /**
     * StringTokenizer in onItemClick treats each character here, the space and the hyphen, as a
     * separate delimiter, so the week label splits into exactly two tokens only while the
     * formatted dates contain neither character.
     */
    private final String DATE_STRING_DELIMITER = " -";

    /**
     * Resource id of the field the open picker will fill. onClick sets it and updateDate reads it;
     * 0 means no field, and a pick is then ignored.
     */
    int editViewId = 0;

    /**
     * Earliest allowed time in epoch milliseconds, used as the picker minimum and as the start
     * check in getPeriodicEarnings. This starting value holds until a successful response replaces
     * it.
     */
    long validStartTime = 1546281000000L;

    /**
     * Latest allowed time, used as the picker maximum. It starts as the moment the activity
     * instance was made, and the server's valid end date replaces it later.
     */
    long validEndTime = System.currentTimeMillis();

    private ListView weeklyEarningListView;

    private ListView monthlyEarningListView;

    private DetailEarningListAdapter weeklyEarningListAdapter;

    private ArrayList<DetailEarningList> detailEarningWeeklyList;

    private UdaanDetailEarningResponse udaanDetailEarningResponse;

    private ArrayList<DetailEarningList> detailEarningMonthlyList;

    private DetailEarningListAdapter monthlyEarningListAdapter;

    private Button submitButton;

    private TabHost tabHost;

    private TextView startDate;

    private TextView endDate;

    private LinearLayout weeklyViewHeader;

    private LinearLayout monthlyViewHeader;

    private LinearLayout customStartDateLayout;

    /**
     * Requests the current month so far and then shows that range in the date fields.
     */
    private void buildInitialData() {
        long startEpochSec = EarningDateUtils.getFirstDateOfMonth();
        long endEpochSec = System.currentTimeMillis();

        String startDateString = EarningDateUtils.epochToDate(startEpochSec, CALENDER_DATE_FORMAT);
        String endDateString = EarningDateUtils.epochToDate(endEpochSec, CALENDER_DATE_FORMAT);
        // weeklyTabBuilder later reads the date fields to clip week labels, so these fields must
        // hold the requested range when the response is handled.
        getPeriodicEarnings(startDateString, endDateString);
        startDate.setText(startDateString);
        endDate.setText(endDateString);
    }

    /**
     * Fills the custom tab with a single aggregate, labelled with whatever the date fields hold at
     * that moment.
     */
    private void customDateTabBuilder(EarningDetails earningDetails) {
        customStartDateLayout.setVisibility(View.VISIBLE);

        TextView startDateTxtView = (TextView) findViewById(R.id.start_date);
        TextView endDateTxtView = (TextView) findViewById(R.id.end_date);
        TextView negativeTxtView = (TextView) findViewById(R.id.negative_earning);
        TextView totalEarningTxtView = (TextView) findViewById(R.id.total_earning);
        TextView positiveEarningTxtView = (TextView) findViewById(R.id.positive_earnings);

        startDateTxtView.setText(startDate.getText());
        endDateTxtView.setText(endDate.getText());

        positiveEarningTxtView.setText(EarningDateUtils.format(earningDetails.getPositiveEarning().doubleValue()));
        negativeTxtView.setText(EarningDateUtils.format(earningDetails.getNegativeEarning().doubleValue()));
        totalEarningTxtView.setText(EarningDateUtils.format(earningDetails.getTotalEarning().doubleValue()));
    }

    /**
     * Checks the range in two stages, showing the same toast for each failure. First it rejects
     * empty strings or identical strings. Then it parses both dates and rejects a start that is
     * not strictly before the end or that falls before validStartTime.
     */
    private void getPeriodicEarnings(String startDate, String endDate) {
        if (startDate.equals("") | endDate.equals("") | (startDate.equals(endDate))) {
            ToastUtils.showFailureToast(getResources().getString(R.string.invalid_date_range));
        } else {
            long startDateEpoch = EarningDateUtils.getEpochMilliSec(startDate, CALENDER_DATE_FORMAT);
            long endDateEpoch = EarningDateUtils.getEpochMilliSec(endDate, CALENDER_DATE_FORMAT);
            if ((startDateEpoch >= endDateEpoch) | (startDateEpoch < validStartTime)) {
                ToastUtils.showFailureToast(getResources().getString(R.string.invalid_date_range));
            } else {
                // processResult hides this dialog when the answer arrives.
                showProgressDialog();
                // All three intervals are requested in one call; processResult reads each one back
                // from the earning map under the same enum name.
                List<String> aggregationTypes = new ArrayList<>();
                aggregationTypes.add(AggregationInterval.WEEK.name());
                aggregationTypes.add(AggregationInterval.MONTH.name());
                aggregationTypes.add(AggregationInterval.CUSTOM.name());

                final AssociatePeriodicEarningsInput input = AssociatePeriodicEarningsInput.builder()
                        .startDate(startDateEpoch)
                        .endDate(endDateEpoch)
                        .aggregationIntervals(aggregationTypes)
                        .aggregationType(AggregationType.SUM.name())
                        .build();
                // The activity is passed both as the context and as the listener, so the result
                // comes back through onTaskExecuted.
                getApplicationContext().getUdaanAgent().getAssociateDetailedEarnings(this, this, input);
            }
        }
    }

    /**
     * Must run after onCreate has added the layout, because every lookup here uses findViewById.
     */
    private void initializeViews() {
        weeklyEarningListView = (ListView) findViewById(R.id.weekly_list_view);
        registerForContextMenu(weeklyEarningListView);
        // Only the weekly list responds to clicks; monthly rows open nothing.
        weeklyEarningListView.setOnItemClickListener(this);

        monthlyEarningListView = (ListView) findViewById(R.id.monthly_list_view);
        registerForContextMenu(monthlyEarningListView);

        // The adapters share these lists, so the tab builders append to them and then call
        // notifyDataSetChanged.
        detailEarningWeeklyList = new ArrayList<>();
        weeklyEarningListAdapter = new DetailEarningListAdapter(this,
                R.layout.earning_aggregated_item, detailEarningWeeklyList);
        weeklyEarningListView.setAdapter(weeklyEarningListAdapter);

        detailEarningMonthlyList = new ArrayList<>();
        monthlyEarningListAdapter = new DetailEarningListAdapter(this,
                R.layout.earning_aggregated_item, detailEarningMonthlyList);
        monthlyEarningListView.setAdapter(monthlyEarningListAdapter);

        startDate = (TextView) findViewById(R.id.startDate);
        endDate = (TextView) findViewById(R.id.endDate);

        submitButton = (Button) findViewById(R.id.submit);

        startDate.setOnClickListener(this);
        endDate.setOnClickListener(this);

        weeklyViewHeader = (LinearLayout) findViewById(R.id.earning_detail_weekly_item_header);
        monthlyViewHeader = (LinearLayout) findViewById(R.id.earning_detail_monthly_item_header);

        submitButton.setOnClickListener(this);

        customStartDateLayout = (LinearLayout) findViewById(R.id.custom_visibility);

        tabHost = (TabHost) findViewById(R.id.tabHost);

        tabHost.setup();

        // Each tag is also the tab label and the id onTabChanged switches on. CUSTOM is added
        // first, so it is the tab shown at start.
        setNewTab(tabHost, R.id.custom, CUSTOM);
        setNewTab(tabHost, R.id.monthly, MONTHLY);
        setNewTab(tabHost, R.id.weekly, WEEKLY);
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * Appends one row per monthly aggregate, labelled only by its start date. It does not clear
     * the list first; onTaskExecuted resets the adapters before each rebuild.
     */
    private void monthlyTabBuilder(List<EarningDetails> monthlyEarnings) {
        monthlyViewHeader.setVisibility(View.VISIBLE);

        for (EarningDetails earningDetails : monthlyEarnings) {
            DetailEarningList detailEarningList = DetailEarningList.builder()
                    .dateRange(EarningDateUtils.epochToString(earningDetails.getStartDate(), AggregationInterval.MONTH))
                    .negativeEarning(EarningDateUtils.format(earningDetails.getNegativeEarning().doubleValue()))
                    .positiveEarning(EarningDateUtils.format(earningDetails.getPositiveEarning().doubleValue()))
                    .totalEarning(EarningDateUtils.format(earningDetails.getTotalEarning().doubleValue()))
                    .build();
            detailEarningMonthlyList.add(detailEarningList);
        }

        monthlyEarningListAdapter.notifyDataSetChanged();
    }

    /**
     * Process task result.
     *
     * @param taskResult the task result
     */
    private void processResult(final TaskResult taskResult) {
        // Hide progress dialog
        hideProgressDialog();
        // Any exception in handling, such as a missing key that yields a null list, ends in the
        // catch below with the generic error toast.
        try {
            // Get status code from task result
            final StatusCode statusCode = taskResult.getStatusCode();

            // Handle successful response
            if (StatusCode.SUCCESS.equals(statusCode)) {
                final UdaanDetailEarningResponse detailEarningsResponse = (UdaanDetailEarningResponse) taskResult.getData();
                // These server bounds become the limits for later pickers and for the start check
                // in getPeriodicEarnings.
                validStartTime = detailEarningsResponse.getValidStartDate();
                validEndTime = detailEarningsResponse.getValidEndDate();
                final Map<String, List<EarningDetails>> earningsData = detailEarningsResponse.getEarningMap();
                final List<EarningDetails> weeklyEarnings =  earningsData.get(AggregationInterval.WEEK.name());
                // An empty weekly list is treated as no earnings in the range, and the monthly and
                // custom tabs stay hidden.
                if (!weeklyEarnings.isEmpty()) {
                    final List<EarningDetails> monthlyEarnings = earningsData.get(AggregationInterval.MONTH.name());
                    final List<EarningDetails> customEarnings = earningsData.get(AggregationInterval.CUSTOM.name());
                    // Only the first CUSTOM entry is shown, as the total for the whole range.
                    customDateTabBuilder(customEarnings.get(0));
                    weeklyTabBuilder(weeklyEarnings);
                    monthlyTabBuilder(monthlyEarnings);
                } else {
                    ToastUtils.showFailureToast(getResources().getString(R.string.earnings_no_earnings_available_in_date_range));
                }
            } else { // Handle failure
                udaanDetailEarningResponse = null;
                ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        }
    }

    /**
     * The tab shows the view with id txt as its content and uses flag as both its tag and its
     * label.
     */
    private void setNewTab(TabHost tabhost, int txt, String flag) {
        TabHost.TabSpec tab = tabhost.newTabSpec(flag);
        tab.setContent(txt);
        tab.setIndicator(flag);
        tabhost.addTab(tab);
    }

    /**
     * Builds one row per week and clips each week's span to the requested range. A label runs from
     * the later of the range start and the week start, to the earlier of the range end and the
     * week start plus seven days. Example: a week starting on day 0 in a range from day 3 to day 5
     * is labelled day 3 to day 5. A week starting on day 7 in a range ending on day 20 shows day 7
     * to day 14.
     */
    private void weeklyTabBuilder(List<EarningDetails> weeklyEarnings) {
        weeklyViewHeader.setVisibility(View.VISIBLE);

        final long startDateEpochVal = EarningDateUtils.getEpochMilliSec(startDate.getText().toString(),
                CALENDER_DATE_FORMAT);
        final long endDateEpochVal = EarningDateUtils.getEpochMilliSec(endDate.getText().toString(),
                CALENDER_DATE_FORMAT);
        final long weekTimeInMill = TimeUnit.DAYS.toMillis(7);

        for (EarningDetails earningDetails : weeklyEarnings) {
            final String startDate = EarningDateUtils.epochToString(Math.max(startDateEpochVal,
                    earningDetails.getStartDate()), AggregationInterval.WEEK);
            final String endDate = EarningDateUtils.epochToString(
                    Math.min(endDateEpochVal, earningDetails.getStartDate() + weekTimeInMill),
                    AggregationInterval.WEEK);
            // The label takes the form "start -end"; onItemClick splits it back into its two
            // dates.
            final String dateRangeString = startDate + DATE_STRING_DELIMITER + endDate;
            DetailEarningList detailEarningList = DetailEarningList.builder()
                    .dateRange(dateRangeString)
                    .negativeEarning(EarningDateUtils.format(earningDetails.getNegativeEarning().doubleValue()))
                    .positiveEarning(EarningDateUtils.format(earningDetails.getPositiveEarning().doubleValue()))
                    .totalEarning(EarningDateUtils.format(earningDetails.getTotalEarning().doubleValue()))
                    .build();
            detailEarningWeeklyList.add(detailEarningList);
        }

        weeklyEarningListAdapter.notifyDataSetChanged();
    }

    /**
     * DatePickerFragment reads this getter and the next one to bound its picker.
     */
    protected long getValidEndDateTime() {
        return validEndTime;
    }

    protected long getValidStartDateTime() {
        return validStartTime;
    }

    @Override
    public void onClick(final View view) {
        // Each click creates a new picker. editViewId can be set after show because the pick
        // callback fires only later, when the user chooses a date.
        DialogFragment datePicker = new DatePickerFragment();
        switch (view.getId()) {
            case R.id.startDate:
                datePicker.show(getFragmentManager(), "DatePicker");
                editViewId = R.id.startDate;
                break;
            case R.id.endDate:
                datePicker.show(getFragmentManager(), "DatePicker");
                editViewId = R.id.endDate;
                break;
            case R.id.submit:
                getPeriodicEarnings(startDate.getText().toString(), endDate.getText().toString());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity's layout must already contain home_container, because this screen's
        // layout is inflated into it.
        super.onCreate(savedInstanceState);
        UdaanUtils.recordPageRenderEvent("detailed_earning_page_visit");
        final FrameLayout homeActivityContainer = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View earningDetailedView =  inflater.inflate(R.layout.activity_detailed_earning, null);
        homeActivityContainer.addView(earningDetailedView);

        initializeViews();
        // The views have to exist first, because buildInitialData writes to the date fields.
        buildInitialData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.drawer_item_detailed_earnings);
        }
        return result;
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // The position indexes the shared weekly list directly, and it lines up with the rows
        // because the adapter shows that same list.
        final String dateRangeString = detailEarningWeeklyList.get(position).getDateRange();
        final StringTokenizer stringTokenizer = new StringTokenizer(dateRangeString, DATE_STRING_DELIMITER);
        final String fromDate = stringTokenizer.nextToken();
        final String toDate = stringTokenizer.nextToken();

        Intent intent = new Intent(this, EarningByTypeActivity.class);
        // Each date is sent as a string of epoch milliseconds, because EarningByTypeActivity reads
        // it with getStringExtra and Long.parseLong.
        intent.putExtra(START_DATE, String.valueOf(EarningDateUtils.getEpochMilliSec(fromDate, DATE_FORMAT)));
        intent.putExtra(END_DATE, String.valueOf(EarningDateUtils.getEpochMilliSec(toDate, DATE_FORMAT)));
        // Weekly rows always open the RETURNED event type.
        intent.putExtra(EVENT_TYPE, EarningType.RETURNED.name());

        startActivity(intent);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Logs a page event for each tab, keyed by the tag set in setNewTab.
        switch (tabId) {
            case WEEKLY:
                UdaanUtils.recordPageRenderEvent("detailed_earning_weekly_tab_visit");
                break;
            case MONTHLY:
                UdaanUtils.recordPageRenderEvent("detailed_earning_monthly_tab_visit");
                break;
            case CUSTOM:
                UdaanUtils.recordPageRenderEvent("detailed_earning_custom_tab_visit");
                break;
        }
    }

    /**
     * Overridden method called after executing background task.
     *
     * @param taskResult the task result
     */
    @Override
    public void onTaskExecuted(final TaskResult taskResult) {
        LogUtils.i(TAG, String.format("onTaskExecuted %s %s", taskResult.getOperation(), taskResult.getStatusCode()));

        try {
            // Process task result using resulted data.
            weeklyEarningListAdapter.resetEarningsData();
            monthlyEarningListAdapter.resetEarningsData();
            // INVISIBLE hides these views but keeps their space in the layout.
            customStartDateLayout.setVisibility(View.INVISIBLE);
            weeklyViewHeader.setVisibility(View.INVISIBLE);
            monthlyViewHeader.setVisibility(View.INVISIBLE);
            processResult(taskResult);
        } catch (final Exception e) {
            // Log exception
            LogUtils.e(TAG, String.format("Exception while trying to Fetch earnings request : %s.", e.getMessage()));
        }
    }

    /**
     * DatePickerFragment calls this when a date is picked. editViewId chooses the field, and any
     * other value, including 0, changes nothing.
     */
    protected void updateDate(String selectedDate) {
        switch (editViewId) {
            case R.id.startDate: startDate.setText(selectedDate);
                                 break;
            case R.id.endDate: endDate.setText(selectedDate);
                               break;
        }
    }
}
