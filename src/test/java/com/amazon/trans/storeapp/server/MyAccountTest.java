/*
 * Drives the store owner's My account screens under Robolectric against the rule's server, then
 * checks what that server's store state holds after each save. Each test signs in through
 * IhsOwner.signedIn, opens the screens the account activity starts, sets widgets directly and
 * waits with StartApp.idleUntil for the app's calls to come back before asserting. Robolectric
 * does not deliver activity results, so where one screen starts another for a result, the test
 * passes the result back itself with receiveResult. Each test takes the store object from the
 * rule's state before driving the screens and reads its fields again afterwards.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.MyAccount.ReauthenticationActivity;
import com.amazon.trans.storeapp.activities.MyAccount.TwoStepVerificationActivity;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingPayeeSiteDetailsActivity;
import com.amazon.trans.storeapp.dao.entities.AccessPointCapability;
import com.amazon.trans.storeapp.dao.entities.CapabilityType;
import com.amazon.trans.storeapp.dao.entities.DayOfWeek;
import com.amazon.trans.storeapp.dao.entities.ExceptionOperatingHours;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.ZoneOffset;

/** Working hours, closures, delivery capacity and bank details, each saved on the server and shown again. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own rule and its own
     * server state.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void theStoreOpensOnSundaysFromTenAndIsClosedOnADayNextMonth() throws Exception {
        // Taken before any screen runs so that, after each save, the same store's fields can be
        // read back.
        ServerState.Store store = server.state().storeOf(IhsOwner.LOGIN);
        Activity account = StartApp.open(IhsOwner.signedIn("MyAccount"));
        account.findViewById(R.id.my_account_working_hours).performClick();
        // getNextStartedActivity gives the intent the click started, and StartApp.open turns it
        // into a running activity.
        Activity manage = StartApp.open(shadowOf(account).getNextStartedActivity());

        manage.findViewById(R.id.change_working_hours).performClick();
        Intent hoursIntent = shadowOf(manage).getNextStartedActivity();
        final Activity hours = StartApp.open(hoursIntent);
        // A checked Monday shows the stored hours have reached the screen; only then is Sunday's
        // box read, and it must start unchecked.
        StartApp.idleUntil(() -> ((CheckBox) hours.findViewById(R.id.onboarding_monday)).isChecked());
        assertTrue(!((CheckBox) hours.findViewById(R.id.onboarding_sunday)).isChecked());
        ((CheckBox) hours.findViewById(R.id.onboarding_sunday)).setChecked(true);
        // Tapping the opening-hours row starts the time chooser whose result is handed back by
        // hand below.
        hours.findViewById(R.id.onboarding_store_opening_hours_linear_layout).performClick();
        Intent chooseIntent = shadowOf(hours).getNextStartedActivity();
        Activity choose = StartApp.open(chooseIntent);
        ((TimePicker) choose.findViewById(R.id.onboardingTimePicker)).setHour(10);
        ((TimePicker) choose.findViewById(R.id.onboardingTimePicker)).setMinute(0);
        choose.findViewById(R.id.onboarding_submit_button).performClick();
        // The chooser's result intent is passed to the hours screen as Robolectric would not do
        // it; the label then reads the chosen 10:00.
        shadowOf(hours).receiveResult(chooseIntent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("10:00", ((TextView) hours.findViewById(R.id.onboarding_store_opening_hours_TV)).getText().toString());
        hours.findViewById(R.id.onboarding_submit_button).performClick();
        // A finishing screen means the save call has come back, so the server state can be read.
        StartApp.idleUntil(() -> hours.isFinishing());
        // Every capability is checked, not just the first; the closing time was not touched on the
        // screen and is asserted at 20:00:00.
        for (AccessPointCapability capability : store.details.getAccessPointCapabilities()) {
            assertEquals("10:00:00", capability.getStandardOperatingHours().get(DayOfWeek.SUNDAY).getOpeningTime());
            assertEquals("20:00:00", capability.getStandardOperatingHours().get(DayOfWeek.SUNDAY).getClosingTime());
        }

        manage.findViewById(R.id.mark_store_holidays).performClick();
        final Activity summary = StartApp.open(shadowOf(manage).getNextStartedActivity());
        // The closure summary first shows that there are no upcoming closures.
        StartApp.idleUntil(() -> summary.findViewById(R.id.no_upcoming_closures).getVisibility() == View.VISIBLE);
        summary.findViewById(R.id.upcoming_closure_update_button).performClick();
        Intent updateIntent = shadowOf(summary).getNextStartedActivity();
        final Activity update = StartApp.open(updateIntent);
        StartApp.idleUntil(() -> update.findViewById(R.id.calendar) != null);
        // The arrow moves the calendar on to next month, the month of the chosen day.
        update.findViewById(R.id.next_arrow).performClick();
        // the 10th of next month, in the calendar's grid of that month
        LocalDate day = IhsOwner.today().plusMonths(1).withDayOfMonth(10);
        // getValue runs 1 for Monday to 7 for Sunday, so % 7 puts Sunday at column 0 and gives the
        // column of the 1st; the 10th is 9 cells later. If the 1st is a Wednesday (3), cell is 12:
        // row 12 / 7 = 1, column 12 % 7 = 5, a Friday, as the 10th is.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + 9;
        ViewGroup days = update.findViewById(R.id.month_days_container);
        ((ViewGroup) days.getChildAt(cell / 7)).getChildAt(cell % 7).performClick();
        update.findViewById(R.id.save_changes_button).performClick();
        StartApp.idleUntil(() -> update.isFinishing());
        // The first capability's first exception is the closure just saved.
        ExceptionOperatingHours closure = store.details.getAccessPointCapabilities().get(0).getExceptionOperatingHours().get(0);
        // The closure is a one-day range in epoch milliseconds at UTC midnight: from the start of
        // the 10th to the start of the 11th, independent of the store's zone.
        assertEquals(day.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), closure.getDateRange().getStartDate());
        assertEquals(day.plusDays(1).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), closure.getDateRange().getEndDate());

        // The update screen's result is handed back by hand; the summary then shows its list of
        // closures instead of the empty message.
        shadowOf(summary).receiveResult(updateIntent, Activity.RESULT_OK, null);
        StartApp.idleUntil(() -> summary.findViewById(R.id.upcoming_closure_summary_list).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theDeliveryCapacityIsSavedWithinItsBounds() throws Exception {
        ServerState.Store store = server.state().storeOf(IhsOwner.LOGIN);
        Activity account = StartApp.open(IhsOwner.signedIn("MyAccount"));
        account.findViewById(R.id.my_account_capacity_management).performClick();
        final Activity capacity = StartApp.open(shadowOf(account).getNextStartedActivity());
        // The adapter is set only once the stored capacity has loaded, so the spinners then hold
        // the server's values.
        StartApp.idleUntil(() -> ((Spinner) capacity.findViewById(R.id.min_num_package)).getAdapter() != null);
        final Spinner max = capacity.findViewById(R.id.max_num_package);
        // 30 and 10 are the maximum and minimum the server held before this test changes them.
        assertEquals("30", max.getSelectedItem());
        assertEquals("10", ((Spinner) capacity.findViewById(R.id.min_num_package)).getSelectedItem());

        // Position 0 of the maximum spinner is the 10 asserted below; idling the looper runs the
        // selection listener that rebuilds the minimum spinner's choices.
        max.setSelection(0);
        ShadowLooper.idleMainLooper();
        // with at most 10 packages a day the fewest can only be 5
        Spinner min = capacity.findViewById(R.id.min_num_package);
        assertEquals(1, min.getAdapter().getCount());
        assertEquals("5", min.getSelectedItem());
        capacity.findViewById(R.id.onboarding_submit_button).performClick();
        StartApp.idleUntil(() -> capacity.isFinishing());
        // The second capability is asserted to be the door delivery one, and it carries both
        // bounds.
        AccessPointCapability delivery = store.details.getAccessPointCapabilities().get(1);
        assertEquals(CapabilityType.DOOR_DELIVERY, delivery.getCapabilityType());
        assertEquals(10, delivery.getCapacity());
        // Integer.valueOf makes both sides objects, so the Object form of assertEquals compares
        // them.
        assertEquals(Integer.valueOf(5), delivery.getMinCapacity());
    }

    @Test
    public void bankDetailsAfterThePasswordAndTwoStepVerification() throws Exception {
        ServerState.Store store = server.state().storeOf(IhsOwner.LOGIN);
        Activity account = StartApp.open(IhsOwner.signedIn("MyAccount"));
        account.findViewById(R.id.my_account_payments_setup).performClick();
        final Activity reauth = StartApp.open(shadowOf(account).getNextStartedActivity());
        ((EditText) reauth.findViewById(R.id.page_reauthentication_password)).setText("x");
        reauth.findViewById(R.id.page_reauthentication_login_button).performClick();

        // On this first press the owner has not passed two-step verification, and the screen
        // started is the verification one rather than the payee screen.
        Intent twoStepIntent = StartApp.nextStarted(reauth);
        assertEquals(TwoStepVerificationActivity.class.getName(), twoStepIntent.getComponent().getClassName());
        Activity twoStep = StartApp.open(twoStepIntent);
        // Robolectric's WebView loads nothing, so completePage fetches the page, posts its form,
        // follows the redirect and reports each page to the client; the activity is finishing once
        // the end page is reported.
        IhsOwner.completePage((WebView) twoStep.findViewById(R.id.two_sv_webview));
        assertTrue(twoStep.isFinishing());
        // The server records the login as verified, which lets the next press of the same button
        // go on.
        assertTrue(store.twoStepVerified.contains(IhsOwner.LOGIN));

        // The reauthentication screen is still open, so the same button is pressed again after
        // verification.
        reauth.findViewById(R.id.page_reauthentication_login_button).performClick();
        Intent payeeIntent = StartApp.nextStarted(reauth);
        // Built through a controller rather than StartApp.open so the calling activity can be set
        // before setup runs onCreate.
        ActivityController<OnboardingPayeeSiteDetailsActivity> controller =
                Robolectric.buildActivity(OnboardingPayeeSiteDetailsActivity.class, payeeIntent);
        shadowOf(controller.get()).setCallingActivity(new android.content.ComponentName(reauth, ReauthenticationActivity.class));
        final Activity payee = controller.setup().get();
        // Both a dialog and a filled bank name are awaited: the stored bank details have loaded
        // into the form when the name field has text.
        StartApp.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null
                && ((EditText) payee.findViewById(R.id.onboarding_payments_bank_name)).length() > 0);
        assertEquals("HDFC Bank", ((EditText) payee.findViewById(R.id.onboarding_payments_bank_name)).getText().toString());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        ((RadioButton) payee.findViewById(R.id.onboarding_payee_site_account_type_current)).setChecked(true);
        ((EditText) payee.findViewById(R.id.onboarding_payments_account_number)).setText("917020045678");
        ((EditText) payee.findViewById(R.id.onboarding_payments_confirm_account_number)).setText("917020045678");
        ((EditText) payee.findViewById(R.id.onboarding_payments_bank_name)).setText("Axis Bank");
        ((EditText) payee.findViewById(R.id.onboarding_payments_ifsc)).setText("UTIB0000123");
        ((EditText) payee.findViewById(R.id.onboarding_payments_confirm_ifsc)).setText("UTIB0000123");
        // Account number and IFSC are each typed twice because the form has a confirmation field
        // for both.
        payee.findViewById(R.id.onboarding_submit_button).performClick();

        Intent next = StartApp.nextStarted(payee);
        // After a save the payee screen starts the store front.
        assertEquals(StoreFrontActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Axis Bank", store.bankAccount.getBankAccountName());
        assertEquals("917020045678", store.bankAccount.getAddBankAccountNumber());
        assertEquals("UTIB0000123", store.bankAccount.getAddBankAccountRoutingNumber());
        assertEquals("CURRENT", store.bankAccount.getBankAccountType());
        // The holder name was not typed on this screen, yet the saved account carries it.
        assertEquals("Suresh Gupta", store.bankAccount.getBankAccountHolder());
    }
}
