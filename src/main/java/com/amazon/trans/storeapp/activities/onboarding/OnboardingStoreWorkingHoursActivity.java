/*
 * Lets a store owner pick the store's working days, opening and closing times and an optional
 * mid-day closure, then writes them into the loaded store record's capabilities and sends the
 * record back to the service. On creation it requests the store details; when they return through
 * onTaskExecuted, the door-delivery capability's hours fill the check boxes and time fields. Each
 * time row opens OnboardingStoreChooseTimeActivity for a result, and onActivityResult writes the
 * chosen text back and re-evaluates whether the submit button shows. On submit,
 * setAccessPointCapabilities must run before validateAccessPointCapabilities, because it converts
 * the fields to "HH:mm:ss" and stores them in the fields the validator parses; only a valid set is
 * sent as an update, and success closes the screen.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.adapters.DrawerListItemsAdpater;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.AccessPointCapability;
import com.amazon.trans.storeapp.dao.entities.CapabilityType;
import com.amazon.trans.storeapp.dao.entities.DayOfWeek;
import com.amazon.trans.storeapp.dao.entities.OperatingHours;
import com.amazon.trans.storeapp.dao.entities.TimeInterval;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.listeners.DrawerItemClickListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.DrawerItemProvider;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.RegexUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller class for Onboarding Store Working Hours Screen.
 * Launches an activity to choose Opening and Closing Hours.
 */
public class OnboardingStoreWorkingHoursActivity extends DrawerActionOnboardingActivity implements AsyncTaskListener {

    // String pattern for Time
    private static final String TIME_REGEX = "[0-9]{2}:[0-9]{2}";
    /**
     * Intent extra key whose string value onCreate copies into callingActivity when the launching
     * intent carries extras.
     */
    private static final String CALLING_ACTIVITY_KEY = "CallingActivity";
    /**
     * Runtime simple class name, used as the tag for logs, metric counters and the feature counter
     * that is started and stopped around loads and saves.
     */
    private final  String TAG = getClass().getSimpleName();

    /**
     * Intent action of the launch, or null; attached to the analytics event recorded after an
     * update attempt.
     */
    private String actionSource;
    private String  callingActivity;
    /**
     * These four hold "HH:mm:ss" times written by setAccessPointCapabilities and parsed back by
     * validateAccessPointCapabilities, so they reflect the last submit, not what the screen
     * currently shows. The mid-day pair stays null while the closure rows are hidden, which makes
     * validation skip the closure check.
     */
    private String storeOpeningTime;
    private String  storeClosingTime;
    private String  storeMidDayOpeningTime;
    private String  storeMidDayClosingTime;
    /**
     * Holds "HH:mm" text, starting at "09:00" in onCreate and replaced by loaded or picked times;
     * its row, openingTimeLL, is the tap target that opens the time picker.
     */
    private TextView openingTimeTV;
    private LinearLayout openingTimeLL;
    private TextView closingTimeTV;
    private LinearLayout closingTimeLL;

    /**
     * Rows of the mid-day closure; their visibility decides whether the closure is shown, required
     * by the submit button and sent in the update.
     */
    LinearLayout midDayClosureOpeningTimeLL;
    LinearLayout midDayClosureClosingTimeLL;
    /**
     * The opening field holds the time the store reopens (the closure's end) and the closing field
     * the time it closes for the break (the closure's start), matching how TimeInterval start and
     * end are read and written below.
     */
    private TextView midDayClosureOpeningTime;
    private TextView midDayClosureClosingTime;
    private TextView submitButton;
    /**
     * Store record from the GET_STORE_DETAILS call; null until that succeeds, which
     * onClickComplete checks before saving. Its capabilities are edited in place and the same
     * object is sent in the update.
     */
    private AccessPointAttributes storeDetails;
    /**
     * Toggle label that shows or hides the closure rows; its text switches between the add and
     * remove strings.
     */
    private TextView midDayClosureTextView;

    /**
     * One box per weekday; checked means the store works that day with the shared hours, unchecked
     * means closed.
     */
    private CheckBox monday;
    private CheckBox tuesday;
    private CheckBox wednesday;
    private CheckBox thursday;
    private CheckBox friday;
    private CheckBox saturday;
    private CheckBox sunday;

    /**
     * Checks if a particular service is enabled or not.
     * @param operatingHours
     * @return True is service is enabled , False if not.
     */
    private boolean isServiceEnabled(OperatingHours operatingHours) {

        // A day counts as open only when both times are present and differ as strings; the closed
        // marker "00:00:00" to "00:00:00" from buildDayOfWeekOperatingHoursHashMap gives false, as
        // does a missing time. The comparison is textual, so "09:00" and "09:00:00" count as
        // different.
        if ((operatingHours.getOpeningTime() != null)
                && (operatingHours.getClosingTime() != null)
                && (!operatingHours.getClosingTime().equals(operatingHours.getOpeningTime()))) {
            return true;
        }
        return false;

    }

