/*
 * Lets the merchant pick a store time on a 24-hour TimePicker and returns it to the caller as an
 * "HH:mm" string. onCreate inflates the page, picks the instruction text from the
 * "storeTimeHeader" extra, labels the submit button and attaches the page to the onboarding
 * container. onClickComplete reads the picker and finishes with RESULT_OK. Two reflection helpers
 * can reach the picker's internal minute spinner to limit it to quarter hours.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.lang.reflect.Field;

/**
 * The Activity class for asking store working hours to the merchant
 */
public class OnboardingStoreChooseTimeActivity extends DrawerActionOnboardingActivity {
    /** The minute spinner field name */
    private static final String MINUTE_SPINNER_FIELD_NAME = "mMinuteSpinner";

    /** The time format HH:mm*/
    private static final String TIME_FORMAT = "%1$02d:%2$02d";

    /** The time picker */
    private TimePicker timePicker;

    /** The TAG. */
    private final String TAG = getClass().getSimpleName();

    /** The minute interval value */
    private static final Integer MINUTES_INTERVAL = 15;

    /** top header */
    private TextView header;


    /**
     * Gets the number picker from a time picker
     */
    private NumberPicker getNumberPickerFromTimePicker(TimePicker timePicker) {

        NumberPicker npMinute = null;

        try {
            // getDeclaredField searches only fields declared by the picker's runtime class, so the
            // lookup fails if the spinner is declared in a superclass or named differently.
            Field f = timePicker.getClass().getDeclaredField(MINUTE_SPINNER_FIELD_NAME);
            f.setAccessible(true);
            npMinute = (NumberPicker) f.get(timePicker);
        } catch (IllegalAccessException e) {
            LogUtils.e(TAG, "Could not find NumberPicker in TimePicker", e);
        } catch (NoSuchFieldException e) {
            LogUtils.e(TAG, "Could not find field with name " + MINUTE_SPINNER_FIELD_NAME, e);
        }

        // Returns null when the field cannot be found or read; both failures are only logged,
        // never rethrown.
        return npMinute;
    }


    /**
     * Defines a 15 min interval in Time Picker
     */
    private void set15MinuteInterval(TimePicker timePicker) {
        NumberPicker npMinute = getNumberPickerFromTimePicker(timePicker);
        // The spinner's values become indexes 0 to 3 and setDisplayedValues labels them, so index
        // 2 shows "30"; NumberPicker's value is then the index, not the minute.
        npMinute.setMinValue(0);
        npMinute.setMaxValue(3);
        npMinute.setDisplayedValues(new String[] {"00", "15", "30", "45"});
        // Wrapping lets scrolling past "45" come back round to "00".
        npMinute.setWrapSelectorWheel(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // parent view
        FrameLayout onBoardingContainer = (FrameLayout) findViewById(R.id.onboarding_container);

        // set content view
        View view = LayoutInflater.from(this).inflate(R.layout.onboarding_store_choose_hours, null);
        // Looked up on the activity rather than the inflated page, because the page is not
        // attached until the end of onCreate; the view therefore has to exist in the layout the
        // activity already has.
        header = (TextView) findViewById(R.id.onboarding_instruction);

        Intent intent = getIntent();
        if(intent != null)
        {
            String topHeader = intent.getStringExtra("storeTimeHeader");
            // Each known value picks its own instruction string; any other value falls to the
            // generic select-time text, which is also used when there is no intent.
            switch (topHeader)
            {
                case "OPENING_TIME":
                    header.setText(ResUtils.getString(R.string.onboarding_store_working_hours_opening_time));
                    break;
                case "CLOSING_TIME":
                    header.setText(ResUtils.getString(R.string.onboarding_store_working_hours_closing_time));
                    break;
                case "MID_DAY_OPENING_TIME":
                    header.setText(ResUtils.getString(R.string.onboarding_store_mid_day_working_hours_opening_time));
                    break;
                case "MID_DAY_CLOSING_TIME":
                    header.setText(ResUtils.getString(R.string.onboarding_store_mid_day_working_hours_closing_time));
                    break;
                default:
                    header.setText(R.string.onboarding_store_working_hours_select_time);
                    break;
            }
        }
        else {
            header.setText(R.string.onboarding_store_working_hours_select_time);
        }


        TextView onboardingSubmitButton = (TextView) findViewById(R.id.onboarding_submit_button);
        onboardingSubmitButton.setText(R.string.onboarding_store_working_hours_submit);


        // Found through the inflated view because the page is not yet part of the activity's view
        // hierarchy at this point.
        timePicker = (TimePicker) view.findViewById(R.id.onboardingTimePicker);
        timePicker.setIs24HourView(true);

        if (onBoardingContainer != null) {
            onBoardingContainer.addView(view);
        }

    }


    /**
     * Callback on submit
     * @param view
     */
    @Override
    public void onClickComplete(View view) {

        Integer hours = timePicker.getCurrentHour();
        Integer minutes = timePicker.getCurrentMinute();
        // TIME_FORMAT zero-pads both parts to two digits, so 9 hours and 5 minutes give "09:05"
        // while 18 and 30 give "18:30".
        String storeTime = String.format(TIME_FORMAT, hours, minutes);

        Intent data = new Intent();
        data.putExtra("storeTime", storeTime);
        setResult(RESULT_OK, data);
        finish();
    }

}
