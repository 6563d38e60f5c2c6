/*
 * Robolectric tests of the GST declaration that the sign-in asks for when a store has none. signIn
 * signs in as the store owner, grants the StoreOwner access and opens the waiting sign-in screen.
 * It then opens the declaration screen that the wait screen starts. It stores both in fields that
 * goesOn later uses to hand the declaration's result back. goesOn then checks that the storefront
 * opens and that the GST agreement module is configured. So each test calls signIn before goesOn.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.activities.onboarding.GSTAgreementDeclarationActivity;
import com.amazon.trans.storeapp.dao.entities.AccountModule;
import com.amazon.trans.storeapp.dao.entities.ConfigurationStatus;
import com.amazon.trans.storeapp.dao.entities.PaymentResponse;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The owner of a store that has made no GST declaration makes it at the sign-in, then goes on. */
@RunWith(RobolectricTestRunner.class)
public class GstDeclarationTest {

    private static final String NAIR = "nair@nairstores.in";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * signIn sets these two fields and goesOn reads them. JUnit creates a new instance for each
     * test.
     */
    private Activity wait;
    private Intent declarationIntent;

    @Test
    public void aStoreWithoutGstAcceptsTheDeclarationAndTheSignInGoesOn() throws Exception {
        Activity declaration = signIn();

        // Choosing "no GST" starts the agreement screen for a result.
        declaration.findViewById(R.id.agreement_gst_no_radio).performClick();
        IntentForResult started = shadowOf(declaration).getNextStartedActivityForResult();
        shadowOf(declaration).getNextStartedActivity();
        Activity agreement = StartApp.open(started.intent);
        TextView content = agreement.findViewById(R.id.onboarding_gst_agreement_content_view);
        // The agreement's text loads asynchronously.
        StartApp.idleUntil(() -> content.getText().length() > 0);
        assertEquals("GST and bank declaration", ((TextView) agreement.findViewById(
                R.id.onboarding_gst_agreement_content_title)).getText().toString());
        assertTrue(content.getText().toString().contains("are the store's own"));
        agreement.findViewById(R.id.onboarding_submit_button).performClick();
        StartApp.idleUntil(agreement::isFinishing);
        // The agreement's result is handed back by hand, with no data intent.
        shadowOf(declaration).receiveResult(started.intent, shadowOf(agreement).getResultCode(), null);
        // Once the agreement is accepted, the "yes" choice can no longer be picked.
        assertFalse(declaration.findViewById(R.id.agreement_gst_yes_radio).isEnabled());

        declaration.findViewById(R.id.onboarding_submit_button).performClick();
        goesOn(declaration);
        // The server records the accepted agreement's id for the store.
        assertTrue(server.state().storeOf(NAIR).acceptedAgreements.contains("GSTBD-2025-01"));
    }

    @Test
    public void aRegisteredStoreGivesItsGstNumberAndKeepsItsBankAccount() throws Exception {
        Activity declaration = signIn();
        declaration.findViewById(R.id.agreement_gst_yes_radio).performClick();
        ((TextView) declaration.findViewById(R.id.agreement_gst_no)).setText("32AAFCN1234M1Z2");
        declaration.findViewById(R.id.onboarding_submit_button).performClick();
        // On this path, submitting finishes the declaration once the server has answered.
        StartApp.idleUntil(declaration::isFinishing);
        goesOn(declaration);
        PaymentResponse account = server.state().storeOf(NAIR).bankAccount;
        // The store's record holds both the GST number and the bank account number it had before.
        assertEquals("32AAFCN1234M1Z2 30200456789012", account.getVendorGSTNumber() + " " + account.getAddBankAccountNumber());
    }

    /** Signs in as the store's owner (a sign-in that knows the role) and opens the screen the sign-in asks for. */
    private Activity signIn() throws Exception {
        StartApp.installDriverApp();
        Intent next = StartApp.signInAs(NAIR, "IHS");
        // The access is set after the sign-in and before its next screen opens.
        StartApp.withAccess("StoreOwner", "");
        wait = StartApp.open(next);
        // The wait screen starts the declaration by itself.
        declarationIntent = StartApp.nextStarted(wait);
        assertEquals(GSTAgreementDeclarationActivity.class.getName(), declarationIntent.getComponent().getClassName());
        return StartApp.open(declarationIntent);
    }

    /** Hands the declaration's result to the sign-in, which goes on to the storefront, the GST module configured. */
    private void goesOn(Activity declaration) throws Exception {
        shadowOf(wait).receiveResult(declarationIntent, shadowOf(declaration).getResultCode(),
                shadowOf(declaration).getResultIntent());
        assertEquals(StoreFrontActivity.class.getName(), StartApp.nextStarted(wait).getComponent().getClassName());
        assertEquals(ConfigurationStatus.CONFIGURED, OnboardingOperations.moduleStatus(server.state(), NAIR)
                .getModuleStates().get(AccountModule.GSTAGREEMENT).getConfigurationStatus().getStatus());
    }
}