    /**
     * Checks if Any of the working days were selected from among the Check boxes.
     * @return True if a day was selected , False if not.
     */
    private boolean isAnyWorkingDaySelected() {
        boolean dayIsSelected = false;
        // One checked box is enough; the submit button stays hidden while all seven are clear.
        if ( monday.isChecked()         ||
                tuesday.isChecked()    ||
                wednesday.isChecked()  ||
                thursday.isChecked()   ||
                friday.isChecked()     ||
                saturday.isChecked()   ||
                sunday.isChecked()) {
            dayIsSelected = true;
        }
        return  dayIsSelected;
    }

    /**
     * Updates the service day check boxes for the store.
     * @param standardOperatingHoursHashMap - operating hours per day of week
     */

    private void updateServiceDays(Map<DayOfWeek, OperatingHours> standardOperatingHoursHashMap) {


        // Each day is set from its own entry, and a day with no entry keeps its current check
        // state. Example: {MONDAY: 09:00:00 to 20:00:00, TUESDAY: 00:00:00 to 00:00:00} checks
        // Monday, clears Tuesday and leaves the other five untouched.
        if (standardOperatingHoursHashMap.get(DayOfWeek.MONDAY) != null) {
            if (isServiceEnabled(standardOperatingHoursHashMap.get(DayOfWeek.MONDAY))) {
                monday.setChecked(true);
            } else {
                monday.setChecked(false);
            }
        }

        if (standardOperatingHoursHashMap.get(DayOfWeek.TUESDAY) != null) {
            if (isServiceEnabled(standardOperatingHoursHashMap.get(DayOfWeek.TUESDAY))) {
                tuesday.setChecked(true);
            } else {
                tuesday.setChecked(false);
            }
        }

        if (standardOperatingHoursHashMap.get(DayOfWeek.WEDNESDAY) != null) {
            if (isServiceEnabled(standardOperatingHoursHashMap.get(DayOfWeek.WEDNESDAY))) {
                wednesday.setChecked(true);
            } else {
                wednesday.setChecked(false);
            }
        }

        if (standardOperatingHoursHashMap.get(DayOfWeek.THURSDAY) != null) {
            if (isServiceEnabled(standardOperatingHoursHashMap.get(DayOfWeek.THURSDAY))) {
                thursday.setChecked(true);
            } else {
                thursday.setChecked(false);
            }
        }

        if (standardOperatingHoursHashMap.get(DayOfWeek.FRIDAY) != null) {
            if (isServiceEnabled(standardOperatingHoursHashMap.get(DayOfWeek.FRIDAY))) {
                friday.setChecked(true);
            } else {
                friday.setChecked(false);
            }
        }

        if (standardOperatingHoursHashMap.get(DayOfWeek.SATURDAY) != null) {
            if (isServiceEnabled(standardOperatingHoursHashMap.get(DayOfWeek.SATURDAY))) {
                saturday.setChecked(true);
            } else {
                saturday.setChecked(false);
            }
        }

        if (standardOperatingHoursHashMap.get(DayOfWeek.SUNDAY) != null) {
            if (isServiceEnabled(standardOperatingHoursHashMap.get(DayOfWeek.SUNDAY))) {
                sunday.setChecked(true);
            } else {
                sunday.setChecked(false);
            }
        }

    }


    /**
     * Updates the standard operating hours.
     * @param standardOperatingHoursHashMap
     */

    private void updateStandardOperatingHours(Map<DayOfWeek, OperatingHours> standardOperatingHoursHashMap) {
        // For days which are enabled, show their Operating Hours in the time fields
        for (DayOfWeek day : standardOperatingHoursHashMap.keySet()) {
            // The screen has one set of time fields, so every open day writes into the same views
            // and the last open day reached by the map's iteration wins; closed days are skipped
            // and leave the fields unchanged.
            if (isServiceEnabled(standardOperatingHoursHashMap.get(day))) {
                // Cuts "HH:mm:ss" down to the "HH:mm" the fields and the regex check use, e.g.
                // "09:00:00" becomes "09:00"; a time shorter than five characters makes substring
                // throw, which the caller's catch counts and logs.
                String openingTime = standardOperatingHoursHashMap.get(day).getOpeningTime().substring(0, 5);
                String closingTime = standardOperatingHoursHashMap.get(day).getClosingTime().substring(0, 5);
                TimeInterval mdcTimeInterval = null;
                // Only the first mid-day closure is shown; further intervals are not displayed.
                if (standardOperatingHoursHashMap.get(day).getMiddayClosures() != null
                        && standardOperatingHoursHashMap.get(day).getMiddayClosures().size() > 0) {
                    mdcTimeInterval = standardOperatingHoursHashMap.get(day).getMiddayClosures().get(0);
                }
                openingTimeTV.setText(openingTime);
                closingTimeTV.setText(closingTime);
                // The closure's start goes to the mid-day closing field and its end to the opening
                // field, the inverse of how setAccessPointCapabilities builds the interval.
                // Without a closure the rows keep their current visibility; showMidDayClosure
                // reveals them and switches the label to the remove text.
                if (mdcTimeInterval != null) {
                    midDayClosureClosingTime.setText(mdcTimeInterval.getStartTimeInclusive().substring(0, 5));
                    midDayClosureOpeningTime.setText(mdcTimeInterval.getEndTimeExclusive().substring(0, 5));
                    showMidDayClosure();
                }
            }
        }
    }

