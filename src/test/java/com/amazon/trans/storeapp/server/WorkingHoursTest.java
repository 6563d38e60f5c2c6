/*
 * Tests the working-hours step of onboarding for one fixed login. hoursStep opens the dashboard
 * through OnboardingTest.openDashboard, opens the step and waits for loading to end. choose() sets
 * one row's time in the picker and returns it to the screen. The first test saves Monday to
 * Saturday and checks the server and the dashboard. The second test sends five invalid
 * combinations, each refused with a toast, then a valid one that is saved.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingDashboard;
import com.amazon.trans.storeapp.dao.entities.AccessPointCapability;
import com.amazon.trans.storeapp.dao.entities.DayOfWeek;
import com.amazon.trans.storeapp.dao.entities.OperatingHours;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The working-hours step of a store being onboarded, and the hours the screen accepts. */
@RunWith(RobolectricTestRunner.class)
public class WorkingHoursTest {

    private static final String BOSE = "bose@bosestores.in";
    /**
     * Indexes into ROWS and QUESTIONS, so the two arrays must keep this same order.
     */
    private static final int OPENS = 0, CLOSES = 1, BREAK_STARTS = 2, BREAK_ENDS = 3;
    private static final int[] ROWS = {R.id.onboarding_store_opening_hours_linear_layout,
        R.id.onboarding_store_closing_hours_linear_layout, R.id.onboarding_store_mid_day_opening_hours_linear_layout,
        R.id.onboarding_store_mid_day_closing_hours_linear_layout};
    private static final String[] QUESTIONS = {"When does the store open?", "When does the store close?",
        "When does the break start?", "When does the break end?"};

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theWeeksHoursAreSavedAndTheStepIsDone() throws Exception {
        // Only the closing time is chosen here; the 09:00 opening asserted below comes from the
        // screen itself.
        Activity hours = hoursStep();
        // Six days are checked and Sunday is left unchecked.
        for (int day : new int[] {R.id.onboarding_monday, R.id.onboarding_tuesday, R.id.onboarding_wednesday,
                R.id.onboarding_thursday, R.id.onboarding_friday, R.id.onboarding_saturday}) {
            ((CheckBox) hours.findViewById(day)).setChecked(true);
        }
        choose(hours, CLOSES, "21:30");
        hours.findViewById(R.id.onboarding_submit_button).performClick();
        StartApp.idleUntil(hours::isFinishing);

        // Every capability of the store must carry the same Monday hours. Sunday, left unchecked,
        // is saved with closing 00:00:00.
        for (AccessPointCapability capability : server.state().storeOf(BOSE).details.getAccessPointCapabilities()) {
            OperatingHours monday = capability.getStandardOperatingHours().get(DayOfWeek.MONDAY);
            assertEquals("09:00:00 21:30:00", monday.getOpeningTime() + " " + monday.getClosingTime());
            assertEquals("00:00:00", capability.getStandardOperatingHours().get(DayOfWeek.SUNDAY).getClosingTime());
        }
        // On the reopened dashboard, working hours shows "Edit" and payments setup shows "Start",
        // the next step.
        Activity dashboard = StartApp.open(new Intent(hours, OnboardingDashboard.class));
        StartApp.idleUntil(() -> "Start".equals(text(dashboard, R.id.onboarding_dashboard_payments_setup_tv)));
        assertEquals("Edit", text(dashboard, R.id.onboarding_dashboard_working_hours_tv));
    }

