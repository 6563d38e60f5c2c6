/*
 * Shows the earnings home screen, and only to users with the StoreOwner role. onCreate inflates
 * the container and content layouts and fills a month dropdown with the twelve months before the
 * current one. Each dropdown label is a key in monthMap, which maps it to a CustomYearMonth.
 * Picking a month sets lastMonthRequest, the payout declaration flag, the date range and its
 * label, then asks the facade agent for payment advices. The result comes back through
 * onTaskExecuted, which hides all sections and redraws base, incentive and rental rows plus a
 * total. Row clicks open EarningsDetailActivity for a result; if that screen reports
 * EarningsActionPerformed, this activity restarts itself.
 */
package com.amazon.trans.storeapp.activities.earnings;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.StoreAppConstants;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.AdviceType;
import com.amazon.trans.storeapp.service.InvoiceStatus;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.Advice;
import com.amazon.trans.storeapp.service.facade.model.AdviceAmount;
import com.amazon.trans.storeapp.service.facade.model.CustomDate;
import com.amazon.trans.storeapp.service.facade.model.DateRange;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdvicesApplicableForMonthRequest;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdvicesApplicableForMonthResponse;
import com.amazon.trans.storeapp.service.facade.model.Month;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UserInfoUtils;
import com.amazon.trans.storeapp.views.CustomFontTextView;
import com.amazon.trans.storeapp.views.CustomSpinner;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.Builder;
import lombok.Getter;

/**
 * This is the home screen for Earnings Related stuff.
 */