    /**
     * Builds the operating hours per day: working hours for checked days, closed hours otherwise.
     * @return TimeMap
     */
    private HashMap<DayOfWeek, OperatingHours> buildDayOfWeekOperatingHoursHashMap(OperatingHours workingHours) {

        // Closed days are encoded as equal opening and closing times, which isServiceEnabled reads
        // back as not open when the store is loaded again; the empty closure list gives the entry
        // no breaks.
        OperatingHours nonWorkingHours = new OperatingHours();
        nonWorkingHours.setOpeningTime("00:00:00");
        nonWorkingHours.setClosingTime("00:00:00");
        nonWorkingHours.setMiddayClosures(new ArrayList<TimeInterval>());

        // Every checked day maps to the same workingHours object and every unchecked day to the
        // same nonWorkingHours object, so a later change to one of them shows on all days sharing
        // it. The result always has all seven days.
        HashMap<DayOfWeek, OperatingHours> tmpHashMap = new HashMap<DayOfWeek, OperatingHours>();

        if (monday.isChecked()) {
            tmpHashMap.put(DayOfWeek.MONDAY, workingHours);
        } else {
            tmpHashMap.put(DayOfWeek.MONDAY, nonWorkingHours);
        }

        if (tuesday.isChecked()) {
            tmpHashMap.put(DayOfWeek.TUESDAY, workingHours);
        } else {
            tmpHashMap.put(DayOfWeek.TUESDAY, nonWorkingHours);
        }

        if (wednesday.isChecked()) {
            tmpHashMap.put(DayOfWeek.WEDNESDAY, workingHours);
        } else {
            tmpHashMap.put(DayOfWeek.WEDNESDAY, nonWorkingHours);
        }

        if (thursday.isChecked()) {
            tmpHashMap.put(DayOfWeek.THURSDAY, workingHours);
        } else {
            tmpHashMap.put(DayOfWeek.THURSDAY, nonWorkingHours);
        }

        if (friday.isChecked()) {
            tmpHashMap.put(DayOfWeek.FRIDAY, workingHours);
        } else {
            tmpHashMap.put(DayOfWeek.FRIDAY, nonWorkingHours);
        }

        if (saturday.isChecked()) {
            tmpHashMap.put(DayOfWeek.SATURDAY, workingHours);
        } else {
            tmpHashMap.put(DayOfWeek.SATURDAY, nonWorkingHours);
        }

        if (sunday.isChecked()) {
            tmpHashMap.put(DayOfWeek.SUNDAY, workingHours);
        } else {
            tmpHashMap.put(DayOfWeek.SUNDAY, nonWorkingHours);
        }
        return tmpHashMap;
    }

    /**
     * Sets AccessPoint Capabilities from the entered opening, closing and mid day closure times.
     */