    @Test
    public void theStoreClosesAfterItOpensAndABreakFallsWithinTheHours() throws Exception {
        Activity hours = hoursStep();
        ((CheckBox) hours.findViewById(R.id.onboarding_monday)).setChecked(true);
        // Turning on the mid-day closure adds the break rows that the cases below set.
        hours.findViewById(R.id.onboarding_store_working_hours_mid_day_closure).performClick();
        // from 09:00 to 20:00, each case changing the times of the case before
        Object[][] refused = {
            {CLOSES, "08:00", BREAK_STARTS, "13:00", BREAK_ENDS, "14:00"}, // closes before it opens
            {CLOSES, "20:00", BREAK_STARTS, "15:00"}, // the break ends before it starts
            {BREAK_STARTS, "08:00"}, // the break starts before the store opens
            {BREAK_STARTS, "13:00", BREAK_ENDS, "21:00"}, // the break ends after the store closes
            {BREAK_ENDS, "14:00", CLOSES, "23:59"}, // open to the day's last minute
        };
        // Each case sets its row and time pairs in order on top of the earlier cases. After the
        // third case the hours are 09:00–20:00 with a break from 08:00 to 14:00, which is refused
        // because the break starts before opening.
        for (Object[] times : refused) {
            for (int i = 0; i < times.length; i += 2) {
                choose(hours, (Integer) times[i], (String) times[i + 1]);
            }
            // The toasts are reset so that getLatestToast shows this click's refusal and not an
            // older one.
            ShadowToast.reset();
            hours.findViewById(R.id.onboarding_submit_button).performClick();
            assertEquals("The store must close after it opens, and the break must fall within the hours.",
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString());
        }
        // No refused submit may finish the screen.
        assertFalse(hours.isFinishing());

        // The last case leaves a 13:00–14:00 break with closing at 23:59. Moving closing to 20:00
        // makes the hours valid, and they are saved as 20:00, 13:00 and 14:00.
        choose(hours, CLOSES, "20:00");
        hours.findViewById(R.id.onboarding_submit_button).performClick();
        StartApp.idleUntil(hours::isFinishing);
        OperatingHours monday = server.state().storeOf(BOSE).details.getAccessPointCapabilities().get(1)
                .getStandardOperatingHours().get(DayOfWeek.MONDAY);
        assertEquals("20:00:00 13:00:00 14:00:00", monday.getClosingTime() + " "
                + monday.getMiddayClosures().get(0).getStartTimeInclusive() + " "
                + monday.getMiddayClosures().get(0).getEndTimeExclusive());
    }

    /** Opens the working-hours step from the dashboard of the store being onboarded, once its hours have come. */
    private static Activity hoursStep() throws Exception {
        // This class has no setUp, so the India setting is made here, before the sign-in.
        StartApp.deviceInIndia();
        Activity dashboard = OnboardingTest.openDashboard(BOSE);
        StartApp.idleUntil(() -> "Start".equals(text(dashboard, R.id.onboarding_dashboard_working_hours_tv)));
        dashboard.findViewById(R.id.onboarding_dashboard_working_hours).performClick();
        Activity hours = StartApp.open(shadowOf(dashboard).getNextStartedActivity());
        // Waits until the latest dialog is no longer a showing ProgressDialog. With no dialog at
        // all the condition also holds, because null is not an instance of ProgressDialog.
        StartApp.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        return hours;
    }

    /** Opens the row's picker, which asks the row's question, picks the time and hands it back. */
    private static void choose(Activity hours, int row, String time) throws Exception {
        // The row starts the picker for a result, which the shadow then reports.
        hours.findViewById(ROWS[row]).performClick();
        IntentForResult started = shadowOf(hours).getNextStartedActivityForResult();
        // The question check shows the row opened its own picker. The time string must be HH:MM:
        // "21:30" gives hour 21 from the first two characters and minute 30 from the rest.
        Activity picker = StartApp.open(started.intent);
        assertEquals(QUESTIONS[row], text(picker, R.id.onboarding_instruction));
        ((TimePicker) picker.findViewById(R.id.onboardingTimePicker)).setHour(Integer.parseInt(time.substring(0, 2)));
        ((TimePicker) picker.findViewById(R.id.onboardingTimePicker)).setMinute(Integer.parseInt(time.substring(3)));
        picker.findViewById(R.id.onboarding_submit_button).performClick();
        // The test passes the picker's result code and intent back to the hours screen itself, so
        // the chosen time reaches the row.
        shadowOf(hours).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The text the view shows; null while the screen has not laid it out yet. */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
