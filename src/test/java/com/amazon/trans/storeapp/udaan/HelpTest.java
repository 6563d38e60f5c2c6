/*
 * Checks three help entry points. On the Udaan home, help leads to an issue form that is filed
 * with the server. For a package point store, it opens a dialog of call lines. On sign-in, it
 * opens a help screen with call and mail links. Each test builds its activities directly, follows
 * started intents by hand, and idles the main looper after setup or a selection so posted work has
 * run before views are read. link reads the first URL span of a text view, so it needs text that
 * is Spanned and carries at least one link.
 */
package com.amazon.trans.storeapp.udaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.notification.NotificationsActivity;
import com.amazon.trans.storeapp.activities.problem.LostPackageProblemActivity;
import com.amazon.trans.storeapp.activities.udaan.IssueCreationConfirmActivity;
import com.amazon.trans.storeapp.activities.udaan.IssueTrackerActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Each test gets its own rule instance; the filing test relies on its server returning an
     * issue id.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void helpOnUdaanHomeFilesAnIssueWithTheServer() throws Exception {
        UdaanStore.signIn("owner@sharmastore.in", "sharmagenstore-21");
        UdaanHomeActivity home = Robolectric.buildActivity(UdaanHomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        home.findViewById(R.id.help).performClick();

        // Robolectric records the started intent instead of launching it, so the form is built
        // from that intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(IssueTrackerActivity.class.getName(), opened.getComponent().getClassName());
        IssueTrackerActivity form = Robolectric.buildActivity(IssueTrackerActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Report an issue", ((TextView) form.findViewById(R.id.header_text)).getText().toString());
        ((Spinner) form.findViewById(R.id.issue_tracker_category)).setSelection(1);
        // Idling after the category choice lets it refill the sub-category spinner before position
        // 1 is picked there.
        ShadowLooper.idleMainLooper();
        ((Spinner) form.findViewById(R.id.issue_tracker_sub_category)).setSelection(1);
        ((EditText) form.findViewById(R.id.issue_tracker_mobile_number)).setText("9876543210");
        ((EditText) form.findViewById(R.id.issue_tracker_description)).setText("Deals page does not load");
        form.findViewById(R.id.issue_tracker_submit).performClick();

        // A non-null issue id on the confirmation intent shows the form got an answer back before
        // moving on.
        Intent confirmation = StartApp.nextStarted(form);
        assertEquals(IssueCreationConfirmActivity.class.getName(), confirmation.getComponent().getClassName());
        assertNotNull(confirmation.getStringExtra("issue_id"));
    }

    @Test
    public void helpForAPackagePointStoreShowsTheHelpLinesToCall() {
        UdaanStore.signIn("store@example.com", "EASY-17");
        // With the user type set to IHS, help shows as a dialog, and the Udaan line stays hidden.
        AppConfig.setLoggedInUserTypes(Collections.singleton(AppLoggedInUserType.IHS));
        NotificationsActivity inbox = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        inbox.findViewById(R.id.help).performClick();

        // The help here is a dialog, not an activity, so it is fetched as the latest dialog shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView problemLine = dialog.findViewById(R.id.lost_pakage_problem_complete_done);
        assertEquals("For a problem with a package, call 1800-000-000", problemLine.getText().toString());
        // The number is checked as a tel: link through its span, not only as text.
        assertEquals("tel:1800-000-000", link(problemLine));
        assertEquals("To give feedback, call 1800-000-000",
                ((TextView) dialog.findViewById(R.id.feedback_instruction)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.udaan_help_instruction).getVisibility());

        // The done button must dismiss the dialog.
        dialog.findViewById(R.id.lost_pakage_problem_flow_complete).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpOnTheSignInScreenShowsTheHelpLinesAndTheUdaanMailAddress() throws Exception {
        // Set before launch so the sign-in screen is built with it already in place.
        StartApp.deviceInIndia();
        Activity login = StartApp.launch();

        login.findViewById(R.id.help_login).performClick();

        Intent opened = shadowOf(login).getNextStartedActivity();
        LostPackageProblemActivity help = Robolectric.buildActivity(LostPackageProblemActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Help", ((TextView) help.findViewById(R.id.header_text)).getText().toString());
        TextView problemLine = help.findViewById(R.id.lost_pakage_problem_complete_done);
        assertEquals("tel:1800-000-000", link(problemLine));
        TextView udaanLine = help.findViewById(R.id.udaan_help_instruction);
        assertEquals("AmazonEasy: For help, write to udaan-help@localhost", udaanLine.getText().toString());
        // The mail address must be a mailto: link as well as visible text.
        assertEquals("mailto:udaan-help@localhost", link(udaanLine));
    }

    private static String link(TextView view) {
        // Takes the first URLSpan over the whole text; text with no link throws
        // ArrayIndexOutOfBoundsException and non-Spanned text throws ClassCastException, either of
        // which fails the test.
        return ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class)[0].getURL();
    }
}