        public void setAccessPointCapabilities() {

            // These stay null unless parsing reaches them; a null mid-day pair later means no
            // closure is sent and validation skips the closure check.
            String offerless_openingTime = null;
            String offerless_closingTime = null;
            String offerless_midDayOpeningTime = null;
            String offerless_midDayClosingTime = null;

            // Parses the "HH:mm" field text and formats it again with seconds, e.g. "09:00"
            // becomes "09:00:00", the form the loaded service data has as seen in
            // updateStandardOperatingHours.
            final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss");
            final SimpleDateFormat hmFormat = new SimpleDateFormat("HH:mm");
            String openingTime = (String) openingTimeTV.getText();
            String closingTime = (String) closingTimeTV.getText();
             try {
                offerless_openingTime = hmsFormat.format(hmFormat.parse(openingTime));
                offerless_closingTime = hmsFormat.format(hmFormat.parse(closingTime));

                 //Values for Mid day closure Time
                if(midDayClosureOpeningTimeLL!= null && midDayClosureOpeningTimeLL.getVisibility() == View.VISIBLE) {
                    String midDayOpeningTime = midDayClosureOpeningTime.getText().toString();
                    String midDayClosingTime = midDayClosureClosingTime.getText().toString();
                    offerless_midDayOpeningTime =  hmsFormat.format(hmFormat.parse(midDayOpeningTime));;
                    offerless_midDayClosingTime = hmsFormat.format(hmFormat.parse(midDayClosingTime));;
                }

            } catch (ParseException e) {
                // Any parse failure, including one in the mid-day fields after the main times
                // converted, replaces the opening time with the resource string; the closing time
                // keeps its converted value if that step had finished, and mid-day values already
                // converted are kept.
                offerless_openingTime =  ResUtils.getString(R.string.invalid_date_error_string);
                // An unparsed closing time is kept as entered
                if (offerless_closingTime == null) {
                    offerless_closingTime = closingTime;
                }
                LogUtils.e(TAG, "Got exception while parsing time:+"+ e.getLocalizedMessage()) ;
            }
            // The interval runs from the time the store closes for the break (start, inclusive) to
            // when it reopens (end, exclusive); it is built even with nulls but added to the list
            // only when both ends exist.
            TimeInterval timeIntervalMidDayClosure = TimeInterval.builder().startTimeInclusive(offerless_midDayClosingTime).
                    endTimeExclusive(offerless_midDayOpeningTime).build();

            ArrayList<TimeInterval> midDayClosureArray = new ArrayList<>();

            if((offerless_midDayOpeningTime != null) && (offerless_midDayClosingTime != null)) {
                midDayClosureArray.add(timeIntervalMidDayClosure);
            }

            // These copies are what validateAccessPointCapabilities parses, so this method has to
            // run before it.
            storeOpeningTime = offerless_openingTime;
            storeClosingTime = offerless_closingTime;
            storeMidDayOpeningTime = offerless_midDayOpeningTime;
            storeMidDayClosingTime = offerless_midDayClosingTime;
            OperatingHours workingHours =
                    OperatingHours.builder().openingTime(offerless_openingTime).
                            closingTime(offerless_closingTime).
                            middayClosures(midDayClosureArray).build();

            // The same day map instance is given to every capability in the list, not only the
            // door-delivery one the screen was filled from; when the list is null nothing is
            // changed.
            HashMap<DayOfWeek, OperatingHours> tmpHashMap = buildDayOfWeekOperatingHoursHashMap(workingHours);

            ArrayList<AccessPointCapability> apCapabilities = (ArrayList<AccessPointCapability>) storeDetails.getAccessPointCapabilities();

            if (apCapabilities != null) {
                //Apply the new operating hours to every capability
                for(AccessPointCapability capability : apCapabilities) {
                    capability.setStandardOperatingHours(tmpHashMap);
                        }
                // Sets the edited list back on storeDetails, which onClickComplete then passes to
                // updateStore.
                storeDetails.setAccessPointCapabilities(apCapabilities);
             }
        }


    /**
     * Shows the submit button only when a day is selected and all shown times are valid.
     */

