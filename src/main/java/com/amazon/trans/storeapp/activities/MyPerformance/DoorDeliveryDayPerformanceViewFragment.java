/*
 * Shows a store's door-delivery performance for yesterday, fetched through the activity's facade
 * agent in two chained asynchronous calls. onCreateView renders straight away only if both maps
 * already hold usable data, as they can when the view is rebuilt on a surviving fragment instance.
 * Otherwise it logs a visit event and requests yesterday's metrics. onTaskExecuted routes each
 * result by its operation: usable metrics trigger a rate-card request for the current month, and
 * the rate-card result either renders every field or shows the empty state. Any failure empties
 * both maps and shows a failure toast, so the next view creation fetches again.
 */
package com.amazon.trans.storeapp.activities.MyPerformance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.MyPerformance.PerformanceDetailsContainerActivity;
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
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MapUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

/**
 * Both result handlers write the two maps, and showMetrics reads them; rendering needs both maps
 * filled, and the rate-card map is only filled after the metrics call succeeds.
 */
@SuppressWarnings("NullableProblems")
public class DoorDeliveryDayPerformanceViewFragment extends BasePerformanceFragment implements AsyncTaskListener {

    /**
     * Keyed by metric name string; setDeliveryPerformanceMetrics replaces it with a fresh copy,
     * and an empty map means "no data, fetch again".
     */
    private Map<String, MetricValue> deliveryPerformanceMetrics;
    /**
     * Keyed by payment type string; only the DSR_INCENTIVE entry is ever read, by the availability
     * check and the incentive target view.
     */
    private Map<String, RateCard> paymentTypeToRateCards;
    private final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starting both maps empty makes the availability checks in onCreateView fail on first
        // creation, which starts the fetch.
        deliveryPerformanceMetrics = new HashMap<>();
        paymentTypeToRateCards = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater fails fast rather than at inflate.
        if (null == inflater) {
            throw new NullPointerException("inflater");
        }
        View view = inflater.inflate(R.layout.door_delivery_day_performance_layout, container, false);
        // Both conditions are needed because populateDSRIncentiveTarget dereferences the
        // DSR_INCENTIVE rate card.
        if (areDeliveryPerformanceMetricsAvailable() && areRateCardsAvailable()) {
            showMetrics(view);
        } else {
            // The visit is counted only when a fetch starts, so redrawing from data already held
            // records no event.
            logDoorDeliveryPerformanceDayViewVisit();
            // Only the metrics request starts here; the rate-card request follows from
            // onTaskExecutedGetDeliveryPerformanceMetrics.
            initGetDeliveryPerformanceMetricsCall();
        }
        return view;
    }

    private void logDoorDeliveryPerformanceDayViewVisit() {
        // Each visit adds one event carrying a counter metric of 1.0.
        AnalyticsEvent analyticsEvent = MobileAnalyticsHelper.createEvent("door_delivery_yesterday_perf_visit");
        analyticsEvent.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(analyticsEvent);
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        // A null result is handled like a failed call: both maps are emptied and the failure toast
        // appears.
        if (null == taskResult) {
            LogUtils.e(TAG, "onTaskExecuted: TaskResult is returned null");
            handleError();
        } else {
            try {
                // A non-ServiceOperation value fails this cast, and a null operation makes the
                // switch throw; both land in the catch and go to handleError.
                ServiceOperation serviceOperation = (ServiceOperation) taskResult.getOperation();
                switch (serviceOperation) {
                    case GET_RATE_CARD:
                        onTaskExecutedGetRateCard(taskResult);
                        break;
                    case GET_DELIVERY_PERFORMANCE_METRICS_FOR_STORE:
                        onTaskExecutedGetDeliveryPerformanceMetrics(taskResult);
                        break;
                    // Results of other operations are ignored and leave the view and the maps
                    // unchanged.
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "Error in onTaskExecuted", e);
                handleError();
            }
        }
    }

    private void initGetRateCardsCall() {
        // The range runs from the first day of the current month to the first day of the next
        // month, in the default time zone. In December, plusMonths rolls the end into January of
        // the next year.
        LocalDate startDate = LocalDate.now(DateTimeZone.getDefault()).withDayOfMonth(1);
        LocalDate endDate = startDate.plusMonths(1);
        // CustomDate takes day, month and year in that order, and Joda's getMonthOfYear is
        // 1-based.
        CustomDate fromCustomDate = new CustomDate(startDate.getDayOfMonth(), startDate.getMonthOfYear(), startDate.getYear());
        CustomDate toCustomDate = new CustomDate(endDate.getDayOfMonth(), endDate.getMonthOfYear(), endDate.getYear());

        ((PerformanceDetailsContainerActivity) getActivity()).getApplicationContext().getFacadeAgent()
                .getRateCard(getActivity(), this, new DateRange(fromCustomDate, toCustomDate), R.string.dialog_performance_metrics_waiting);
    }

    private void initGetDeliveryPerformanceMetricsCall() {

        // On the first day of a month, minusDays(1) gives the last day of the previous month, and
        // the request asks for that single day.
        LocalDate startDate = LocalDate.now(DateTimeZone.getDefault()).minusDays(1);
        CustomDate customDate = new CustomDate(startDate.getDayOfMonth(), startDate.getMonthOfYear(), startDate.getYear());

        ((PerformanceDetailsContainerActivity) getActivity()).getApplicationContext().getFacadeAgent().
                getDeliveryPerformanceMetricsForStore(getActivity(), this, customDate,
                        Duration.ONE_DAY.getDurationStr(), R.string.dialog_performance_metrics_waiting);
    }

    private boolean areDeliveryPerformanceMetricsAvailable() {
        // Data counts as available only when the map is non-empty and at least one of the five
        // count metrics is non-zero.
        return !MapUtils.isEmpty(deliveryPerformanceMetrics) && !areAllDeliveryPerformanceMetricsNil();
    }

    /**
     * Returns true only when each of the five metrics is absent or has a numerator equal to
     * BigDecimal.ZERO. BigDecimal.equals compares scale as well as value, so a numerator of 0.00
     * is not equal to ZERO and counts as non-zero. A null numerator also counts as non-zero.
     */
    private boolean areAllDeliveryPerformanceMetricsNil() {
        MetricValue oor = deliveryPerformanceMetrics.get(PerformanceMetric.DOOR_DELIVERY_OOR.getMetricNameStr());
        if (null != oor && !BigDecimal.ZERO.equals(oor.getNumerator())) {
            return false;
        }

        MetricValue delivered = deliveryPerformanceMetrics.get(PerformanceMetric.DELIVERED.getMetricNameStr());
        if (null != delivered && !BigDecimal.ZERO.equals(delivered.getNumerator())) {
            return false;
        }

        MetricValue rejected = deliveryPerformanceMetrics.get(PerformanceMetric.DOOR_DELIVERY_REJECTED.getMetricNameStr());
        if (null != rejected && !BigDecimal.ZERO.equals(rejected.getNumerator())) {
            return false;
        }

        MetricValue culled = deliveryPerformanceMetrics.get(PerformanceMetric.DOOR_DELIVERY_CULLED.getMetricNameStr());
        if (null != culled && !BigDecimal.ZERO.equals(culled.getNumerator())) {
            return false;
        }

        MetricValue pendingRedelivery = deliveryPerformanceMetrics.get(PerformanceMetric.DOOR_DELIVERY_PENDING_REDELIVERY.getMetricNameStr());
        if (null != pendingRedelivery && !BigDecimal.ZERO.equals(pendingRedelivery.getNumerator())) {
            return false;
        }

        // DSR and the MPOS metric are not consulted, so a day with only those values still shows
        // the empty state.
        return true;
    }

    private boolean areRateCardsAvailable() {
        // The map can be non-empty yet lack a DSR_INCENTIVE entry; that case counts as
        // unavailable.
        return !MapUtils.isEmpty(paymentTypeToRateCards) && null != paymentTypeToRateCards.get(PaymentType.DSR_INCENTIVE.getType());
    }


    /**
     * The view is switched from the empty state to the metrics root first, and then each field is
     * filled from the two maps.
     */
    private void showMetrics(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        // Both views are set explicitly, so repeated calls to showMetrics and showDefault leave
        // exactly one of the two visible.
        parentView.findViewById(R.id.door_delivery_day_performance_no_metrics_available).setVisibility(View.GONE);
        parentView.findViewById(R.id.door_delivery_day_performance_root).setVisibility(View.VISIBLE);

        populateHeader(parentView);
        populateOORMetric(parentView);
        populateDeliveredMetric(parentView);
        populateRejectedMetric(parentView);
        populateCulledMetric(parentView);
        populatePendingRedeliveryMetric(parentView);
        populateDSRMetric(parentView);
        populateMPOSPercentageMetric(parentView);
        populateMPOSPackageCountMetric(parentView);
        populateTotalCODCountMetric(parentView);
        populateDSRIncentiveTarget(parentView);

    }

    /**
     * The exact inverse of showMetrics's visibility switch; no fields are filled.
     */
    private void showDefault(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        parentView.findViewById(R.id.door_delivery_day_performance_no_metrics_available).setVisibility(View.VISIBLE);
        parentView.findViewById(R.id.door_delivery_day_performance_root).setVisibility(View.GONE);

    }

    private void populateHeader(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        String yesterday;
        // This recomputes yesterday separately from the request, so a render just after midnight
        // can label a different day than the one fetched. The "MMM" pattern gives the short month
        // name in the default locale. Because getYear() % 100 is used, a year ending in 05 prints
        // as 5, without a leading zero.
        LocalDate yesterdayDate = LocalDate.now(DateTimeZone.getDefault()).minusDays(1);
        // Only the last two digits of getYear() are shown, because of % 100. A value of 2019 prints as
        // 19.
        yesterday = yesterdayDate.getDayOfMonth() + " " + yesterdayDate.toString("MMM") + "' " + (yesterdayDate.getYear() % 100);

        TextView headerTV = (TextView) parentView.findViewById(R.id.door_delivery_day_performance_header);
        // The date text fills the header's format string resource.
        headerTV.setText(getActivity().getString(R.string.door_delivery_day_performance_header_text, yesterday));
    }

    private void populateOORMetric(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        // Each count view receives the matching entry from the metrics map through the inherited
        // numerator helper.
        populateMetricViewFromNumerator(parentView, R.id.door_delivery_day_performance_oor_count,
                PerformanceMetric.DOOR_DELIVERY_OOR, deliveryPerformanceMetrics);
    }

    private void populateDeliveredMetric(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromNumerator(parentView, R.id.door_delivery_day_performance_delivered_count,
                PerformanceMetric.DELIVERED, deliveryPerformanceMetrics);
    }

    private void populateRejectedMetric(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromNumerator(parentView, R.id.door_delivery_day_performance_rejected_count,
                PerformanceMetric.DOOR_DELIVERY_REJECTED, deliveryPerformanceMetrics);
    }

    private void populateCulledMetric(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromNumerator(parentView, R.id.door_delivery_day_performance_culled_count,
                PerformanceMetric.DOOR_DELIVERY_CULLED, deliveryPerformanceMetrics);
    }

    private void populatePendingRedeliveryMetric(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromNumerator(parentView, R.id.door_delivery_day_performance_pending_redelivery_count,
                PerformanceMetric.DOOR_DELIVERY_PENDING_REDELIVERY, deliveryPerformanceMetrics);
    }

    private void populateDSRMetric(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        // DSR is passed to the inherited percentage helper rather than the numerator helper.
        populateMetricViewAsPercentage(parentView, R.id.door_delivery_day_performance_dsr_percent,
                PerformanceMetric.DSR, deliveryPerformanceMetrics);
    }

    private void populateMPOSPercentageMetric(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        // The single DOOR_DELIVERY_MPOS_PERCENTAGE entry feeds three views: its percentage here,
        // its numerator as the MPOS package count, and its denominator as the total COD count.
        populateMetricViewAsPercentage(parentView, R.id.door_delivery_day_performance_mpos_percent,
                PerformanceMetric.DOOR_DELIVERY_MPOS_PERCENTAGE, deliveryPerformanceMetrics);
    }

    private void populateMPOSPackageCountMetric(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        populateMetricViewFromNumerator(parentView, R.id.door_delivery_day_performance_mpos_count,
                PerformanceMetric.DOOR_DELIVERY_MPOS_PERCENTAGE, deliveryPerformanceMetrics);
    }

    private void populateTotalCODCountMetric(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        // The denominator helper is used here, so the total COD count comes from the same MPOS
        // metric as the two views above.
        populateMetricViewFromDenominator(parentView, R.id.door_delivery_day_performance_total_cod_count,
                PerformanceMetric.DOOR_DELIVERY_MPOS_PERCENTAGE, deliveryPerformanceMetrics);
    }

    private void populateDSRIncentiveTarget(View parentView) {
        if (null == parentView) {
            throw new NullPointerException("view");
        }

        TextView dsrIncentiveTargetTV = (TextView) parentView.findViewById(R.id.door_delivery_day_performance_dsr_incentive_target);
        // This cannot be null on the rate-card path, because showMetrics runs only after
        // areRateCardsAvailable passes.
        RateCard rateCard = paymentTypeToRateCards.get(PaymentType.DSR_INCENTIVE.getType());
        // get(1) reads the second slab. With fewer than two slabs it throws
        // IndexOutOfBoundsException, which onTaskExecutedGetRateCard catches before calling
        // handleError.
        dsrIncentiveTargetTV.setText(getActivity().getApplicationContext().getString(R.string.performance_dsr_incentive_target_string,
                rateCard.getRateStructure().getSlabs().get(1).getInclusiveStart()));
    }

    /**
     * Emptying both maps makes the availability checks fail on the next onCreateView, which
     * fetches again. The current view's visibility is left as it is.
     */
    private void handleError() {
        setRateCards(new HashMap<String, RateCard>());
        setDeliveryPerformanceMetrics(new HashMap<String, MetricValue>());
        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_performance_metrics_failure));
    }

    private void setRateCards(Map<String, RateCard> rateCards) {
        // A new map is built instead of clearing the old one. A null or empty argument leaves the
        // field empty.
        paymentTypeToRateCards = new HashMap<>();
        if (!MapUtils.isEmpty(rateCards)) {
            paymentTypeToRateCards.putAll(rateCards);
        }
    }

    private void setDeliveryPerformanceMetrics(Map<String, MetricValue> deliveryPerformanceMetrics) {
        // Same copy-into-new-map rule as setRateCards; a null or empty argument leaves the metrics
        // empty.
        this.deliveryPerformanceMetrics = new HashMap<>();
        if (!MapUtils.isEmpty(deliveryPerformanceMetrics)) {
            this.deliveryPerformanceMetrics.putAll(deliveryPerformanceMetrics);
        }

    }

    private void onTaskExecutedGetRateCard(TaskResult taskResult) {
        // The event is created before the try so that the catch block can still tag it and record
        // it.
        AnalyticsEvent analyticsEvent = MobileAnalyticsHelper.createEventWithCounterMetric("get_rate_card");
        try {

            if (StatusCode.SUCCESS == taskResult.getStatusCode()) {
                analyticsEvent.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                GetPaymentConfigResponse getPaymentConfigResponse = (GetPaymentConfigResponse) taskResult.getData();
                setRateCards(getPaymentConfigResponse.getPaymentTypeToRateCard());
                // Even with usable metrics, a missing DSR_INCENTIVE card leads to the empty state.
                if (areRateCardsAvailable()) {
                    // If the fragment's view is already gone, getView() is null and showMetrics
                    // throws. The catch below then records a failure and calls handleError.
                    showMetrics(getView());
                } else {
                    showDefault(getView());
                }
            } else {
                analyticsEvent.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());

                LogUtils.e(TAG, "Get rate card failed.");
                handleError();
            }
            // On the normal path the event is recorded here exactly once, tagged success or
            // failure.
            MobileAnalyticsHelper.recordEvent(analyticsEvent);
        } catch (Exception e) {
            analyticsEvent.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
            // The exception's simple class name is lowercased, so a NullPointerException is
            // recorded as "nullpointerexception".
            analyticsEvent.addAttribute("result_message", e.getClass().getSimpleName().toLowerCase());

            MobileAnalyticsHelper.recordEvent(analyticsEvent);

            LogUtils.e(TAG, "Something went wrong while showing rate card." , e);

            handleError();
        }


    }

    private void onTaskExecutedGetDeliveryPerformanceMetrics(TaskResult taskResult) {

        // This follows the same event pattern as the rate-card handler, under its own event name.
        AnalyticsEvent analyticsEvent = MobileAnalyticsHelper.createEventWithCounterMetric("get_delivery_perf_metrics");
        try {

            if (StatusCode.SUCCESS == taskResult.getStatusCode()) {
                analyticsEvent.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                GetDeliveryPerformanceMetricsForStoreOutput deliveryPerformanceMetricsForStoreOutput =
                        (GetDeliveryPerformanceMetricsForStoreOutput) taskResult.getData();
                // A null metrics map from a successful response becomes an empty map, so the next
                // check treats it as no data.
                setDeliveryPerformanceMetrics(deliveryPerformanceMetricsForStoreOutput.getDeliveryPerformanceMetrics());
                if (areDeliveryPerformanceMetricsAvailable()) {
                    // Rendering waits for the rate-card result, because showMetrics needs both
                    // maps.
                    initGetRateCardsCall();
                } else {
                    // A day with all five counts at zero shows the empty state, and no rate-card
                    // request is made.
                    showDefault(getView());
                }
            } else {
                analyticsEvent.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                LogUtils.e(TAG, "Error in onTaskExecutedGetDeliveryPerformanceMetrics");
                // On a failed status both maps are emptied, so a rate-card request from an earlier
                // successful call cannot render stale metrics.
                handleError();
            }
            MobileAnalyticsHelper.recordEvent(analyticsEvent);
        } catch (Exception e) {
            analyticsEvent.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
            analyticsEvent.addAttribute("result_message", e.getClass().getSimpleName().toLowerCase());

            MobileAnalyticsHelper.recordEvent(analyticsEvent);

            LogUtils.e(TAG, "Something went wrong while showing delivery performance metrics", e);

            // Exceptions here include a failed cast of the result data and a null response object;
            // both end with the failure toast.
            handleError();
        }
    }

}
