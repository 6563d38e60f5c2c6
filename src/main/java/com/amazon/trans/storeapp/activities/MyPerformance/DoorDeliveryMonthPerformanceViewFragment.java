/*
 * Shows a store's door-delivery performance for one calendar month, chosen from a dropdown holding
 * the current and the previous month. Choosing a month starts a metrics request for that month. If
 * it succeeds with some non-zero counts, a rate-card request for the same month follows, and the
 * rows are filled only once the DSR incentive card is present. Both requests report back to
 * onTaskExecuted, which dispatches by operation, and a failure at any step empties both maps and
 * shows a toast. The two maps and the selected index are the shared state: the index is the
 * months-back offset for every date calculation, and the maps decide whether picking the same
 * month again can redraw without a new request.
 */
package com.amazon.trans.storeapp.activities.MyPerformance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.trans.storeapp.adapters.MonthSpinnerDropdownArrayAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.PaymentType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.CustomDate;
import com.amazon.trans.storeapp.service.facade.model.DateRange;
import com.amazon.trans.storeapp.service.facade.model.Duration;
import com.amazon.trans.storeapp.service.facade.model.GetDeliveryPerformanceMetricsForStoreOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentConfigResponse;
import com.amazon.trans.storeapp.service.facade.model.MetricValue;
import com.amazon.trans.storeapp.service.facade.model.PerformanceMetric;
import com.amazon.trans.storeapp.service.facade.model.RateCard;
import com.amazon.trans.storeapp.service.facade.model.Slabs;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MapUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class DoorDeliveryMonthPerformanceViewFragment extends BasePerformanceScoreFragment implements AsyncTaskListener {
    /**
     * Number of dropdown entries: index 0 is the current month and index 1 the month before it.
     */
    private static final int NUM_OF_MONTHS_TO_SHOW = 2;
    /**
     * Metrics for the selected month, keyed by metric name string; setDeliveryPerformanceMetrics
     * replaces the whole map, and it is non-null once onCreate has run.
     */
    private Map<String, MetricValue> deliveryPerformanceMetrics;
    /**
     * Rate cards keyed by payment type string; showMetrics needs the DSR incentive entry here,
     * because populateDSRIncentiveTarget reads it without a null check.
     */
    private Map<String, RateCard> paymentTypeToRateCards;
    /**
     * Selected dropdown position, used directly as the number of months to go back from today; 0
     * also decides whether the culled and pending-redelivery rows are shown.
     */
    Integer currentDropdownOptionSelected;
    private final String TAG = getClass().getSimpleName();

    /**
     * Checks if all delivery performance metrics is "nil".
     *
     * @return false if we have valid attributes in delivery performance metric
     * true if delivery performance metric attributes are missing
     * true if delivery performance metric attributes are zero
     */
    private boolean areAllDeliveryPerformanceMetricsNil() {
        // Only these five count metrics are checked, each by its numerator; an absent entry or a
        // zero numerator moves on, so DSR or MPOS values alone never make a month available.
        MetricValue deliveryPerformance = deliveryPerformanceMetrics.get(PerformanceMetric.DOOR_DELIVERY_OOR.getMetricNameStr());
        if (deliveryPerformance != null && !BigDecimal.ZERO.equals(deliveryPerformance.getNumerator())) {
            return false;
        }
        deliveryPerformance = deliveryPerformanceMetrics.get(PerformanceMetric.DELIVERED.getMetricNameStr());
        if (deliveryPerformance != null && !BigDecimal.ZERO.equals(deliveryPerformance.getNumerator())) {
            return false;
        }
        deliveryPerformance = deliveryPerformanceMetrics.get(PerformanceMetric.DOOR_DELIVERY_REJECTED.getMetricNameStr());
        if (deliveryPerformance != null && !BigDecimal.ZERO.equals(deliveryPerformance.getNumerator())) {
            return false;
        }
        deliveryPerformance = deliveryPerformanceMetrics.get(PerformanceMetric.DOOR_DELIVERY_CULLED.getMetricNameStr());
        if (deliveryPerformance != null && !BigDecimal.ZERO.equals(deliveryPerformance.getNumerator())) {
            return false;
        }
        deliveryPerformance = deliveryPerformanceMetrics.get(PerformanceMetric.DOOR_DELIVERY_PENDING_REDELIVERY.getMetricNameStr());
        if (deliveryPerformance != null && !BigDecimal.ZERO.equals(deliveryPerformance.getNumerator())) {
            return false;
        }
        return true;
    }

    final boolean areDeliveryPerformanceMetricsAvailable() {
        // Needs a non-empty map with at least one of the checked counts non-zero; when this is
        // false after a successful fetch, no rate card request is made and the no-metrics panel is
        // shown.
        return !MapUtils.isEmpty(deliveryPerformanceMetrics) && !areAllDeliveryPerformanceMetricsNil();
    }

    /**
     * Are rate cards available?
     *
     * @return true - rate cards available (as a map, and the DSR incentive rate card present)
     * false - rate cards not available.
     */
    private boolean areRateCardsAvailable() {
        // A map that has cards but no DSR incentive entry still counts as unavailable, which sends
        // the view to showDefault.
        return !MapUtils.isEmpty(paymentTypeToRateCards) &&
               (paymentTypeToRateCards.get(PaymentType.DSR_INCENTIVE.getType()) != null);
    }

    private List<String> getMonthNamesInDescOrder() {
        // Entry i is built with the same minusMonths(i) call that the requests use for position i, so labels
        // and loaded data line up.
        List<String> monthNames = new ArrayList<>();
        // Each label steps back from today; on the 31st, minusMonths(1) clamps to the last day of
        // the previous month, so the month name is still right.
        LocalDate refDate = LocalDate.now(DateTimeZone.getDefault());
        for (int monthCount = 0; monthCount < NUM_OF_MONTHS_TO_SHOW; ++monthCount) {
            LocalDate date = refDate.minusMonths(monthCount);
            // MMMM gives the full month name in the default locale.
            monthNames.add(date.toString("MMMM"));
        }
        return monthNames;
    }

    /**
     * Emptying both maps makes the dropdown listener's redraw check fail, so any later month
     * choice sends fresh requests; the visible panels are left as they are.
     */
    private void handleError() {
        setRateCards(new HashMap<String, RateCard>());
        setDeliveryPerformanceMetrics(new HashMap<String, MetricValue>());
        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_performance_metrics_failure));
    }

    /**
     * Starts the asynchronous metrics request for one month; the response comes back to
     * onTaskExecuted because this fragment is passed as the listener, and the given string is used
     * for the waiting dialog.
     */
    final void initGetDeliveryPerformanceMetricsCall() {
        // withDayOfMonth(1) after minusMonths pins the start to the first day of the selected
        // month; with index 1, on any day of the month, this is the first day of last month.
        LocalDate selectedMonth = LocalDate.now(DateTimeZone.getDefault()).minusMonths(currentDropdownOptionSelected).withDayOfMonth(1);
        // CustomDate takes day, month and year in that order; the day here is always 1.
        CustomDate startDate = new CustomDate(selectedMonth.getDayOfMonth(), selectedMonth.getMonthOfYear(),
                selectedMonth.getYear());

        // Call the method getDeliveryPerformanceMetrics for the selected StartDate and Duration
        ((PerformanceDetailsContainerActivity) getActivity()).getApplicationContext()
                .getFacadeAgent()
                .getDeliveryPerformanceMetricsForStore(getActivity(),
            DoorDeliveryMonthPerformanceViewFragment.this,
            startDate,
            Duration.ONE_MONTH.getDurationStr(),
            R.string.dialog_performance_metrics_waiting);
    }

    /**
     * Asks for the rate cards of the selected month; it is only called after metrics have loaded,
     * and its result reaches onTaskExecuted as GET_RATE_CARD.
     */
    private void initGetRateCardsCall() {
        LocalDate refDate = LocalDate.now(DateTimeZone.getDefault());

        // Populate fromDate of the date range.
        LocalDate fromDt = refDate.minusMonths(currentDropdownOptionSelected).withDayOfMonth(1);
        // The range ends on the first day of the following month; with index 0 that is the first
        // day of next month.
        LocalDate toDt = fromDt.plusMonths(1);

        CustomDate fromDate = new CustomDate(fromDt.getDayOfMonth(), fromDt.getMonthOfYear(), fromDt.getYear());

        // Populate toDate of the date range.
        CustomDate toDate = new CustomDate(toDt.getDayOfMonth(), toDt.getMonthOfYear(), toDt.getYear());

        // Call the method getRateCard for the selected date.
        ((PerformanceDetailsContainerActivity) getActivity()).getApplicationContext()
                .getFacadeAgent()
                .getRateCard(getActivity(),
                DoorDeliveryMonthPerformanceViewFragment.this,
                new DateRange(fromDate, toDate),
                R.string.dialog_performance_metrics_waiting);
    }

    /**
     * Records one analytics event of the given type with a counter metric of 1, so each month
     * switch that fetches counts once.
     */
    final void logDoorDeliveryMonthPerformanceViewVisit(String deviceEventType) {
        AnalyticsEvent event = MobileAnalyticsHelper.createEvent(deviceEventType);
        event.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(event);
    }

    /**
     * Called when a task is executed. It fetches the result of the get Delivery Performance Metrics request.
     * It then stores the metrics and requests the rate cards, or shows the default view.
     *
     * @param result task result
     */
    private void onTaskExecutedGetDeliveryPerformanceMetrics(TaskResult result) {
        // Any exception in here, including a ClassCastException from an unexpected data type, is
        // logged and handled like a failed call.
        try {
            if (StatusCode.SUCCESS == result.getStatusCode()) {
                // Set the delivery performance metrics object from the result
                GetDeliveryPerformanceMetricsForStoreOutput output = (GetDeliveryPerformanceMetricsForStoreOutput) result.getData();
                // Stored before the availability check, because that check reads the field.
                setDeliveryPerformanceMetrics(output.getDeliveryPerformanceMetrics());

                if (areDeliveryPerformanceMetricsAvailable()) {
                    // Second step of the chain; the metrics panel is drawn only from the rate card
                    // callback.
                    initGetRateCardsCall();
                } else {
                    showDefault(getView());
                }
            } else {
                LogUtils.e(TAG, "Error in onTaskExecutedGetDeliveryPerformanceMetrics");
                handleError();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Something went wrong while showing delivery performance metrics", e);
            handleError();
        }
    }

    /**
     * Called when a task is executed. It fetches the result of the getRateCard request.
     * It then stores the rate cards and shows the metrics, or shows the default view.
     *
     * @param result task result
     */
    private void onTaskExecutedGetRateCard(TaskResult result) {
        try {
            if (StatusCode.SUCCESS == result.getStatusCode()) {
                GetPaymentConfigResponse cardResponse = (GetPaymentConfigResponse) result.getData();
                setRateCards(cardResponse.getPaymentTypeToRateCard());

                // showMetrics needs both maps, and the metrics map was already filled by the first
                // step of the chain.
                if (areRateCardsAvailable()) {
                    showMetrics(getView());
                } else {
                    showDefault(getView());
                }
            } else {
                LogUtils.e(TAG, "Get rate card failed.");
                handleError();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Something went wrong while showing rate card.", e);
            handleError();
        }
    }

    /**
     * The row is shown only for the current month (index 0); for the earlier month it is set to
     * GONE so it takes no space.
     */
    private void populateCulledMetric(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        View culledLineItem = parent.findViewById(R.id.door_delivery_month_performance_culled_line_item);

        if (currentDropdownOptionSelected == 0) {
            // The count view is looked up inside the row, not in the whole layout.
            populateMetricViewFromNumerator(culledLineItem,
                    R.id.door_delivery_month_performance_culled_count,
                    PerformanceMetric.DOOR_DELIVERY_CULLED, deliveryPerformanceMetrics);
            culledLineItem.setVisibility(View.VISIBLE);
        } else {
            culledLineItem.setVisibility(View.GONE);
        }
    }

    private void populateDSRIncentiveTarget(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        TextView target =
                (TextView) parent.findViewById(R.id.door_delivery_month_performance_dsr_incentive_target);

        // Non-null on every path into showMetrics, because both callers check
        // areRateCardsAvailable first.
        RateCard card = paymentTypeToRateCards.get(PaymentType.DSR_INCENTIVE.getType());

        // The target is the start of the second slab
        Slabs bestSlab = card.getRateStructure().getSlabs().get(1);

        // The slab list must hold at least two entries, or get(1) throws; the inclusive start of
        // the second slab fills the target string.
        String targetText = getActivity().getApplicationContext().getString(
                R.string.performance_dsr_incentive_target_string, bestSlab.getInclusiveStart());

        target.setText(targetText);
    }

    private void populateDSRMetric(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        populateMetricViewAsPercentage(parent, R.id.door_delivery_month_performance_dsr_percent,
                PerformanceMetric.DSR, deliveryPerformanceMetrics);
    }

    private void populateDeliveredMetric(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromNumerator(parent, R.id.door_delivery_month_performance_delivered_count,
                PerformanceMetric.DELIVERED, deliveryPerformanceMetrics);
    }

    private void populateHeader(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        // No withDayOfMonth here: only the month name and the year are used, and minusMonths
        // already gives those.
        LocalDate selectedMonth = LocalDate.now(DateTimeZone.getDefault()).minusMonths(currentDropdownOptionSelected);
        // Header date is shown as the month name followed by a two-digit year
        String monthFormat = "MMMM";
        // The year is cut to its last digits with % 100, so a year ending in 24 gives the month
        // name, an apostrophe, a space and 24.
        String headerDate = selectedMonth.toString(monthFormat) + "' " + (selectedMonth.getYear() % 100);
        TextView header = (TextView) parent.findViewById(R.id.door_delivery_month_performance_header);
        String headerText = getActivity().getString(R.string.door_delivery_month_performance_header_text,
                headerDate);
        header.setText(headerText);
    }

    /**
     * The count is the numerator of the MPOS percentage metric and the total COD count is its
     * denominator, so the three MPOS views agree: 30 over 40 shows 30, 40 and 75.00.
     */
    private void populateMPOSPackageCountMetric(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromNumerator(parent, R.id.door_delivery_month_performance_mpos_count,
                PerformanceMetric.DOOR_DELIVERY_MPOS_PERCENTAGE, deliveryPerformanceMetrics);
    }

    private void populateMPOSPercentageMetric(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        populateMetricViewAsPercentage(parent, R.id.door_delivery_month_performance_mpos_percent,
                PerformanceMetric.DOOR_DELIVERY_MPOS_PERCENTAGE, deliveryPerformanceMetrics);
    }

    private void populateOORMetric(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromNumerator(parent, R.id.door_delivery_month_performance_oor_count,
                PerformanceMetric.DOOR_DELIVERY_OOR, deliveryPerformanceMetrics);
    }

    private void populatePendingRedeliveryMetric(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        View pendingRedeliveryAttemptLineItem = parent.findViewById(R.id.door_delivery_month_performance_pending_redelivery_line_item);

        // Like the culled row, this row is shown only for the current month.
        if (currentDropdownOptionSelected == 0) {
            populateMetricViewFromNumerator(pendingRedeliveryAttemptLineItem,
                    R.id.door_delivery_month_performance_pending_redelivery_count,
                    PerformanceMetric.DOOR_DELIVERY_PENDING_REDELIVERY, deliveryPerformanceMetrics);
            pendingRedeliveryAttemptLineItem.setVisibility(View.VISIBLE);
        } else {
            pendingRedeliveryAttemptLineItem.setVisibility(View.GONE);
        }
    }

    private void populateRejectedMetric(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromNumerator(parent, R.id.door_delivery_month_performance_rejected_count,
                PerformanceMetric.DOOR_DELIVERY_REJECTED, deliveryPerformanceMetrics);
    }

    /**
     * Denominator of the same metric whose numerator is shown as the MPOS count.
     */
    private void populateTotalCODCountMetric(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromDenominator(parent, R.id.door_delivery_month_performance_total_cod_count,
                PerformanceMetric.DOOR_DELIVERY_MPOS_PERCENTAGE, deliveryPerformanceMetrics);
    }

    /**
     * Sets the new value of DeliveryPerformanceMetrics, if the argument is not empty.
     * Otherwise, uses an empty map to populate the DeliveryPerformanceMetrics.
     *
     * @param newDeliveryPerformanceMetrics - input map of PerformanceMetricName and MetricValue.
     */
    private void setDeliveryPerformanceMetrics(Map<String, MetricValue> newDeliveryPerformanceMetrics) {
        // A new map on each call, so adding or removing entries in the caller's map later does not
        // change this field.
        deliveryPerformanceMetrics = new HashMap<>();
        if (!MapUtils.isEmpty(newDeliveryPerformanceMetrics)) {
            deliveryPerformanceMetrics.putAll(newDeliveryPerformanceMetrics);
        }
    }

    /**
     * Same replace-and-copy rule as setDeliveryPerformanceMetrics; an empty argument leaves an
     * empty map, which areRateCardsAvailable treats as unavailable.
     */
    private void setRateCards(Map<String, RateCard> newRateCards) {
        paymentTypeToRateCards = new HashMap<>();
        if (!MapUtils.isEmpty(newRateCards)) {
            paymentTypeToRateCards.putAll(newRateCards);
        }
    }

    private void setupDropdown(final View parentView) {
        if (parentView == null) {
            throw new NullPointerException("view");
        }

        Spinner monthDropdown = (Spinner)parentView.findViewById(R.id.performance_details_month_drop_down);
        MonthSpinnerDropdownArrayAdapter adapter = new MonthSpinnerDropdownArrayAdapter(getActivity(), getMonthNamesInDescOrder());
        monthDropdown.setAdapter(adapter);
        // The selection is restored from the field before the listener is attached; the spinner
        // reports its initial selection to the listener after layout, and that first callback
        // loads or redraws the month.
        monthDropdown.setSelection(currentDropdownOptionSelected);
        monthDropdown.setOnItemSelectedListener(new Spinner.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Redraws without a request only when both maps are loaded and the same month is
                // chosen again, as when the view is rebuilt; otherwise the month is fetched.
                if (areDeliveryPerformanceMetricsAvailable() && areRateCardsAvailable()
                        && position == currentDropdownOptionSelected) {
                    showMetrics(parentView);
                } else {
                    if (position == 0) {
                        logDoorDeliveryMonthPerformanceViewVisit("door_delivery_mtd_perf_visit");
                    } else {
                        logDoorDeliveryMonthPerformanceViewVisit("door_delivery_prev_month_perf_visit");
                    }

                    // Both panels are hidden while loading; a successful callback later shows one
                    // of them.
                    parentView.findViewById(R.id.door_delivery_month_performance_no_metrics_available).setVisibility(View.GONE);
                    parentView.findViewById(R.id.door_delivery_month_performance_root).setVisibility(View.GONE);
                    // Must be updated before the request, because the request builders and the
                    // later populate calls read it as the months-back offset.
                    currentDropdownOptionSelected = position;
                    initGetDeliveryPerformanceMetricsCall();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * Shows the no-metrics panel and hides the metrics root; the code always switches these two
     * panels together.
     */
    private void showDefault(View parentView) {
        if (parentView == null) {
            throw new NullPointerException("view");
        }

        parentView.findViewById(R.id.door_delivery_month_performance_no_metrics_available).setVisibility(View.VISIBLE);
        parentView.findViewById(R.id.door_delivery_month_performance_root).setVisibility(View.GONE);
    }

    /**
     * Makes the metrics root visible and then fills every row from the two maps; the last step
     * reads the DSR incentive card, so both maps must be loaded before this is called.
     */
    final void showMetrics(View parent) {
        if (parent == null) {
            throw new NullPointerException("view");
        }

        parent.findViewById(R.id.door_delivery_month_performance_no_metrics_available).setVisibility(View.GONE);
        parent.findViewById(R.id.door_delivery_month_performance_root).setVisibility(View.VISIBLE);

        populateHeader(parent);
        populateOORMetric(parent);
        populateDeliveredMetric(parent);
        populateRejectedMetric(parent);
        populateCulledMetric(parent);
        populatePendingRedeliveryMetric(parent);
        populateDSRMetric(parent);
        populateMPOSPercentageMetric(parent);
        populateMPOSPackageCountMetric(parent);
        populateTotalCODCountMetric(parent);
        populateDSRIncentiveTarget(parent);
    }

    /**
     * The fields are set here rather than in onCreateView, so a view rebuilt for the same fragment
     * instance keeps the loaded data and the dropdown can redraw it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deliveryPerformanceMetrics = new HashMap<>();
        paymentTypeToRateCards = new HashMap<>();
        currentDropdownOptionSelected = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            throw new NullPointerException("inflater");
        }

        // attachToRoot is false; the fragment framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.door_delivery_month_performance_layout, container, false);
        setupDropdown(view);
        return view;
    }

    /**
     * One callback serves both requests; the operation on the result picks the handler.
     */
    @Override
    public void onTaskExecuted(TaskResult result) {
        if (result == null) {
            LogUtils.e(TAG, "onTaskExecuted: TaskResult is returned null");
            // A null result is treated as a failure of whichever request was running.
            handleError();
            return;
        }

        try {
            // The result of the AsyncTask is used and depending on which operation has been performed, the relevant
            // method to handle the result is called.
            switch ((ServiceOperation)result.getOperation()) {
                case GET_RATE_CARD:
                    onTaskExecutedGetRateCard(result);
                    break;
                case GET_DELIVERY_PERFORMANCE_METRICS_FOR_STORE:
                    onTaskExecutedGetDeliveryPerformanceMetrics(result);
                    break;
            }
        } catch (Exception e){
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
            handleError();
        }
    }
}
