/*
 * Lets a store mark and unmark ad hoc closure days on a calendar and saves the changes through the
 * store-details service. onCreate starts an asynchronous GET_STORE_DETAILS call. Its result comes
 * back through onTaskExecuted, which builds the calendar, loads the existing closures into two
 * sets and attaches the click listener. Clicks toggle days in the working set, or show a dialog
 * for days that are too soon to close. onSaveChanges sends the difference between the two sets as
 * an UPDATE_STORE call, whose result is routed back the same way.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.StoreDetailUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.widgets.CustomCalendarView;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.HashSet;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Implements AsyncTaskListener so that both service calls report back to onTaskExecuted on this
 * activity.
 */
public class StoreClosureUpdateActivity extends StoreWorkingHoursContainerActivity
        implements AsyncTaskListener {
    /**
     * Both config values are parsed with Integer.parseInt, so a missing or non-numeric value
     * throws NumberFormatException where it is read.
     */
    private static final String SOH_MAX_MONTHS_TO_SHOW_CONFIG_KEY = "SOH_MAX_MONTHS_TO_SHOW";
    private static final String IMMEDIATE_CLOSURE_THRESHOLD_IN_DAYS_CONFIG_KEY = "IMMEDIATE_CLOSURE_THRESHOLD_IN_DAYS";
    /**
     * Intent action this screen was opened with, or null; it is attached to the closure update
     * analytics event.
     */
    private String actionSource;
    /**
     * Also used as the metric source and as the name of the CtcfManager feature counter that is
     * stopped after each service response.
     */
    protected final String TAG = this.getClass().getSimpleName();
    private CustomCalendarView calendar;

    // Set containing store adhoc closure days currently held in the store details.
    private Set<DateTime> originalAdhocClosures;

    // Set containing modified store adhoc closure days that will lastly be saved.
    // (marked days are added and unmarked days from original store adhoc closures are removed from this set)
    private Set<DateTime> markedAdhocClosures;

    /**
     * Null until GET_STORE_DETAILS succeeds; the store time zone, the weekly off days and the
     * update payload all come from it.
     */
    private AccessPointAttributes storeDetails;
    /**
     * Hidden when the layout is inflated and shown after the first toggle.
     */
    private TextView saveChangesButton;

    /**
     * Attached to the calendar only in populateAdHocClosures, so clicks reach it only after the
     * sets and the calendar have been set up.
     */
    private CustomCalendarView.CustomCalendarListener customCalendarListener = new CustomCalendarView.CustomCalendarListener() {
        @Override
        public void onDateClicked(int year, int month, int day) {
            // The immediate check runs first, so a day inside the threshold can't be toggled even
            // if it is already marked.
            if (isImmediateClosure(year, month, day)) {
                showImmediateStoreClosureDialog();
            } else if (isDateMarkedAsAdhocClosure(year, month, day)) {
                unmarkAdhocClosure(year, month, day);
                showSaveChangesButton();
            } else {
                markAdhocClosure(year, month, day);
                showSaveChangesButton();
            }
        }

        @Override
        public void onMonthChanged(int newYear, int newMonth) {
            // On each month change, the bounds of the new month are recomputed and the marked days
            // inside it are selected again.
            DateTime startOfTheMonth = constructStartOfMonthDateTime(newYear, newMonth);
            DateTime endOfTheMonth = constructEndOfMonthDateTime(newYear, newMonth);

            showAdhocClosuresForPeriod(startOfTheMonth, endOfTheMonth);
        }
    };

    /** Construct the start-of-day epoch date for the end day in the given month */
    DateTime constructEndOfMonthDateTime(int displayYear, int displayMonth) {
        // Takes the first of the following month and steps back one day with the chronology's days
        // field, so a first-of-month instant of 1 April gives 31 March; month length and leap
        // years come from the chronology.
        DateTime firstDayOfMonth = constructStartOfMonthDateTime(displayYear, displayMonth).plusMonths(1);
        DateTime endOfTheMonth = firstDayOfMonth.withMillis(
                firstDayOfMonth.getChronology().days().subtract(firstDayOfMonth.getMillis(), 1))
                .withTimeAtStartOfDay();
        return endOfTheMonth;
    }

    /** Construct the start-of-day epoch date of first day in the given month */
    DateTime constructStartOfMonthDateTime(int displayYear, int displayMonth) {
        DateTime dayOfMonth = startOfDay(1, displayYear, displayMonth);
        return dayOfMonth;
    }

    private String getStoreTimeZone() {
        // Reads from storeDetails, so the date helpers that call this need the store details to be
        // loaded first.
        String storeTimeZone = StoreDetailUtils.getStoreTimezone(storeDetails);
        return storeTimeZone;
    }

    /** Asynchronously trigger service call to fetch store details. **/
    private void initiateGetStoreDetailsCall() {
        // Passes this activity as both listener and context, so the result returns to
        // onTaskExecuted tagged GET_STORE_DETAILS.
        StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.GET_STORE_DETAILS, // operation
                null, // data
                this, // listener
                this, // context
                R.string.please_wait // message
        );
    }

    /** Asynchronously trigger service call to update store details. **/
    private void initiateUpdateStoreCall(AccessPointAttributes storeDetailsToUpdate) {
        // Sends the edited store details; the result returns to onTaskExecuted tagged
        // UPDATE_STORE.
        StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.UPDATE_STORE, // operation
                storeDetailsToUpdate, // data
                this, // listener
                this, // context
                R.string.please_wait // message
        );
    }

    /**
     * Returns if given date is marked as adhoc closure
     *
     * @param year Selected date year
     * @param month Selected date month
     * @param day Selected date day
     */
    boolean isDateMarkedAsAdhocClosure(int year, int month, int day) {
        // Lookup relies on DateTime equality, so the key must match the stored instant and zone
        // exactly; marking and unmarking build their keys with the same startOfDay helper.
        return markedAdhocClosures.contains(startOfDay(year, month, day));
    }

    /**
     * Returns if selected date is a immediate closure
     *
     * @param year Selected date year
     * @param month Selected date month
     * @param day Selected date day
     */
    boolean isImmediateClosure(int year, int month, int day) {
        int immediateClosureThreshold = Integer.parseInt(StoreApp.getContext().getConfigMap().getStringValue(IMMEDIATE_CLOSURE_THRESHOLD_IN_DAYS_CONFIG_KEY));
        // With a threshold of 3 and today being the 10th, the cutoff is the 13th; because isAfter
        // is strict, the 10th to the 12th and any earlier day count as immediate, while the 13th
        // does not.
        DateTime immediateClosureStartDate = startOfToday().plusDays(immediateClosureThreshold);
        return immediateClosureStartDate.isAfter(startOfDay(year, month, day));
    }

    /**
     * Marks new adhoc closure for the selected date
     *
     * @param year Selected date year
     * @param month Selected date month
     * @param day Selected date day
     */
    void markAdhocClosure(int year, int month, int day) {
        // Highlights the day and records it; adding a day that is already present leaves the set
        // unchanged.
        calendar.selectDay(year, month, day);
        markedAdhocClosures.add(startOfDay(year, month, day));
    }

    private void onTaskExecutedGetStoreDetails(TaskResult result) {
        // Any exception raised while building the calendar is caught and shown with the same
        // failure toast as an unsuccessful status.
        try {
            if (StatusCode.SUCCESS == result.getStatusCode()) {
                Metrics.recordCounter(TAG, "GetStoreDetailsSuccess", Priority.NORMAL);
                populateAdHocClosures(result);
            } else {
                Metrics.recordCounter(TAG, "GetStoreDetailsFailed", Priority.NORMAL);
                ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_get_adhoc_closures_failure));
                LogUtils.e(TAG, "Get store details failed.");
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "GetStoreDetailsException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_get_adhoc_closures_failure));
            LogUtils.e(TAG, "Something went wrong while showing adhoc closures.", e);
        } finally {
            // Runs after success, failure and exception alike, so the feature counter named by TAG
            // is stopped on every path.
            CtcfManager.getInstance().stopFeatureCounter(TAG);
        }
    }

    /** Records the intent action, if any, as the action source of this page. **/
    private void parseIntentAction() {
        // Only read by onTaskExecutedUpdateStore when it creates the analytics event.
        String action = getIntent().getAction();
        if (action != null) {
            LogUtils.d(TAG, "Visiting StoreClosureUpdateActivity through action = " + action);
            this.actionSource = action;
        } else {
            this.actionSource = null;
        }
    }

    private void populateAdHocClosures(TaskResult result) {
        // Inflates the layout first, because that is where the calendar field configured below is
        // assigned.
        showCalendarView();

        // Assigned before any date helper runs, since getStoreTimeZone, startOfDay and
        // startOfToday read the zone from it.
        storeDetails = (AccessPointAttributes) result.getData();

        int maxMonthsToShow = Integer.parseInt(StoreApp.getContext().getConfigMap().getStringValue(SOH_MAX_MONTHS_TO_SHOW_CONFIG_KEY));
        originalAdhocClosures = StoreDetailUtils.getUpcomingAdhocClosuresExcludingWeeklyOffs(storeDetails, maxMonthsToShow);
        // The working set is a separate copy, so toggles don't change the original and the two can
        // be diffed on save.
        markedAdhocClosures = new HashSet<DateTime>();
        markedAdhocClosures.addAll(originalAdhocClosures);

        // Limits navigation to the configured months ahead and zero months back, matching the
        // window the closures were loaded for.
        calendar.setMaxAllowableNextMonthsPeek(maxMonthsToShow);
        calendar.setMaxAllowablePrevMonthsPeek(0);
        calendar.setTimeZone(getStoreTimeZone());
        // Regular weekly off days are disabled on the calendar; the closures loaded above already
        // leave them out.
        calendar.setDisabledDaysOfWeek(StoreDetailUtils.getRegularOffDaysOfWeek(storeDetails));
        calendar.setCustomCalendarListener(customCalendarListener);
        calendar.notifyDataSetChanged();

        // Selection happens after notifyDataSetChanged, so the highlights are applied to the
        // refreshed calendar.
        showUpcomingCurrentMonthAdhocClosures();
    }

    /**
     * Shows the marked adhoc closure days that fall within the time range that is
     * given in input parameters.
     *
     * @param periodStart Start of the time range
     * @param periodEnd End of the time range
     */
    void showAdhocClosuresForPeriod(DateTime periodStart, DateTime periodEnd) {
        for (DateTime closureDay : markedAdhocClosures) {
            // Each day is normalised to midnight before comparing, so the range is inclusive at
            // both ends: a day equal to periodStart or periodEnd is selected, as well as any day
            // strictly between.
            DateTime startOfDayDate = closureDay.withTimeAtStartOfDay();
            // if closure day is within given range, or falls on its start or end.
            if ((startOfDayDate.isAfter(periodStart) && startOfDayDate.isBefore(
                    periodEnd)) || startOfDayDate.isEqual(periodStart) || startOfDayDate.isEqual(periodEnd)) {
                calendar.selectDay(startOfDayDate.getDayOfMonth(), startOfDayDate.getMonthOfYear(), startOfDayDate.getYear());
            }
        }
    }

    private void showCalendarView() {
        FrameLayout storeWorkingHoursContainer = (FrameLayout) this.findViewById(R.id.store_working_hours_content_container);
        // Inflated without a parent and then added to the container that the superclass layout
        // provides.
        View storeSohUpdateLayout = LayoutInflater.from(this).inflate(R.layout.store_closure_update, null);

        saveChangesButton = (TextView) storeSohUpdateLayout.findViewById(R.id.save_changes_button);
        saveChangesButton.setVisibility(View.GONE);
        calendar = (CustomCalendarView) storeSohUpdateLayout.findViewById(R.id.calendar);

        storeWorkingHoursContainer.addView(storeSohUpdateLayout);
    }

    /** Displays immediate store closure alert dialog */
    void showImmediateStoreClosureDialog() {
        // Uses the device default theme with no action bar; the dialog only informs and changes no
        // closure data.
        final Dialog dialog = new Dialog(StoreClosureUpdateActivity.this, android.R.style.Theme_DeviceDefault_NoActionBar);
        dialog.setContentView(R.layout.immediate_store_closure_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x8C));

        // Set description
        TextView messageTextView = (TextView) dialog.findViewById(R.id.message);
        // The message template is filled with the MERCHANT config value through String.format.
        String messageText = String.format(ResUtils.getString(R.string.immediate_store_closure_message),
                StoreApp.getContext().getConfigMap().getStringValue("MERCHANT"));
        messageTextView.setText(messageText);

        // Set close button onClick listener
        ImageView closeButton = (ImageView) dialog.findViewById(R.id.close_button);
        // Closing only dismisses the dialog; the clicked day stays unmarked.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    void showSaveChangesButton() {
        // Nothing hides the button again, so it stays visible even if toggles return to the
        // original set, and a save then sends empty add and delete sets.
        saveChangesButton.setVisibility(View.VISIBLE);
    }

    /** Shows upcoming current month adhoc closures */
    private void showUpcomingCurrentMonthAdhocClosures() {
        // The initial highlight starts at today rather than at the first of the month.
        DateTime startDateTime = startOfToday();
        DateTime endDateTime = constructEndOfMonthDateTime(startDateTime.getMonthOfYear(), startDateTime.getYear());
        showAdhocClosuresForPeriod(startDateTime, endDateTime);
    }

    private DateTime startOfDay(int dayOfMonth, int displayYear, int displayMonth) {
        // Starts from the current instant in the store zone and overwrites the year, month and day
        // fields through the chronology. It then truncates to midnight, so the same calendar day
        // always gives an equal key for the closure sets.
        DateTime todayDate = DateTime.now(DateTimeZone.forID(getStoreTimeZone()));
        DateTime startOfTheMonth = todayDate.withMillis(todayDate.getChronology().year().set(todayDate.getMillis(), displayMonth));
        startOfTheMonth = startOfTheMonth.withMillis(startOfTheMonth.getChronology().monthOfYear().set(startOfTheMonth.getMillis(), displayYear));
        startOfTheMonth = startOfTheMonth.withMillis(startOfTheMonth.getChronology().dayOfMonth().set(startOfTheMonth.getMillis(), dayOfMonth));
        DateTime epochDay = startOfTheMonth.withTimeAtStartOfDay();
        return epochDay;
    }

    private DateTime startOfToday() {
        // Midnight today in the store zone; it is the base for the immediate-closure threshold and
        // for the initial highlight range.
        DateTime epochToday = DateTime.now(DateTimeZone.forID(getStoreTimeZone())).withTimeAtStartOfDay();
        return epochToday;
    }

    /**
     * Unmarks saved adhoc closure for the selected date
     *
     * @param year Selected date year
     * @param month Selected date month
     * @param day Selected date day
     */
    void unmarkAdhocClosure(int year, int month, int day) {
        calendar.unSelectDay(year, month, day);
        // Removing an original day here is what later puts it into daysToDelete on save.
        markedAdhocClosures.remove(startOfDay(year, month, day));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service call starts once super has built the container, and the sets then get empty
        // instances so they are non-null until populateAdHocClosures replaces them.
        initiateGetStoreDetailsCall();

        markedAdhocClosures = new HashSet<DateTime>();
        originalAdhocClosures = new HashSet<DateTime>();

        parseIntentAction();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass sets the header first; this then replaces the instruction text, and skips
        // it when that view isn't in the layout.
        boolean result = super.onCreateOptionsMenu(menu);
        TextView instructionTextView = (TextView) this.findViewById(R.id.store_working_hours_instruction);
        if (instructionTextView != null) {
            instructionTextView.setText(R.string.store_closure_update_instruction_text);
        }

        return result;
    }

    /** Handles the save changes button click event. **/
    public void onSaveChanges(View view) {
        // storeDetails is null until the details load, so a click before then does nothing.
        if (storeDetails != null) {
            Set<DateTime> daysToAdd = new HashSet<DateTime>();
            Set<DateTime> daysToDelete = new HashSet<DateTime>();
            // With original {5, 9} and marked {9, 12}, daysToAdd becomes {12} and daysToDelete
            // becomes {5}.
            daysToAdd.addAll(markedAdhocClosures);
            daysToAdd.removeAll(originalAdhocClosures);
            daysToDelete.addAll(originalAdhocClosures);
            daysToDelete.removeAll(markedAdhocClosures);

            // The add and delete sets are applied to the store details, and the result is kept as
            // the new local copy.
            storeDetails = StoreDetailUtils.setUpcomingAdhocClosures(storeDetails, daysToAdd, daysToDelete);
            // The original set is reset before the request is sent, so a later save only sends
            // changes made after this one.
            originalAdhocClosures = new HashSet<DateTime>(markedAdhocClosures);
            initiateUpdateStoreCall(storeDetails);
        }
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        // A null result is only logged, since there is no operation to route it by.
        if (result == null) {
            LogUtils.e(TAG, "Error in onTaskExecuted. TaskResult is returned null.");
        } else {
            try {
                // A failing cast or a null operation throws inside the try; the catch counts and
                // logs it instead of letting it escape the callback.
                ServiceOperation op = (ServiceOperation) result.getOperation();
                switch (op) {
                    case GET_STORE_DETAILS:
                        onTaskExecutedGetStoreDetails(result);
                        break;

                    case UPDATE_STORE:
                        onTaskExecutedUpdateStore(result);
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
                LogUtils.e(TAG, "Error in onTaskExecuted", e);
            }
        }
    }

    public void onTaskExecutedUpdateStore(TaskResult result) {
        // The event is created before the try, so the catch can still record it with a failure
        // code.
        AnalyticsEvent event = MobileAnalyticsHelper
                .createEventWithActionSource("closure_hours_update", actionSource);
        try {
            if (StatusCode.SUCCESS == result.getStatusCode()) {
                event.addAttribute("result_code", StatusCode.SUCCESS.
                        toString().toLowerCase());
                Metrics.recordCounter(TAG, "UpdateStoreSuccess", Priority.NORMAL);
                LogUtils.d(TAG, "Update successful");
                ToastUtils.showSuccessToast(ResUtils.getString(R.string.toast_update_adhoc_closures_success));
                // finish closes the screen only on success; after a failure the user stays on the
                // screen and can save again.
                finish();
            } else {
                event.addAttribute("result_code", StatusCode.FAILURE.
                        toString().toLowerCase());
                Metrics.recordCounter(TAG, "UpdateStoreFailed", Priority.NORMAL);
                LogUtils.d(TAG, "Update store details failed");
                ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_update_adhoc_closures_failure));
            }
            // The event is recorded once the branch above has set its result code.
            MobileAnalyticsHelper.recordEvent(event);
        } catch (Exception e) {
            event.addAttribute("result_code", StatusCode.FAILURE.
                    toString().toLowerCase());
            event.addAttribute("result_message", e.getClass().getSimpleName().
                    toLowerCase());
            MobileAnalyticsHelper.recordEvent(event);

            Metrics.recordCounter(TAG, "UpdateStoreException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_update_adhoc_closures_failure));
            LogUtils.e(TAG, "Something went wrong while updating adhoc closures.", e);
        }  finally {
            // Stops the feature counter whatever the outcome, matching the get-details handler.
            CtcfManager.getInstance().stopFeatureCounter(TAG);
        }
    }
}