    final void setSubmitButtonVisibility() {

        // A field counts as set when its text fits TIME_REGEX as RegexUtils applies it, two
        // digits, a colon and two digits, e.g. "09:00".
        boolean openingTimeSet = !RegexUtils.doesNotMatch(TIME_REGEX, openingTimeTV.getText().toString());
        boolean closingTimeSet = !RegexUtils.doesNotMatch(TIME_REGEX, closingTimeTV.getText().toString());
        // Closure times matter only when both closure rows are shown; otherwise midDayClosureSet
        // is forced true below, so hidden fields cannot keep the button hidden.
        boolean midDayClosureVisible = ((midDayClosureOpeningTimeLL.getVisibility() == View.VISIBLE) && (midDayClosureClosingTimeLL.getVisibility() == View.VISIBLE));
        boolean midDayClosureSet = !(RegexUtils.doesNotMatch(TIME_REGEX, midDayClosureOpeningTime.getText().toString()) ||
                (RegexUtils.doesNotMatch(TIME_REGEX, midDayClosureClosingTime.getText().toString())));
        boolean anyDaySelected   = isAnyWorkingDaySelected();

        if (!midDayClosureVisible) {
            midDayClosureSet = true;
        }
        // Example: Monday checked, "09:00" and "20:00" set, closure hidden gives a visible button;
        // unchecking Monday, or showing the closure while its fields do not fit the pattern, hides
        // it. Only the format is checked here; the order of the times is checked on submit by
        // validateAccessPointCapabilities.
        if (anyDaySelected && openingTimeSet && closingTimeSet && midDayClosureSet) {
           submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }


    /**
     * Operation to Hide Mid Day Closure
     */

    final void hideMidDayClosure() {
        // Hides both rows but keeps their text, so showing them again restores the earlier times;
        // setAccessPointCapabilities ignores the values while hidden.
        midDayClosureOpeningTimeLL.setVisibility(View.GONE);
        midDayClosureClosingTimeLL.setVisibility(View.GONE);
        midDayClosureTextView.setText(R.string.onboarding_store_working_hours_mid_day_closure);
    }


    /**
     * Static nested listener holding an explicit activity reference; each day box gets its own
     * instance and every one only re-evaluates the submit button, which reads the check states
     * from the boxes themselves.
     */
    private static class DayOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final OnboardingStoreWorkingHoursActivity activity;

        DayOnCheckedChangeListener(OnboardingStoreWorkingHoursActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.setSubmitButtonVisibility();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //Call parent
        super.onCreate(savedInstanceState);
        // Reset first so a launch without extras leaves it null.
        callingActivity = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            callingActivity = getIntent().getExtras().getString(CALLING_ACTIVITY_KEY);
        }

        // getStoreDetails is issued before the views below are looked up; its result is handled in
        // onTaskExecuted, which reads those views and the day boxes.
        parseIntentAction();
        getStoreDetails();
        // The content layout is inflated without a parent and attached to the onboarding
        // container; if the container is missing, the child is still used for view lookups but is
        // not attached.
        final FrameLayout frame = (FrameLayout) findViewById(R.id.onboarding_container);
        final View child = LayoutInflater.from(this).
                inflate(R.layout.onboarding_store_working_hours, null);


        ((TextView) findViewById(R.id.onboarding_instruction)).setText(R.string.onboarding_store_working_hours);
        // The submit button and instruction text come from the host layout, not from the inflated
        // child.
        submitButton = (TextView) findViewById(R.id.onboarding_submit_button);
        submitButton.setText(R.string.onboarding_store_working_hours_submit);

        if (frame != null) {
            frame.addView(child);
        }

        openingTimeTV = (TextView) child.findViewById(R.id.onboarding_store_opening_hours_TV);
        openingTimeLL = (LinearLayout) child.findViewById(R.id.onboarding_store_opening_hours_linear_layout);
        closingTimeTV = (TextView) child.findViewById(R.id.onboarding_store_closing_hours_TV);
        closingTimeLL = (LinearLayout) child.findViewById(R.id.onboarding_store_closing_hours_linear_layout);
        midDayClosureOpeningTimeLL = (LinearLayout) child.findViewById(R.id.onboarding_store_mid_day_opening_hours_linear_layout);
        midDayClosureClosingTimeLL = (LinearLayout) child.findViewById(R.id.onboarding_store_mid_day_closing_hours_linear_layout);
        // Defaults shown until loaded hours replace them in onTaskExecutedGetStoreDetails.
        openingTimeTV.setText("09:00");
        closingTimeTV.setText("20:00");
        midDayClosureOpeningTime = (TextView) child.findViewById(R.id.onboarding_store_mid_day_opening_hours_TV);
        midDayClosureClosingTime = (TextView) child.findViewById(R.id.onboarding_store_mid_day_closing_hours_TV);
        midDayClosureTextView = (TextView) child.findViewById(R.id.onboarding_store_working_hours_mid_day_closure);

        // Toggles the two closure rows as a pair, then re-evaluates the button, since shown
        // closure fields add requirements; invalidate asks for a redraw of the inflated layout.
        child.findViewById(R.id.onboarding_store_working_hours_mid_day_closure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (midDayClosureOpeningTimeLL.getVisibility() == View.VISIBLE &&
                        midDayClosureClosingTimeLL.getVisibility() == View.VISIBLE) {
                    hideMidDayClosure();
                } else {
                    showMidDayClosure();
                }
                setSubmitButtonVisibility();
                child.invalidate();
            }
        });

        // Each time row opens the picker with a header extra naming which time is chosen; the
        // choice returns to onActivityResult under the request code given here.
        openingTimeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), OnboardingStoreChooseTimeActivity.class);
                intent.putExtra("storeTimeHeader", "OPENING_TIME");
                // Request codes RequestCode.REQUEST_ONBOARDING_STORE_OPENING_TIME to
                // REQUEST_ONBOARDING_MID_DAY_STORE_CLOSING_TIME must match the cases in
                // onActivityResult, which read the "storeTime" extra.
                startActivityForResult(intent, RequestCode.REQUEST_ONBOARDING_STORE_OPENING_TIME);
            }
        });

        closingTimeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), OnboardingStoreChooseTimeActivity.class);
                intent.putExtra("storeTimeHeader", "CLOSING_TIME");
                startActivityForResult(intent, RequestCode.REQUEST_ONBOARDING_STORE_CLOSING_TIME);
            }
        });

        // The day boxes are looked up through the activity, after the child view has been attached
        // to the container.
        monday = (CheckBox) findViewById(R.id.onboarding_monday);
        tuesday = (CheckBox) findViewById(R.id.onboarding_tuesday);
        wednesday = (CheckBox) findViewById(R.id.onboarding_wednesday);
        thursday = (CheckBox) findViewById(R.id.onboarding_thursday);
        friday = (CheckBox) findViewById(R.id.onboarding_friday);
        saturday = (CheckBox) findViewById(R.id.onboarding_saturday);
        sunday = (CheckBox) findViewById(R.id.onboarding_sunday);

        // Check changes made later, including those from updateServiceDays when the load returns,
        // go through these listeners and refresh the button.
        monday.setOnCheckedChangeListener(new DayOnCheckedChangeListener(this));
        tuesday.setOnCheckedChangeListener(new DayOnCheckedChangeListener(this));
        wednesday.setOnCheckedChangeListener(new DayOnCheckedChangeListener(this));
        thursday.setOnCheckedChangeListener(new DayOnCheckedChangeListener(this));
        friday.setOnCheckedChangeListener(new DayOnCheckedChangeListener(this));
        saturday.setOnCheckedChangeListener(new DayOnCheckedChangeListener(this));
        sunday.setOnCheckedChangeListener(new DayOnCheckedChangeListener(this));

        // Cleared so validation finds no closure until setAccessPointCapabilities sets one.
        storeMidDayOpeningTime = null;
        storeMidDayClosingTime = null;
        // Sets the initial button state from the default times and whatever state the boxes start
        // in.
        setSubmitButtonVisibility();

    }

    /**
     * Sets the header text and sets up the drawer.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The parent builds the menu first; the header text is set only when the header view
        // exists.
        boolean retval = super.onCreateOptionsMenu(menu);
        TextView headerTextView = (TextView) findViewById(R.id.header_text);
        if (headerTextView != null) {
            headerTextView.setText(R.string.store_working_hours_header);
        }
        // The drawer is wired when the options menu is created rather than in onCreate.
        setupNormalDrawer();
        return retval;
    }

    @Override
    public void onTaskExecuted(final TaskResult taskResult) {
        try {
            // Dispatches on the operation that produced the result; any exception from a handler,
            // including a failed cast of the operation, is counted under a metric named after its
            // class and logged, never rethrown. Other operations are ignored.
            switch ((ServiceOperation) taskResult.getOperation()) {
                case GET_STORE_DETAILS: {
                    onTaskExecutedGetStoreDetails(taskResult);
                    break;
                }
                case UPDATE_STORE: {
                    onTaskExecutedUpdateStore(taskResult);
                    break;
                }
                default:
                    break;
            }
        } catch (final Exception e) {
                Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
                LogUtils.e(TAG, "Error in onTaskExecuted", e);
         }
    }

    /**
     * Requests the store details from the service.
     */
    private void getStoreDetails() {
        // Loads the store record with the wait string shown; the outcome is handled in
        // onTaskExecuted under GET_STORE_DETAILS.
        StoreApp.getContext().getAdmiralAgent()
                .executeOperation(ServiceOperation.GET_STORE_DETAILS, null, this, this, R.string.please_wait);
    }

    /**
     * Update the Store with the new operating hours.
     * @param serviceDays - store details to send
     */
    private void updateStore(final AccessPointAttributes serviceDays) {
        // Sends the whole store record, whose capabilities setAccessPointCapabilities has just
        // rewritten; the outcome is handled in onTaskExecutedUpdateStore.
        StoreApp.getContext().getAdmiralAgent()
                .executeOperation(ServiceOperation.UPDATE_STORE, serviceDays, this, this, R.string.please_wait);
    }

    /**
     * Setup normal drawer as navigable drawer.
     */

    private void setupNormalDrawer() {
        // Uses the drawer list, items and layout inherited from the parent activity.
        final DrawerListItemsAdpater adapter = new DrawerListItemsAdpater(OnboardingStoreWorkingHoursActivity.this, mDrawerItemsArray);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(
                new DrawerItemClickListener(this, DrawerItemProvider.getValidDrawerItems(), mDrawerLayout)
        );
    }

    /*
     *
     * <p>Shows the mid day closure time fields</p>
     *
     */

     final void showMidDayClosure() {
        // Each call replaces the row click listeners with new ones, so repeated calls from the
        // load and the toggle leave one listener per row.
        midDayClosureTextView.setText(R.string.onboarding_store_working_hours_mid_day_closure_remove);

        midDayClosureOpeningTimeLL.setVisibility(View.VISIBLE);
        // Tapping the row held in midDayClosureOpeningTimeLL asks for the mid-day closing time,
        // and onActivityResult writes that choice into midDayClosureClosingTime.
        midDayClosureOpeningTimeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), OnboardingStoreChooseTimeActivity.class);
                intent.putExtra("storeTimeHeader", "MID_DAY_CLOSING_TIME");
                startActivityForResult(intent, RequestCode.REQUEST_ONBOARDING_MID_DAY_STORE_CLOSING_TIME);
            }
        });

        midDayClosureClosingTimeLL.setVisibility(View.VISIBLE);
        // Tapping midDayClosureClosingTimeLL asks for the mid-day opening time, which
        // onActivityResult writes into midDayClosureOpeningTime.
        midDayClosureClosingTimeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(getApplicationContext(), OnboardingStoreChooseTimeActivity.class);
                intent.putExtra("storeTimeHeader", "MID_DAY_OPENING_TIME");
                startActivityForResult(intent, RequestCode.REQUEST_ONBOARDING_MID_DAY_STORE_OPENING_TIME);
            }
        });
    }
        @Override
        public void onActivityResult ( final int requestCode, final int resultCode, final Intent data) {
            // Cancelled picks change nothing; on success the "storeTime" extra for the matching
            // request code goes into its field and the button is re-evaluated, even for a request
            // code none of the cases match.
            if (Activity.RESULT_OK == resultCode) {
                switch (requestCode) {
                    case RequestCode.REQUEST_ONBOARDING_STORE_OPENING_TIME:
                        openingTimeTV.setText(data.getStringExtra("storeTime"));
                        break;
                    case RequestCode.REQUEST_ONBOARDING_STORE_CLOSING_TIME:
                        closingTimeTV.setText(data.getStringExtra("storeTime"));
                        break;
                    case RequestCode.REQUEST_ONBOARDING_MID_DAY_STORE_OPENING_TIME:
                        midDayClosureOpeningTime.setText(data.getStringExtra("storeTime"));
                        break;
                    case RequestCode.REQUEST_ONBOARDING_MID_DAY_STORE_CLOSING_TIME:
                        midDayClosureClosingTime.setText(data.getStringExtra("storeTime"));
                        break;
                }
                setSubmitButtonVisibility();
            }
        }

    /**
     * Shows the loaded operating hours on success and handles the error on failure.
     *
     * @param taskResult - task result.
     */
    private void onTaskExecutedGetStoreDetails(final TaskResult taskResult) {

        try {
            // On success the record is kept for the later save; among its capabilities the last
            // DOOR_DELIVERY one found fills the screen, and if there is none the fields keep their
            // defaults.
            if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "GetStoreDetailsSuccess", Priority.NORMAL);
                storeDetails = (AccessPointAttributes) taskResult.getData();
                AccessPointCapability apCapability = null;
                for (final AccessPointCapability accessPointCapability : storeDetails.getAccessPointCapabilities()) {
                    if (accessPointCapability.getCapabilityType() == CapabilityType.DOOR_DELIVERY) {
                        apCapability = accessPointCapability;
                    }
                }
                if (apCapability != null) {
                    updateServiceDays(apCapability.getStandardOperatingHours());
                    updateStandardOperatingHours(apCapability.getStandardOperatingHours());
                }
                LogUtils.d(TAG, "Get Store Details successful");
                // Re-evaluated after the boxes and fields have been filled.
                setSubmitButtonVisibility();

            } else {
                Metrics.recordCounter(TAG, "GetStoreDetailsFailed", Priority.NORMAL);
                // On failure storeDetails stays as it was, null on the first load, so a later
                // submit triggers another load instead of a save.
                handleError(taskResult);
            }
        } catch (Exception e) {
            // Exceptions such as a payload of another type or a too-short time string end here;
            // the screen keeps whatever it already showed.
            Metrics.recordCounter(TAG, "GetStoreDetailsException_" + e.getClass().getSimpleName(), Priority.NORMAL);
           LogUtils.e(TAG, "Package loading failed : onTaskExecutedGetStoreDetails", e);
       } finally {
            // Stops the feature counter under TAG whatever the outcome.
            CtcfManager.getInstance().stopFeatureCounter(TAG);
        }
    }

    /**
     * Finishes this screen on successful update and shows failure toast message on failure.
     *
     * @param taskResult - task result.
     */
    public void onTaskExecutedUpdateStore(final TaskResult taskResult) {
           // Created before the try so the catch can still tag and record it; actionSource may be
           // null when the screen was launched without an action.
           final AnalyticsEvent event = MobileAnalyticsHelper.createEventWithActionSource("working_hours_update", actionSource);
        try {
            // On success the screen is closed; the event is still recorded below because finish
            // only asks the system to close the activity.
            if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
                event.addAttribute("result_code",StatusCode.SUCCESS.toString().toLowerCase());
                Metrics.recordCounter(TAG, "UpdateStoreSuccess", Priority.NORMAL);
                LogUtils.d(TAG, "Update successful");
                // Close this screen if update is successful for Working hours.

                finish();

            } else {
                // On failure a toast is shown and handleError deals with the result; the screen
                // stays open so the user can submit again.
                event.addAttribute("result_code",StatusCode.FAILURE.toString().toLowerCase());
                Metrics.recordCounter(TAG, "UpdateStoreFailed", Priority.NORMAL);
                ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_update_failed));
                handleError(taskResult);
            }
            MobileAnalyticsHelper.recordEvent(event);
        } catch (Exception e) {
            // The exception path records the event itself, with the lowercase exception class name
            // as the message.
            event.addAttribute("result_code",StatusCode.FAILURE.toString().toLowerCase());
            event.addAttribute("result_message", e.getClass().getSimpleName().toLowerCase());
            MobileAnalyticsHelper.recordEvent(event);
            Metrics.recordCounter(TAG, "UpdateStoreException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Update Failed : onTaskExecutedUpdateStore", e);
        }
    }

    /**
     * Validate time opening to closing time
     *
     * @return valid boolean.
     */
    private boolean validateAccessPointCapabilities() {
        // Validation reads the stored copies, not the views. The "HH:mm" pattern stops parsing
        // once it has matched, so "09:00:00" parses as 09:00 and "23:59:59" as 23:59.
        boolean valid;
        Date start = null;
        Date end = null;

        final SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        Date midDayStart = null;
            Date midDayEnd =  null;
            Date endOfDay = null;
            // A parse exception is only logged; dates parsed before it stay set, the rest stay
            // null and decide the outcome below.
            try {
                start = format.parse(storeOpeningTime);
                end = format.parse(storeClosingTime);
                endOfDay =  format.parse("23:59:59");
                if ((storeMidDayClosingTime!= null) && (storeMidDayOpeningTime!= null)) {
                    midDayStart  = format.parse(storeMidDayOpeningTime);
                    midDayEnd = format.parse(storeMidDayClosingTime);
                }

            } catch (ParseException e) {
                LogUtils.e(TAG, e.getMessage());
            }
            // The mid day closure must close before it reopens and lie within the working hours
            if ((midDayStart != null) && (midDayStart.before(midDayEnd) ||
                    !midDayEnd.after(start) || !midDayStart.before(end))) {
                // Here midDayStart holds the reopening time and midDayEnd the start of the break.
                // Example: open 09:00, close 20:00, break 13:00 to 14:00: 14:00 is not before
                // 13:00, 13:00 is after 09:00 and 14:00 is before 20:00, so this branch is skipped
                // and the working-hours check decides; a break from 13:00 reopening at 12:00 lands
                // here.
                ToastUtils.showFailureToast(ResUtils.getString(R.string.onboarding_store_working_hours_toast));
                valid =  false;
            } else
           if ((start != null) && (start.before(end)) && (endOfDay.after(end))) {
                   valid = true;
                } else {
                    ToastUtils.showFailureToast(ResUtils.getString(R.string.onboarding_store_working_hours_toast));
                    valid = false;

            }
        // Each failing branch shows the toast once, so a rejected submit gives a single message.
        return valid;
    }

    /**
     *  Validates the entered hours and updates the store,
     *  or loads the store details if they are not loaded yet.
     */
    @Override
    public void onClickComplete(final View v) {
        // Starts the feature counter for this tap; onTaskExecutedGetStoreDetails stops it when a
        // load finishes.
        CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingDashboard.class.getSimpleName());
        // Without a loaded store record there is nothing to update, so the tap only retries the
        // load and the user has to tap again after it returns.
        if (storeDetails == null) {
            getStoreDetails();
        } else {
            // Must come before validation, which reads the times this stores; it rewrites the
            // capabilities in storeDetails even when validation then fails, and the next tap
            // rebuilds them from the screen.
            setAccessPointCapabilities();
            if (validateAccessPointCapabilities()) {
                updateStore(storeDetails);
            }
        }
    }

    /**
     * Parse Intent Action to get action source.
     */

    private void parseIntentAction () {
        // Only the action is used; a null action stores null, which the analytics event then
        // carries.
        String action = getIntent().getAction();
        if(action != null) {
            LogUtils.d(TAG, "Visiting OnboardingStoreWorkingHoursActivity through action = " + action);
            actionSource = action;
        } else {
            actionSource = null;
        }
    }
}
