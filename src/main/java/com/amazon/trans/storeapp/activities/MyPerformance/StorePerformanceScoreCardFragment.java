/*
 * Shows a store's performance score card and links to the weekly score graph. onCreateView
 * inflates the layout, wires the graph image to onImageClick and asks the facade agent for the
 * ratings, with this fragment as the listener. The answer comes back through onTaskExecuted, which
 * hands the store performance operation to onTaskExecutedStorePerformanceScoreCard. That handler
 * copies six named sub-maps from the response into fields and calls populateViews, whose helpers
 * read those fields to fill each label and value. The fields stay null until a successful response
 * is handled, and each failure path, including exceptions thrown while filling views, ends in a
 * failure analytics event and a failure toast.
 */
package com.amazon.trans.storeapp.activities.MyPerformance;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetStorePerformanceScoreOutput;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class StorePerformanceScoreCardFragment extends PerformanceViewFragment implements AsyncTaskListener {

    /**
     * Pattern for the fallback card date: two-digit day, full month name and four-digit year.
     */
    private static final String DATE_FORMAT = "dd MMMM yyyy";

    /**
     * Uses the runtime class name, so a subclass would log under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * From the "OverAllScore" sub-map: its "score" entry decides whether the card is shown, and
     * its "DSR", "Reject" and "MPOS" entries fill the rating rows.
     */
    private Map<String, String> overAllRatingScoreMap;

    /**
     * From "LastWeekDefects"; read by the last-week defect rows.
     */
    private Map<String, String> lastWeekDefectsMap;

    /**
     * From "LastNWeekDefects"; read by the N-week rows, which use the same column names as the
     * last-week rows.
     */
    private Map<String, String> lastNWeekDefectsMap;

    /**
     * From "IHSSammaanPerformance"; read by the seven rows filled in
     * populateIHSSammaanPerformance.
     */
    private Map<String, String> ihsSammaanPerformance;

    /**
     * From "StoreMetaData"; only its "currDate" entry is read, for the card date, and this map is
     * allowed to be null.
     */
    private Map<String, String> metaDataMap;

    /**
     * From "WeeklyPerformanceScoreHistory"; passed unchanged to the graph fragment when the image
     * is clicked.
     */
    private Map<String, String> weeklyPerformanceScoreHistoryMap;

    /**
     * Requires the host activity to be a PerformanceDetailsContainerActivity, or the cast throws
     * ClassCastException; the result arrives later in onTaskExecuted because this fragment is
     * passed as the listener.
     */
    private void getUserRatings() {
        ((PerformanceDetailsContainerActivity) getActivity()).getApplicationContext().getFacadeAgent().getPerformanceRatingsForStore(getActivity(), this, R.string.dialog_performance_ratings_waiting);
    }

    private void handleError() {
        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_performance_score_card_failure));
    }

    /**
     * Only an absent score or the exact string "0.0" counts as unavailable, so "0" or "0.00" pass
     * this check. A null overAllRatingScoreMap makes this throw NullPointerException, which the
     * handler's catch turns into the failure toast.
     */
    private boolean isPerformanceScoreCardAvailable() {
        return overAllRatingScoreMap.get("score") != null && !"0.0".equals(overAllRatingScoreMap.get("score"));
    }

    /**
     * The event is recorded in the null-map branch before its early return, at the shared call
     * after the if/else, or in the catch; an exception from populateViews skips the shared call,
     * so that case is recorded only by the catch, as a failure.
     */
    private void onTaskExecutedStorePerformanceScoreCard(TaskResult taskResult) {
        AnalyticsEvent scoreCardEvent = MobileAnalyticsHelper.createEventWithCounterMetric("get_store_perf_score");
        try {
            if (StatusCode.SUCCESS == taskResult.getStatusCode()) {
                scoreCardEvent.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                GetStorePerformanceScoreOutput getStorePerformanceScoreOutput = (GetStorePerformanceScoreOutput) taskResult.getData();
                Map<String, Map<String, String>> performanceScoreMap = getStorePerformanceScoreOutput.getPerformanceScoreMap();
                if (performanceScoreMap == null) {
                    // A success status without a map counts as failure, so result_code is set
                    // again, this time to failure.
                    scoreCardEvent.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                    LogUtils.e(TAG, "Get store performance score card failed.");
                    handleError();
                    // Recorded here because the return below skips the shared record call after
                    // the if/else.
                    MobileAnalyticsHelper.recordEvent(scoreCardEvent);
                    return;
                }
                // A missing key leaves its field null; only metaDataMap is checked for null before
                // use, so any other null map that a row reads throws NullPointerException into the
                // catch below.
                overAllRatingScoreMap = performanceScoreMap.get("OverAllScore");
                lastWeekDefectsMap = performanceScoreMap.get("LastWeekDefects");
                lastNWeekDefectsMap = performanceScoreMap.get("LastNWeekDefects");
                metaDataMap = performanceScoreMap.get("StoreMetaData");
                weeklyPerformanceScoreHistoryMap = performanceScoreMap.get("WeeklyPerformanceScoreHistory");
                ihsSammaanPerformance = performanceScoreMap.get("IHSSammaanPerformance");

                populateViews(getView());
            } else {
                scoreCardEvent.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                LogUtils.e(TAG, "Get store performance score card failed.");
                handleError();
            }
            MobileAnalyticsHelper.recordEvent(scoreCardEvent);
        } catch (Exception e) {
            scoreCardEvent.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
            // Adds the lower-cased exception class name, for example "numberformatexception" when
            // a score string does not parse.
            scoreCardEvent.addAttribute("result_message", e.getClass().getSimpleName().toLowerCase());
            MobileAnalyticsHelper.recordEvent(scoreCardEvent);
            LogUtils.e(TAG, "Something went wrong while showing Store perfromance card", e);
            handleError();
        }
    }

    private void populateBehavioralIssues(View view) {
        populateLastWeekDefectsLayout(view, R.id.behavioral_issues, R.id.behavioral_issues_count, R.string.behavioral_issues_text, "BehavioralIssues");
    }

    private void populateDSR(View view) {
        populateOverallRatingLayout(view, R.id.store_performance_dsr, R.id.store_performance_dsr_percent, R.string.store_performance_dsr_text, "DSR");
    }

    private void populateFalseAttemptScans(View view) {
        populateLastWeekDefectsLayout(view, R.id.false_attempt_scans, R.id.false_attempt_scans_count, R.string.false_attempt_scans_text, "FalseAttemptScans");
    }

    private void populateFalseDeliveryScans(View view) {
        populateLastWeekDefectsLayout(view, R.id.false_delivery_scans, R.id.false_delivery_scans_count, R.string.false_delivery_scans_text, "FalseDeliveryScans");
    }

    private void populateIHSSammaanPerformance(View view) {
        populateIHSSammaanPerformanceLayout(view, R.id.ihs_sammaan_contest_for_the_month, R.id.ihs_sammaan_contest_for_the_month_value, R.string.ihs_sammaan_contest_for_the_month_text, "ContestForTheMonth");
        populateIHSSammaanPerformanceLayout(view, R.id.ihs_sammaan_benefits, R.id.ihs_sammaan_benefits_value, R.string.ihs_sammaan_benefits_text, "Benefit");
        populateIHSSammaanPerformanceLayout(view, R.id.ihs_sammaan_mtd_performance, R.id.ihs_sammaan_mtd_performance_value, R.string.ihs_sammaan_mtd_performance_text, "MTDPerformance");
        populateIHSSammaanPerformanceLayout(view, R.id.ihs_sammaan_data_updated_till, R.id.ihs_sammaan_data_updated_till_value, R.string.ihs_sammaan_data_updated_till_text, "DataUpdatedTill");
        populateIHSSammaanPerformanceLayout(view, R.id.ihs_sammaan_rank_in_zone, R.id.ihs_sammaan_rank_in_zone_value, R.string.ihs_sammaan_rank_in_zone_text, "RankInZone");
        populateIHSSammaanPerformanceLayout(view, R.id.ihs_sammaan_total_available_points, R.id.ihs_sammaan_total_available_points_value, R.string.ihs_sammaan_total_available_points_text, "TotalAvailablePoints");
        populateIHSSammaanPerformanceLayout(view, R.id.ihs_sammaan_next_schedule_to_redeem_points, R.id.ihs_sammaan_next_schedule_to_redeem_points_value, R.string.ihs_sammaan_next_schedule_to_redeem_points_text, "NextScheduleToRedeemPoints");
    }

    /**
     * Sets the label from a string resource and the value from one column of the sub-map, with "-"
     * when the column is absent; the last-week and N-week helpers below follow the same pattern
     * against their own maps.
     */
    private void populateIHSSammaanPerformanceLayout(View view, int idLabel, int idLabelValue, int idLabelText, String column) {
        //Name/Label
        TextView textViewValue = (TextView) view.findViewById(idLabel);
        textViewValue.setText(getResources().getString(idLabelText));

        textViewValue = (TextView) view.findViewById(idLabelValue);
        String value = ihsSammaanPerformance.get(column);
        textViewValue.setText(value == null ? "-" : value);
    }

    private void populateLastNWeekDefectsLayout(View view, int idLabel, int idLabelValue, int idLabelText, String column) {
        //Name/Label
        TextView textViewValue = (TextView) view.findViewById(idLabel);
        textViewValue.setText(getResources().getString(idLabelText));

        textViewValue = (TextView) view.findViewById(idLabelValue);
        String value = lastNWeekDefectsMap.get(column);
        textViewValue.setText(value == null ? "-" : value);
    }

    private void populateLastWeekDefectsLayout(View view, int idLabel, int idLabelValue, int idLabelText, String column) {
        //Name/Label
        TextView textViewValue = (TextView) view.findViewById(idLabel);
        textViewValue.setText(getResources().getString(idLabelText));

        textViewValue = (TextView) view.findViewById(idLabelValue);
        String value = lastWeekDefectsMap.get(column);
        textViewValue.setText(value == null ? "-" : value);
    }

    private void populateMPOSPayments(View view) {
        populateOverallRatingLayout(view, R.id.store_performance_mpos, R.id.store_performance_mpos_percent, R.string.cashless_payment_text, "MPOS");
    }

    private void populateNWeeksBehavioralIssues(View view) {
        populateLastNWeekDefectsLayout(view, R.id.behavioral_issues_nweeks, R.id.behavioral_issues_nweeks_count, R.string.behavioral_issues_text, "BehavioralIssues");
    }

    private void populateNWeeksFalseAttemptScans(View view) {
        populateLastNWeekDefectsLayout(view, R.id.false_attempt_scans_nweeks, R.id.false_attempt_scans_nweeks_count, R.string.false_attempt_scans_text, "FalseAttemptScans");
    }

    private void populateNWeeksFalseDeliveryScans(View view) {
        populateLastNWeekDefectsLayout(view, R.id.false_delivery_scans_nweeks_scans, R.id.false_delivery_scans_nweeks_scans_count, R.string.false_delivery_scans_text, "FalseDeliveryScans");
    }

    private void populateNWeeksSDSNonComplianceUtcr(View view) {
        populateLastNWeekDefectsLayout(view, R.id.sds_non_compliance_utcr_nweeks, R.id.sds_non_compliance_utcr_nweeks_count, R.string.sds_non_compliance_utcr_text, "SDSNonComplianceUtcr");
    }

    private void populateNWeeksSDSNonComplianceUtl(View view) {
        populateLastNWeekDefectsLayout(view, R.id.sds_non_compliance_utl_nweeks, R.id.sds_non_compliance_utl_nweeks_count, R.string.sds_non_compliance_utl_text, "SDSNonComplianceUtl");
    }

    private void populateNWeeksTotalDefects(View view) {
        //Name/Label
        TextView textViewValue = (TextView) view.findViewById(R.id.total_defects_nweeks);
        textViewValue.setText(R.string.defects_last_nweek_text);
        textViewValue = (TextView) view.findViewById(R.id.total_defects_nweeks_count);
        // Unlike the helper rows, no "-" placeholder is used here, so a missing "TotalDefects" is
        // passed to setText as null.
        textViewValue.setText(lastNWeekDefectsMap.get("TotalDefects"));
    }

    /**
     * Unlike the other row helpers, the value is parsed and shown with one decimal, so "87.46"
     * becomes "87.5"; a value that is not a number throws NumberFormatException into the handler's
     * catch.
     */
    private void populateOverallRatingLayout(View view, int idLabel, int idLabelValue, int idLabelText, String column) {
        //Name/Label
        TextView textViewValue = (TextView) view.findViewById(idLabel);
        textViewValue.setText(getResources().getString(idLabelText));

        textViewValue = (TextView) view.findViewById(idLabelValue);
        String value = overAllRatingScoreMap.get(column);
        if (value == null) {
            textViewValue.setText("-");
        } else {
            Double valueDouble = Double.parseDouble(value);
            textViewValue.setText(new DecimalFormat("0.0").format(valueDouble));
        }
    }

    private void populateRejectPackage(View view) {
        populateOverallRatingLayout(view, R.id.store_performance_reject, R.id.store_performance_reject_percent, R.string.store_performance_reject_perc_text, "Reject");
    }

    private void populateSDSNonComplianceUtcr(View view) {
        populateLastWeekDefectsLayout(view, R.id.sds_non_compliance_utcr, R.id.sds_non_compliance_utcr_count, R.string.sds_non_compliance_utcr_text, "SDSNonComplianceUtcr");
    }

    private void populateSDSNonComplianceUtl(View view) {
        populateLastWeekDefectsLayout(view, R.id.sds_non_compliance_utl, R.id.sds_non_compliance_utl_count, R.string.sds_non_compliance_utl_text, "SDSNonComplianceUtl");
    }

    private void populateScoreCardDateView(View view) {
        TextView textViewDate = (TextView) view.findViewById(R.id.store_performance_card_date);
        String date;
        // The server's "currDate" is shown as given; otherwise today's device date is formatted
        // with DATE_FORMAT.
        if (metaDataMap != null && metaDataMap.get("currDate") != null) {
            date = metaDataMap.get("currDate");
        } else {
            Date gregorianCalendar = new Date();
            // Locale.ENGLISH keeps the month name in English whatever the device locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            date = simpleDateFormat.format(gregorianCalendar);
        }
        // The label text and the date are joined with a single space.
        textViewDate.setText(getResources().getString(R.string.store_performance_rating_text) + " " + date);
    }

    /**
     * Shows the score with one decimal out of ten, so "7.26" becomes "7.3/10"; the null and "0.0"
     * cases mirror isPerformanceScoreCardAvailable and switch to the default view instead.
     */
    private void populateStorePerfromanceRating(View view) {
        //Name/Label
        TextView textViewValue = (TextView) view.findViewById(R.id.store_performance_rating_score);
        String value = overAllRatingScoreMap.get("score");
        if (value == null || "0.0".equals(value)) {
            showDefault(view);
            return;
        }

        Double valueDouble = Double.parseDouble(value);
        textViewValue.setText(new DecimalFormat("0.0").format(valueDouble) + "/10");
    }

    private void populateTotalDefects(View view) {
        //Name/Label
        TextView textViewValue = (TextView) view.findViewById(R.id.total_defects);
        textViewValue.setText(R.string.defects_last_week_text);
        textViewValue = (TextView) view.findViewById(R.id.total_defects_count);
        textViewValue.setText(lastWeekDefectsMap.get("TotalDefects"));
    }

    /**
     * Picks the caption by score band: 8 and above, 5 up to but not including 8, and below 5, so
     * "6.4" gets the average caption. The colour span runs from character 20 (17 for the lowest
     * band) to the end, so each caption string must be at least that long or setSpan throws; "NaN"
     * matches no band and leaves the text unchanged.
     */
    private void populateUserPerformanceRatingText(View view) {
        TextView textView = (TextView) view.findViewById(R.id.store_performance_rating_text);
        String value = overAllRatingScoreMap.get("score");
        Double ratingScore;
        if (value == null || "0.0".equals(value)) {
            textView.setText(R.string.perfromance_score_card_not_available_text);
            handleError();
            return;
        }

        ratingScore = Double.parseDouble(value);

        if (ratingScore >= 8.0) {
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.performance_great_text));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#689f38")), 20, spannableString.length(), 0);
            textView.setText(spannableString);
        } else if (ratingScore < 8.0 && ratingScore >= 5.0) {
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.performance_average_text));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FBC02D")), 20, spannableString.length(), 0);
            textView.setText(spannableString);
        } else if (ratingScore < 5.0) {
            SpannableString spannableString = new SpannableString(getResources().getString(R.string.performance_needs_improvement_text));
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E57373")), 17, spannableString.length(), 0);
            textView.setText(spannableString);
        }
    }


    /**
     * Shows the default view and stops when the score is missing or "0.0"; otherwise it fills the
     * date, the score, the caption and then each row group in turn.
     */
    private void populateViews(View view) {
        //Condition when perfromance score is not avialable
        if (!isPerformanceScoreCardAvailable()) {
            showDefault(view);
            return;
        }

        populateScoreCardDateView(view);
        //Store Performance Rating
        populateStorePerfromanceRating(view);
        //User Performance Rating Cation Good , averge, Below Average
        populateUserPerformanceRatingText(view);

        //Store values Rating OverallScore
        populateDSR(view);
        populateRejectPackage(view);
        populateMPOSPayments(view);

        //Last Week Defects
        populateTotalDefects(view);
        populateFalseDeliveryScans(view);
        populateFalseAttemptScans(view);
        populateBehavioralIssues(view);
        populateSDSNonComplianceUtl(view);
        populateSDSNonComplianceUtcr(view);

        //Last N Weeks Defects
        populateNWeeksTotalDefects(view);
        populateNWeeksFalseDeliveryScans(view);
        populateNWeeksFalseAttemptScans(view);
        populateNWeeksBehavioralIssues(view);
        populateNWeeksSDSNonComplianceUtl(view);
        populateNWeeksSDSNonComplianceUtcr(view);

        //IHS Samaan Performance
        populateIHSSammaanPerformance(view);

        // The date layout is made visible only after every row is filled, so an exception in any
        // row skips this step; showDefault hides the same layout.
        View performanceCardDateView = view.findViewById(R.id.store_performance_card_date_layout);
        performanceCardDateView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the no-score view and hides the date layout with GONE so it takes no space; a null
     * view throws NullPointerException right away.
     */
    private void showDefault(View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        View defaultScoreCardView = view.findViewById(R.id.store_performance_no_score_card_available);
        defaultScoreCardView.setVisibility(View.VISIBLE);

        View performanceCardDateView = view.findViewById(R.id.store_performance_card_date_layout);
        performanceCardDateView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws at once on a null inflater instead of failing inside inflate.
        if (inflater == null) {
            throw new NullPointerException("inflater");
        }

        /* Inflate the layout for this fragment container */
        View view = inflater.inflate(R.layout.ratings_view, container, false);

        ((ImageView) view.findViewById(R.id.performance_graph_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(v);
            }
        });

        // The request runs each time the view is created, including a return from the graph via
        // Back, because the replace transaction destroys this view and popping the back stack
        // creates it again.
        getUserRatings();

        return view;
    }

    public void onImageClick(View v) {
        // weeklyPerformanceScoreHistoryMap is set only once a successful response has been
        // handled; newInstance copies it into its own sorted map.
        StorePerformanceGraphFragment storePerformanceGraphFragment = StorePerformanceGraphFragment.newInstance(weeklyPerformanceScoreHistoryMap);
        // Adding the transaction to the back stack lets Back bring this card back in place of the
        // graph.
        getFragmentManager().beginTransaction().replace(R.id.home_container, storePerformanceGraphFragment, null).addToBackStack((String) null).commit();
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        // The result's operation is cast to ServiceOperation; any operation other than the store
        // performance score card is ignored.
        ServiceOperation operation = (ServiceOperation) result.getOperation();
        switch (operation) {
            case GET_STORE_PERFORMANCE_SCORE_CARD:
                onTaskExecutedStorePerformanceScoreCard(result);
                break;
            default:
        }
    }
}