public class EarningsHomeActivity extends DrawerActionActivity
        implements AdapterView.OnItemSelectedListener, AsyncTaskListener {

    /** TAG for this class. */
    static final String TAG = EarningsHomeActivity.class.getSimpleName();

    // Year and month selected on the dropdown.
    private CustomYearMonth customYearMonth;
    // Flag indicating whether the last month is selected on the dropdown.
    private boolean lastMonthRequest;
    // Flag indicating whether the incentive payout declaration for March 2018 onwards is shown.
    private boolean showUpdatedPayoutDeclaration;

    // Map to store month string and CustomYearMonth object for that month.
    private final Map<String, CustomYearMonth> monthMap = new HashMap<>(13);

    // Accent bar of this screen.
    private View accentBarView;

    // calendar date range for month which was selected on the dropdown
    DateRange selectedMonthDateRange;

    // month String which was selected on the dropdown
    String selectedMonthDateRangeString;

    /**
     * Create a request object to fetch payment advices for a month
     * @param customYearMonth An instance of CustomYearMonth representing the selected year and month
     * @return GetPaymentAdvicesApplicableForMonthRequest
     * @throws NullPointerException in case customYearMonth is null
     */
    private GetPaymentAdvicesApplicableForMonthRequest createGetAdvicesRequest(final CustomYearMonth customYearMonth) {
        if (customYearMonth == null) {
            throw new NullPointerException("customYearMonth");
        }

        // Builds the request from the non-empty store id plus a Month holding the selected year
        // and 1-based month. Nothing else is set on it.
        final GetPaymentAdvicesApplicableForMonthRequest
                                                request = new GetPaymentAdvicesApplicableForMonthRequest();

        // Set store id for request
        request.setAccessPointId(AppConfig.getNonEmptyStoreId());

        // monthOfYear is 1-based because getMonthStringBeforeNMonths stores Calendar.MONTH + 1, so
        // January reaches the request as 1 and December as 12.
        final int monthOfYear = customYearMonth.getMonthOfYear();
        final int year = customYearMonth.getYear();

        // Set month for request
        final Month month = new Month();
        month.setMonthOfYear(monthOfYear);
        month.setYear(year);

        request.setMonth(month);
        return request;
    }

    /**
     * Assign the task of fetching payment advices for a given month to the facade agent
     * @param request getPaymentAdvicesApplicableForMonthRequest the request object to make the call
     *                for fetching payment advices for a particular month
     */
    private void fetchAdvicesDataForMonth(final GetPaymentAdvicesApplicableForMonthRequest request) {
        // This activity is passed both as context and as listener; its onTaskExecuted handles the
        // GET_PAYMENT_ADVICES_APPLICABLE_FOR_MONTH result. The waiting-dialog string is handed
        // over for the duration of the call.
        getApplicationContext().getFacadeAgent().getPaymentAdvicesApplicableForMonth(this, this,
                R.string.dialog_payment_summary_waiting, request);
    }

    /**
     * Returns the month string for the month the given number of months before the current one
     * and stores its year and month in the month map.
     * @param monthsBefore number of months before the current month
     * @return month string before the given months
     */
    private String getMonthStringBeforeNMonths(final int monthsBefore) {
        final Calendar cal = Calendar.getInstance();
        // Calendar.add carries into the year. With the current month January and monthsBefore 1,
        // the calendar lands on December of the previous year.
        cal.add(Calendar.MONTH, -monthsBefore);
        // The label is the locale's short month name, a space, and the year. onItemSelected looks
        // up this exact string in monthMap, so the dropdown text and the map key must be built the
        // same way.
        final String monthString = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 stores 1 to 12. Twelve consecutive months
        // never share a label, so no entry overwrites another.
        monthMap.put(monthString, CustomYearMonth.builder().monthOfYear(cal.get(Calendar.MONTH) + 1).year(cal.get(Calendar.YEAR)).build());
        return monthString;
    }

    /**
     * Set all center container elements not visible.
     * This function is invoked in order to reset the screen and start from a fresh state.
     */
    private void hideAllLayouts() {
        // Every view is looked up again on each call. All of them live in the inflated content
        // template, so this must run only after inflateEarningsContentLayout.
        final View volumePayoutLayout = findViewById(R.id.earnings_home_volume_payout_layout);
        final View incentivePayoutLayout = findViewById(R.id.earnings_home_incentive_payout_layout);
        final View totalAmountRow = findViewById(R.id.earnings_home_total_amount_row);
        final View tax = findViewById(R.id.earnings_home_tax);
        final View noEarningsAvailable = findViewById(R.id.no_earnings_available_layout);
        final View incentivePayoutDeclarationBeforeMarch2018 = findViewById(R.id.earnings_home_incentive_payout_declaration_before_march);
        final View incentivePayoutDeclarationAfterMarch2018 = findViewById(R.id.earnings_home_incentive_payout_declaration_after_march);
        final View rentalLayout = findViewById(R.id.earnings_home_rental_layout);

        // Hiding every section means a newly selected month never keeps rows from the previous
        // month. reloadViewOnDropdownSelection then reveals only the sections that have data.
        rentalLayout.setVisibility(View.GONE);
        volumePayoutLayout.setVisibility(View.GONE);
        incentivePayoutLayout.setVisibility(View.GONE);
        totalAmountRow.setVisibility(View.GONE);
        noEarningsAvailable.setVisibility(View.GONE);
        tax.setVisibility(View.GONE);
        incentivePayoutDeclarationBeforeMarch2018.setVisibility(View.GONE);
        incentivePayoutDeclarationAfterMarch2018.setVisibility(View.GONE);
    }

    /**
     * Inflate the container for earnings screen.
     */
    private void inflateEarningsContainerLayout() {
        final FrameLayout container = (FrameLayout) findViewById(R.id.home_container);
        // Inflated with a null root, so the root's layout_* attributes are not applied until
        // addView attaches it to the frame.
        final View view = LayoutInflater.from(EarningsHomeActivity.this).inflate(R.layout.earnings_home_container, null);
        // customActionBar is inherited from the parent activity; its background is switched to
        // white for this screen.
        customActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        container.addView(view);
    }

    /**
     * Inflate the center portion of the screen.
     */
    private void inflateEarningsContentLayout() {
        // The earnings_home_frame_container view is part of the container layout, so
        // inflateEarningsContainerLayout must already have run; onCreate keeps that order.
        final FrameLayout mainContainer = (FrameLayout) findViewById(R.id.earnings_home_frame_container);
        final View centerPane = LayoutInflater.from(EarningsHomeActivity.this).inflate(R.layout.earnings_home_content_template, null);
        mainContainer.addView(centerPane);
    }

    /**
     * Sets up the various UI components.
     */
    private void initializeHomeLayout() {
        // mark rate card link clickable and underlined
        final TextView rateCardLink = (TextView) findViewById(R.id.earnings_home_rate_card);
        // OR-ing in UNDERLINE_TEXT_FLAG adds the underline and keeps whatever paint flags the view
        // already has.
        rateCardLink.setPaintFlags(rateCardLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rateCardLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A click records an analytics event and a metrics counter, then opens
                // RateCardActivity.
                final AnalyticsEvent event = MobileAnalyticsHelper.createEvent("rate_card_click");
                event.addMetric("counter", 1.0);
                MobileAnalyticsHelper.recordEvent(event);
                Metrics.recordCounter(TAG, "RateCardLinkPressed", Priority.NORMAL);

                final Intent rateCardIntent = new Intent(StoreApp.getContext(), RateCardActivity.class);
                // The "date" extra is always the previous calendar month from toPaymentPeriod,
                // whatever month is selected. The link is only visible when the previous month is
                // selected, so the two match.
                rateCardIntent.putExtra("date", toPaymentPeriod());
                startActivity(rateCardIntent);
            }
        });

        // dropdown of the last 12 months
        final CustomSpinner monthDropDown = (CustomSpinner) findViewById(R.id.earnings_home_month_drop_down);
        // Every advices fetch in this screen starts from a selection in this dropdown, through
        // onItemSelected.
        monthDropDown.setOnItemSelectedListener(EarningsHomeActivity.this);
        // prepare for the dropdown
        final List<String> listOfMonths = new ArrayList<>();
        // i + 1 makes position 0 the previous month rather than the current one; onItemSelected
        // treats position 0 as lastMonthRequest. Each of the twelve labels is also registered in
        // monthMap.
        for (int i = 0; i < 12; i++) {
            final String month = getMonthStringBeforeNMonths(i+1);
            listOfMonths.add(month);
        }

        // Creating adapter for spinner
        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.earnings_home_spinner_row_text, listOfMonths);
        // The open dropdown uses the platform row layout, while the closed spinner uses the app's
        // own row layout passed to the adapter.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthDropDown.setAdapter(dataAdapter);
    }

    /**
     * True for any year before YEAR_2018, or for YEAR_2018 with a 1-based month below MONTH_MARCH.
     * customYearMonth must already be set by onItemSelected.
     */
    private boolean isOldConditionApplicableForIncentives() {
        return (customYearMonth.getYear() < StoreAppConstants.YEAR_2018 || (customYearMonth.getYear() == StoreAppConstants.YEAR_2018 && customYearMonth.getMonthOfYear() < StoreAppConstants.MONTH_MARCH));
    }

    /**
     * Handles the result of fetching payment advices for the selected month and records metrics.
     * @param result instance of {@link TaskResult} with given payment advices applicable for given month.
     */
    private void onTaskExecutedGetPaymentAdvicesAppForMonth(final TaskResult result) {
        try {
            // Clearing the layouts first means that on a failure status or an exception no section
            // is shown at all, only a toast.
            hideAllLayouts();
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "GetAdvicesApplicableForMonthSuccess", Priority.NORMAL);
                MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("view_earnings_for_month_success"));
                // A null response leaves every section hidden, without even the no-earnings
                // layout. A wrongly typed payload fails the cast and lands in the catch below.
                final GetPaymentAdvicesApplicableForMonthResponse advicesResponse = (GetPaymentAdvicesApplicableForMonthResponse) result.getData();
                if (advicesResponse != null) {
                    reloadViewOnDropdownSelection(advicesResponse.getAdvices());
                }
            } else {
                Metrics.recordCounter(TAG, "GetAdvicesApplicableForMonthFailed", Priority.NORMAL);
                MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("view_earnings_for_month_error"));
                ToastUtils.showFailureToast(ResUtils.getString(R.string.earnings_home_error_fetching_advices));
            }
        } catch (Exception exception) {
            // The metric name carries the exception class. For example, a duplicate base advice
            // rejected by validateAdvicesResponse records
            // GetAdvicesApplicableForMonthException_IllegalStateException.
            Metrics.recordCounter(TAG, "GetAdvicesApplicableForMonthException_" + exception.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, ResUtils.getString(R.string.earnings_home_error_reading_advices), exception);
            MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("view_earnings_for_month_exception"));
            ToastUtils.showFailureToast(ResUtils.getString(R.string.earnings_home_error_reading_advices));
        }
    }

    /**
     * Refresh view with given advices.
     * Shows a row for each advice type and the total amount, or the no earnings layout if the total is zero.
     * @param advices payment advices for the selected month
     */
    private void reloadViewOnDropdownSelection(final List<Advice> advices) {
        // Validation runs before any view is changed. A null list or a duplicate base or incentive
        // advice throws, and the caller's catch turns that into a failure toast.
        validateAdvicesResponse(advices);
        showRateCardLinkForLastMonth();

        // The total sums the value of every matched advice, and currency ends as the currency of
        // the last matched one. For example, base 100.0 plus incentive 25.5 shows 125.5 in the
        // incentive's currency.
        double totalAmount = 0.0;
        String currency = "";
        for (final Advice advice : advices) {
            final String adviceType = advice.getAdviceType();

            // Advice types other than base, incentive and rental are skipped; they show no row and
            // add nothing to the total.
            if (AdviceType.BASE.getValue().equals(adviceType)) {
                final AdviceAmount volumeAmount = advice.getAdviceAmount();
                final CustomFontTextView volumePayoutView = (CustomFontTextView)findViewById(R.id.earnings_home_volume_payouts_row_tv);
                // The amount format string takes the currency first and then the numeric value.
                volumePayoutView.setText(String.format(ResUtils.getString(R.string.earnings_home_amount_details_text), volumeAmount.getCurrency(), volumeAmount.getValue()));
                totalAmount += volumeAmount.getValue();
                currency = volumeAmount.getCurrency();

                final View volumeDraftAdvice = findViewById(R.id.earnings_home_volume_payouts_status_tv);
                // A base advice still in DRAFT for the previous month shows the draft label. It
                // also opens the detail screen straight away, without a click.
                if (lastMonthRequest && InvoiceStatus.DRAFT.getValue().equals(advice.getInvoiceStatus())) {
                    volumeDraftAdvice.setVisibility(View.VISIBLE);
                    startEarningDetailsActivityForVolumePayout(advice);
                } else {
                    volumeDraftAdvice.setVisibility(View.GONE);
                }
                // The row's click listener is replaced on every reload, so it always opens the
                // advice of the month now shown.
                setupVolumePayoutRowEvents(advice);
                findViewById(R.id.earnings_home_volume_payout_layout).setVisibility(View.VISIBLE);
            } else if (AdviceType.INCENTIVE.getValue().equals(adviceType)) {
                final AdviceAmount incentiveAmount = advice.getAdviceAmount();
                final CustomFontTextView incentivePayoutView = (CustomFontTextView)findViewById(R.id.earnings_home_incentive_row_tv);
                incentivePayoutView.setText(String.format(ResUtils.getString(R.string.earnings_home_amount_details_text), incentiveAmount.getCurrency(), incentiveAmount.getValue()));
                totalAmount += incentiveAmount.getValue();
                currency = incentiveAmount.getCurrency();

                // Incentive clicks go through setupIncentivesRowEvents, whose intent leaves out
                // the isLastMonthRequest extra that the volume path sends.
                setupIncentivesRowEvents(advice);
                findViewById(R.id.earnings_home_incentive_payout_layout).setVisibility(View.VISIBLE);
            } else if (AdviceType.RENTAL.getValue().equals(adviceType)) {
                final AdviceAmount rentalAmount = advice.getAdviceAmount();
                final CustomFontTextView rentalPayoutView = (CustomFontTextView)findViewById(R.id.earnings_home_rental_row_tv);
                rentalPayoutView.setText(String.format(ResUtils.getString(R.string.earnings_home_amount_details_text), rentalAmount.getCurrency(), rentalAmount.getValue()));
                totalAmount += rentalAmount.getValue();
                currency = rentalAmount.getCurrency();

                findViewById(R.id.earnings_home_rental_layout).setVisibility(View.VISIBLE);
            }
        }

        // A total of zero or less shows the no-earnings layout. Rows already made visible stay
        // visible, so a base advice worth 0.0 shows its row next to that layout.
        if (totalAmount > 0.0) {
            final CustomFontTextView totalPayoutAmountView = (CustomFontTextView)findViewById(R.id.earnings_home_total_amount_row_tv);
            totalPayoutAmountView.setText(String.format(ResUtils.getString(R.string.earnings_home_amount_details_text), currency, totalAmount));
            findViewById(R.id.earnings_home_total_amount_row).setVisibility(View.VISIBLE);
            findViewById(R.id.earnings_home_tax).setVisibility(View.VISIBLE);

            // show the payout declaration that applies to the selected month
            if (showUpdatedPayoutDeclaration) {
                findViewById(R.id.earnings_home_incentive_payout_declaration_after_march).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.earnings_home_incentive_payout_declaration_before_march).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.no_earnings_available_layout).setVisibility(View.VISIBLE);
        }
    }

    private void setDateRangeString(final CustomYearMonth yearMonth) {
        if (yearMonth == null) {
            throw new NullPointerException("customYearMonth");
        }
        final Calendar calendar = Calendar.getInstance();
        // The month index is converted back to zero-based for Calendar, and the calendar is set to
        // the 1st at midnight.
        calendar.set(yearMonth.getYear(), yearMonth.getMonthOfYear() - 1, 1, 0, 0, 0);
        final StringBuilder monthRangeSB = new StringBuilder();
        // The short month name depends on the device locale, like the dropdown labels.
        final String monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        monthRangeSB.append(1).append(" ").append(monthName);
        monthRangeSB.append(" - ");
        // getActualMaximum gives the real last day. February in a leap year yields "1 Feb - 29
        // Feb", and April yields "1 Apr - 30 Apr".
        monthRangeSB.append(calendar.getActualMaximum(Calendar.DAY_OF_MONTH)).append(" ").append(monthName);
        selectedMonthDateRangeString = monthRangeSB.toString();
    }

    private void setSelectedMonthDateRange(final CustomYearMonth yearMonth) {
        if (yearMonth == null) {
            throw new NullPointerException("customYearMonth");
        }
        final int monthOfYear = yearMonth.getMonthOfYear();
        final int year = yearMonth.getYear();

        // The start is the 1st of the selected month. CustomDate takes day, month and year in that
        // order, as in toPaymentPeriod.
        final CustomDate dateForStartDate = new CustomDate(1, monthOfYear, year);
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear - 1, 1, 0, 0, 0);
        // The end is the 1st of the following month, and add carries the year. Month 12 of year Y
        // gives an end of 1, 1, Y + 1.
        calendar.add(Calendar.MONTH, 1);
        final CustomDate dateForEndDate = new CustomDate(1, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
        selectedMonthDateRange = new DateRange(dateForStartDate, dateForEndDate);
    }

    private void setupIncentivesRowEvents(final Advice advice) {
        if (advice == null) {
            throw new NullPointerException("advice");
        }
        // The listener captures this advice, so each reload rebinds the incentive row to the month
        // just loaded.
        findViewById(R.id.earnings_home_incentive_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("earnings_incentive_payout_for_month_click"));

                final Intent redirectToEarningsDetailScreen = new Intent(getApplicationContext(), EarningsDetailActivity.class);
                // The advice travels as a Gson JSON string extra, which the detail screen must
                // parse back.
                final String jsonStrForAdvice = new Gson().toJson(advice);
                redirectToEarningsDetailScreen.putExtra("SelectedAdvice", jsonStrForAdvice);

                redirectToEarningsDetailScreen.putExtra("SelectedMonthDateRangeString", selectedMonthDateRangeString);
                // putExtra accepts DateRange only through a Serializable or Parcelable overload,
                // so DateRange must keep implementing one of them.
                redirectToEarningsDetailScreen.putExtra("SelectedMonthDateRange", selectedMonthDateRange);

                // The detail screen is started for a result so that onActivityResult can restart
                // this screen after an action there.
                startActivityForResult(redirectToEarningsDetailScreen, RequestCode.REQUEST_EARNINGS_DETAILS_ACTIVITY);
            }
        });
    }

    /**
     * If Volume payout layout is clicked the details of the volume payout are shown in a new screen {@link EarningsDetailActivity}
     * @param advice the volume payout advice
     * @throws NullPointerException advice is null.
     */
    private void setupVolumePayoutRowEvents(final Advice advice) {
        if (advice == null) {
            throw new NullPointerException("advice");
        }
        // The click target is the whole volume payout layout, unlike the incentive case, which
        // binds only its row view.
        findViewById(R.id.earnings_home_volume_payout_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("earnings_volume_payout_for_month_click"));
                startEarningDetailsActivityForVolumePayout(advice);

            }
        });
    }

    /**
     * Show rate card link if the last month is selected, keep its space otherwise.
     */
    private void showRateCardLinkForLastMonth() {
        final TextView rateCardLinkView = (TextView) findViewById(R.id.earnings_home_rate_card);
        // INVISIBLE rather than GONE keeps the link's space, so the layout does not shift between
        // months.
        if (lastMonthRequest) {
            rateCardLinkView.setVisibility(View.VISIBLE);
        } else {
            rateCardLinkView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Redirects to earnings detail page for volume payout.
     */
    final void startEarningDetailsActivityForVolumePayout(final Advice advice) {
        if (advice == null) {
            throw new NullPointerException("advice");
        }
        // Same extras as the incentive path, plus isLastMonthRequest. This runs both on a row
        // click and automatically for a draft advice of the previous month.
        final Intent redirectToEarningsDetailScreen = new Intent(getApplicationContext(), EarningsDetailActivity.class);
        final String jsonStrForAdvice = new Gson().toJson(advice);
        redirectToEarningsDetailScreen.putExtra("SelectedAdvice", jsonStrForAdvice);

        redirectToEarningsDetailScreen.putExtra("isLastMonthRequest", lastMonthRequest);
        redirectToEarningsDetailScreen.putExtra("SelectedMonthDateRangeString", selectedMonthDateRangeString);
        redirectToEarningsDetailScreen.putExtra("SelectedMonthDateRange", selectedMonthDateRange);

        startActivityForResult(redirectToEarningsDetailScreen, RequestCode.REQUEST_EARNINGS_DETAILS_ACTIVITY);
    }

    /**
     * Get payment period from the first day of last month to the first day of the current month
     * @return {@link DateRange}
     */
    final DateRange toPaymentPeriod() {
        // Uses the current date, not the dropdown selection.
        final Calendar calendar = Calendar.getInstance();

        // Fill endDate
        final int endDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        final int endMonth = calendar.get(Calendar.MONTH) + 1;
        final int endYear = calendar.get(Calendar.YEAR);
        final CustomDate dateForEndDate = new CustomDate(endDay, endMonth, endYear);

        // go back to previous month
        calendar.add(Calendar.MONTH, -1);
        // Fill startDate
        final int startDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        final int startMonth = calendar.get(Calendar.MONTH) + 1;
        final int startYear = calendar.get(Calendar.YEAR);
        final CustomDate dateForStartDate = new CustomDate(startDay, startMonth, startYear);

        return new DateRange(dateForStartDate, dateForEndDate);
    }

    /**
     * Validate getPaymentAdvicesApplicableForMonth response.
     * - Expect atmost one base advice.
     * - Expect atmost one incentive advice.
     * @throws IllegalStateException If validation fails.
     */
    private void validateAdvicesResponse(final List<Advice> advices) {
        // A null list is rejected with a plain RuntimeException rather than the
        // IllegalStateException used for duplicates.
        if (advices == null) {
            throw new RuntimeException("advices cannot be null");
        }
        boolean foundBaseAdvice = false;
        boolean foundIncentiveAdvice = false;
        // Only base and incentive types are limited to one each; any other type may repeat any
        // number of times.
        for (final Advice advice : advices) {
            final String adviceType = advice.getAdviceType();
            if (AdviceType.BASE.getValue().equals(adviceType)) {
                if (foundBaseAdvice) {
                    throw new IllegalStateException("more than one base advice for a particular month");
                } else {
                    foundBaseAdvice = true;
                }
            } else if (AdviceType.INCENTIVE.getValue().equals(adviceType)) {
                if (foundIncentiveAdvice) {
                    throw new IllegalStateException("more than one incentive advice for a particular month");
                } else {
                    foundIncentiveAdvice = true;
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code RequestCode.REQUEST_EARNINGS_DETAILS_ACTIVITY is the code both detail
        // screens are started with.
        if (requestCode == RequestCode.REQUEST_EARNINGS_DETAILS_ACTIVITY && resultCode == RESULT_OK) {
            if (data.getBooleanExtra("EarningsActionPerformed", false)) {
                // finish activity and re-instantiate
                finish();
                startActivity(getIntent());
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Users without StoreOwner get a toast, and the activity finishes before any layout is
        // inflated. The return stops the rest of onCreate from running.
        final boolean roleStoreOwner = UserInfoUtils.hasRole("StoreOwner");
        if (!roleStoreOwner) {
            ToastUtils.showFailureToast(ResUtils.getString(R.string.earnings_home_store_owner_access_text));
            finish();
            return;
        }
        // Order matters here: the container holds the accent bar and the content frame, and
        // initializeHomeLayout needs views from the content template.
        inflateEarningsContainerLayout();

        accentBarView = findViewById(R.id.accent_bar_earnings_home);
        accentBarView.setBackground(new ColorDrawable(getResources().getColor(R.color.background_grey)));

        inflateEarningsContentLayout();
        initializeHomeLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The header is set after the parent builds the menu. The null check covers a layout that
        // has no header_text view.
        final boolean retValue = super.onCreateOptionsMenu(menu);
        final TextView headerView = (TextView)findViewById(R.id.header_text);
        if (headerView != null) {
            headerView.setText(R.string.fragment_earnings_header);
        }
        return retValue;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Position 0 is the previous calendar month. It alone enables the rate card link, the
        // draft auto-open and the isLastMonthRequest extra.
        if (position == 0) {
            lastMonthRequest = true;
        }
        else {
            lastMonthRequest = false;
        }
        final String item = parent.getItemAtPosition(position).toString();
        LogUtils.i(TAG, "Selected item " + item + " from dropdown");
        // The label looked up here comes from the adapter, so it matches a key that
        // getMonthStringBeforeNMonths put into monthMap.
        customYearMonth = monthMap.get(item);
        // months before March 2018 show the old incentive payout declaration
        if (isOldConditionApplicableForIncentives()) {
            showUpdatedPayoutDeclaration = false;
        } else {
            showUpdatedPayoutDeclaration = true;
        }
        // The date range and its label are stored before the fetch because the click handlers and
        // detail intents read these fields later.
        setSelectedMonthDateRange(customYearMonth);
        setDateRangeString(customYearMonth);
        fetchAdvicesDataForMonth(createGetAdvicesRequest(customYearMonth));
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
        // Only logged; the previous month's data stays on screen.
        LogUtils.i(TAG, "nothing selected from month dropdown");
    }

    @Override
    public void onResume() {
        super.onResume();
        // failsafe when user is offline
        if(!NetworkUtils.hasDataConnectivity(getApplicationContext())) {
            DialogUtils.showOfflineDialog(getApplicationContext(), R.string.earnings_home_offline_message);
        }
    }

    @Override
    public void onTaskExecuted(final TaskResult result) {
        // The operation is cast to ServiceOperation. Only the advices operation is handled; every
        // other operation is ignored.
        switch ((ServiceOperation)result.getOperation()) {
            case GET_PAYMENT_ADVICES_APPLICABLE_FOR_MONTH:
                final AnalyticsEvent event = MobileAnalyticsHelper.createEvent("view_earnings_for_month");
                // The month is not zero-padded, so month 3 of year Y is logged as "Y-3" rather
                // than "Y-03". customYearMonth must be non-null here.
                event.addAttribute("year_month", String.format("%d-%d", customYearMonth.getYear(), customYearMonth.getMonthOfYear()));
                MobileAnalyticsHelper.recordEvent(event);
                onTaskExecutedGetPaymentAdvicesAppForMonth(result);
                break;
            default:
                break;
        }
    }

    /**
     * POJO for year and month combo.
     */
    @Getter
    @Builder
    static class CustomYearMonth {
        /**
         * Lombok generates getters and a builder for these package-private fields;
         * getMonthStringBeforeNMonths fills them with a 1-based month and a four-digit year from
         * Calendar.
         */
        int monthOfYear;
        int year;
    }
}
