/*
 * Drives the store-registration flow through the app's screens against the in-test server that
 * ServerRule provides. openDashboard signs in, presses the registration button on the
 * pre-onboarding screen and opens the dashboard, and both tests start from it. The first test
 * accepts the agreements the dashboard starts, reopens the dashboard, submits, and checks both the
 * screen and the registration state the server kept. The second test checks what a login without a
 * store id sees first. setUp runs before every test, and store() finds the server's record for a
 * store id.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.login.PreOnboardActivity;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingAgreementsActivity;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingDashboard;
import com.amazon.trans.storeapp.activities.onboarding.PartnerCompanyInfoActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A login that is no store yet registers its store on the onboarding dashboard. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        // This runs before each sign-in, so every flow below starts on a device set up for India.
        // WorkingHoursTest calls it itself before it reuses openDashboard.
        StartApp.deviceInIndia();
    }

    @Test
    public void aPartnerWithEveryStepDoneCompletesTheRegistration() throws Exception {
        // the agreements are accepted first: the dashboard opens them over itself
        Activity first = openDashboard("singh@singhmart.in");
        // The first activity the dashboard starts must be the agreements screen. A dashboard that
        // opens anything else first fails the class-name check.
        Intent agreements = StartApp.nextStarted(first);
        assertEquals(OnboardingAgreementsActivity.class.getName(), agreements.getComponent().getClassName());
        Activity accept = StartApp.open(agreements);
        accept.findViewById(R.id.onboarding_submit_button).performClick();
        // The test waits until the accepted agreements screen is finishing before it goes back to
        // the dashboard.
        StartApp.idleUntil(accept::isFinishing);
        Activity dashboard = StartApp.open(first.getIntent()); // shown again, it asks the steps again
        View submit = dashboard.findViewById(R.id.onboarding_submit_button);
        // The submit button turning visible is the sign that the step states have arrived. The
        // store id and labels are read only after that: "Edit" marks a step already done, and
        // "Submit" appears when the registration can be sent.
        StartApp.idleUntil(() -> submit.getVisibility() == View.VISIBLE);
        assertEquals("IHS-PTR-0001", AppConfig.getStoreId());
        assertEquals("Edit", text(dashboard, R.id.onboarding_dashboard_upload_documents_tv));
        assertEquals("Submit", text(dashboard, R.id.onboarding_submit_button));

        submit.performClick();
        // Once the registration has been sent, the submit button is hidden (GONE). The
        // confirmation text is read only after that.
        StartApp.idleUntil(() -> submit.getVisibility() == View.GONE);
        assertEquals("Your registration is complete. We will let you know once the store is active.",
                text(dashboard, R.id.onboarding_dashboard_message));
        // The check goes to the server-side record, not to the screen: the store must now be
        // OnboardingOperations.SUBMITTED.
        assertEquals(OnboardingOperations.SUBMITTED, store("IHS-PTR-0001").registration);
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.onboarding_dashboard_basic_details_tv).getVisibility());
    }

    @Test
    public void aNewLoginStartsWithItsBasicDetailsAndTheOtherStepsWait() throws Exception {
        Activity dashboard = openDashboard("newshop@example.in");
        // A non-null basic-details label is what this test waits for before it reads the
        // dashboard.
        StartApp.idleUntil(() -> dashboard.findViewById(R.id.onboarding_dashboard_basic_details_tv) != null);

        assertEquals("Start", text(dashboard, R.id.onboarding_dashboard_basic_details_tv));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.onboarding_dashboard_basic_details_summary).getVisibility());
        assertEquals(View.INVISIBLE, dashboard.findViewById(R.id.onboarding_dashboard_service_setup_tv).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.onboarding_submit_button).getVisibility());
        // A login that is not yet a store has no store id, so AppConfig gives the empty string.
        assertEquals("", AppConfig.getStoreId());

        // Clicking the basic-details row starts PartnerCompanyInfoActivity. Only the started
        // intent is read from the shadow; the activity is never opened.
        dashboard.findViewById(R.id.onboarding_dashboard_basic_details).performClick();
        assertEquals(PartnerCompanyInfoActivity.class.getName(),
                Shadows.shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs in on the login screen, chooses to register a store on the pre-onboarding page, opens the dashboard. */
    static Activity openDashboard(String login) throws Exception {
        // signIn returns the intent the login screen starts next. For these logins it must be the
        // pre-onboarding screen. The method is static and package-visible, so WorkingHoursTest can
        // reuse it.
        Intent next = StartApp.signIn(StartApp.launch(), login, "x");
        assertEquals(PreOnboardActivity.class.getName(), next.getComponent().getClassName());
        Activity choice = StartApp.open(next);
        choice.findViewById(R.id.pre_onboarding_ihs_button).performClick();
        // The shadow hands back the intent that the registration button started, which must target
        // the dashboard.
        next = Shadows.shadowOf(choice).getNextStartedActivity();
        assertEquals(OnboardingDashboard.class.getName(), next.getComponent().getClassName());
        return StartApp.open(next);
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView. A missing id gives a NullPointerException here, unlike the
        // text helpers in the other tests, which return null.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the server state's stores one by one for the id. An unknown id fails the test with
     * an AssertionError that carries the id; it never returns null.
     */
    private ServerState.Store store(String storeId) {
        for (ServerState.Store store : server.state().stores) {
            if (store.storeId.equals(storeId)) {
                return store;
            }
        }
        throw new AssertionError(storeId);
    }
}
