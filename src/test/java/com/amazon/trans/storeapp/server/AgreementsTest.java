/*
 * Checks the agreements step that follows sign-in when the driver app is installed.
 * StartApp.signInAs produces a waiting activity that starts OnboardingAgreementsActivity. That
 * screen's result code is handed back by hand with receiveResult and decides whether the waiting
 * activity goes on to StoreFrontActivity or back to LoginActivity. The server's documents are
 * changed before or during a flow to make acceptance fail. Whether anything was accepted is read
 * from the server's per-store accepted list.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.activities.login.LoginTemporalActivity;
import com.amazon.trans.storeapp.activities.onboarding.OnboardingAgreementsActivity;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Agreements the store has not accepted are shown at the sign-in and accepted before it goes on. */
@RunWith(RobolectricTestRunner.class)
public class AgreementsTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void setUp() {
        StartApp.installDriverApp();
    }

    @Test
    public void aNewAgreementIsAcceptedAtTheSignInAndTheNextSignInGoesStraightOn() throws Exception {
        Activity wait = StartApp.open(StartApp.signInAs("verma@provisions.in", "IHS"));
        Intent agreements = StartApp.nextStarted(wait);
        assertEquals(OnboardingAgreementsActivity.class.getName(), agreements.getComponent().getClassName());

        Activity screen = StartApp.open(agreements);
        String shown = ((TextView) screen.findViewById(R.id.onboarding_agreements_content_view)).getText().toString();
        // Only the new service agreement is shown, not the training declaration.
        assertTrue(shown, shown.startsWith("Service agreement (2026)"));
        assertFalse(shown, shown.contains("Training declaration"));
        screen.findViewById(R.id.onboarding_submit_button).performClick();
        // Submitting sends the acceptance in the background, and the screen finishes once that
        // completes.
        StartApp.idleUntil(screen::isFinishing);

        assertTrue(accepted("IHS-BLR-0007").contains("MSA-2026-01"));
        // Robolectric doesn't pass results between activities, so the screen's result code is
        // delivered to the waiting activity by hand.
        Shadows.shadowOf(wait).receiveResult(agreements, Shadows.shadowOf(screen).getResultCode(), null);
        assertEquals(StoreFrontActivity.class.getName(), StartApp.nextStarted(wait).getComponent().getClassName());

        // A new sign-in goes straight to the storefront because the agreement is now on the
        // store's accepted list.
        Activity nextSignIn = StartApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginTemporalActivity.class));
        assertEquals(StoreFrontActivity.class.getName(), StartApp.nextStarted(nextSignIn).getComponent().getClassName());
    }

    @Test
    public void anAgreementReplacedWhileItWasShownIsRefusedAndTheStoreIsSignedOut() throws Exception {
        Activity wait = StartApp.open(StartApp.signInAs("verma@provisions.in", "IHS"));
        Intent agreements = StartApp.nextStarted(wait);
        Activity screen = StartApp.open(agreements);
        // The token changes after the screen has shown its text, so the version being accepted is
        // no longer the server's current one.
        server.state().agreements.getDocuments().get(0).setContentToken("MSA-2026-02");

        screen.findViewById(R.id.onboarding_submit_button).performClick();
        StartApp.idleUntil(screen::isFinishing);
        assertEquals("The agreements could not be accepted. Sign in again.", ((TextView) ShadowToast.getLatestToast()
                .getView().findViewById(R.id.toast_title)).getText().toString());
        // Nothing is recorded as accepted, and the screen's result later sends the waiting
        // activity back to sign-in.
        assertFalse(accepted("IHS-BLR-0007").contains("MSA-2026-01"));

        Shadows.shadowOf(wait).receiveResult(agreements, Shadows.shadowOf(screen).getResultCode(), null);
        assertEquals(LoginActivity.class.getName(), StartApp.nextStarted(wait).getComponent().getClassName());
    }

    @Test
    public void anAnswerWithoutTheDocumentsIsNoAcceptanceAndTheStoreIsSignedOut() throws Exception {
        // With a null document list the screen finishes as soon as it opens, with nothing to
        // accept.
        server.state().agreements.setDocuments(null);
        Activity wait = StartApp.open(StartApp.signInAs("verma@provisions.in", "IHS"));
        Intent agreements = StartApp.nextStarted(wait);
        assertEquals(OnboardingAgreementsActivity.class.getName(), agreements.getComponent().getClassName());
        Activity screen = StartApp.open(agreements);
        assertTrue(screen.isFinishing());

        Shadows.shadowOf(wait).receiveResult(agreements, Shadows.shadowOf(screen).getResultCode(), null);
        assertEquals(LoginActivity.class.getName(), StartApp.nextStarted(wait).getComponent().getClassName());
    }

    /**
     * Finds a store by id in the server state and returns its accepted agreements. An unknown id
     * fails the test with the id as the message.
     */
    private List<String> accepted(String storeId) {
        for (ServerState.Store store : server.state().stores) {
            if (store.storeId.equals(storeId)) {
                return store.acceptedAgreements;
            }
        }
        throw new AssertionError(storeId);
    }
}
