/*
 * Drives the customer-return screens under Robolectric against the server that ServerRule
 * provides, then reads the package records that server holds to see what the app sent. Each test
 * signs in through IhsCheckout and moves through the return screens in order: the list of expected
 * returns, the summary for one return, the item or customer check, and the take-in. Before acting,
 * it waits with StartApp.idleUntil for data from the server to show on screen. Child screens are
 * fetched with opened, and returnResult takes the child and then its parent, so the parent sees
 * the child's answer before the test goes on. The final asserts look the package up in the store
 * state by its tracking id.
 */
package com.amazon.trans.storeapp.server;

import static com.amazon.trans.storeapp.server.CashOnDeliveryTest.text;
import static com.amazon.trans.storeapp.server.IhsCheckout.opened;
import static com.amazon.trans.storeapp.server.IhsCheckout.packageOf;
import static com.amazon.trans.storeapp.server.IhsCheckout.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.CReturnDropOffActivity;
import com.amazon.trans.storeapp.activities.CReturnDropOffSuccessOverlay;
import com.amazon.trans.storeapp.activities.CReturnDropOffSummaryActivity;
import com.amazon.trans.storeapp.activities.CustomerVerificationActivity;
import com.amazon.trans.storeapp.activities.DropoffSelectionActivity;
import com.amazon.trans.storeapp.activities.itemverification.ItemVerificationActivity;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Customer returns: checked against the server's details, taken in with the shelf code it assigns. */
@RunWith(RobolectricTestRunner.class)
public class CustomerReturnTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own ServerRule
     * and its own server state.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void aReturnWhoseItemPassesTheQuestionsIsTakenInUnderTheShelfCodeTheServerAssigns() throws Exception {
        Activity login = IhsCheckout.signIn();
        // The store behind the signed-in login; the package is looked up in it at the end to check
        // what the take-in changed.
        ServerState.Store store = server.state().storeOf(IhsCheckout.LOGIN);
        Activity selection = StartApp.open(new Intent(login, DropoffSelectionActivity.class));
        selection.findViewById(R.id.dropoff_selection_creturn).performClick();

        final CReturnDropOffActivity returns = opened(selection, CReturnDropOffActivity.class);
        final ListView expected = returns.findViewById(R.id.creturn_dropoff_list_view);
        // Waits until the list holds the two returns this test expects the server to list for the
        // store, since the rows arrive asynchronously.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.getAdapter().getCount() == 2;
            }
        });
        EditText rmaId = returns.findViewById(R.id.creturn_dropoff_search_text);
        rmaId.setText("TBA100000009");
        // Firing the search action on the typed id is what opens the summary for that return.
        rmaId.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        final CReturnDropOffSummaryActivity summary = opened(returns, CReturnDropOffSummaryActivity.class);
        // The field is polled until it shows the customer's name from the server's details; until
        // then the summary has not loaded and the later asserts would read empty views.
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Pooja Reddy".equals(text(summary, R.id.page_creturn_check_out_tracking_id));
            }
        });
        assertEquals("1 item to take in", text(summary, R.id.page_creturn_check_out_instruction));
        ListView items = summary.findViewById(R.id.creturn_check_out_package_list_view);
        // Running the main looper lays out the rows, so getChildAt(0) returns a row and not null.
        ShadowLooper.idleMainLooper();
        final View item = items.getChildAt(0);
        assertEquals("Steel water bottle, 1 l", text(item, R.id.customer_returns_child_listitem_description));
        // Clicking the item row opens the question screen for that item.
        shadowOf(items).performItemClick(0);

        // the server's questions for the item
        final Activity[] verification = new Activity[1];
        verification[0] = opened(summary, ItemVerificationActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals("Is the item a steel water bottle?", text(verification[0], R.id.item_verification_question_body));
        // A yes to the first question brings up the second one on the same screen, which is read
        // again after idling the looper.
        verification[0].findViewById(R.id.item_verification_yes_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Type the 4 digits printed under the lid",
                text(verification[0], R.id.item_verification_question_body));
        ((EditText) verification[0].findViewById(R.id.item_verification_text_answer)).setText("7305");
        verification[0].findViewById(R.id.item_verification_submit_button).performClick();
        // Once the answers are in, the summary receives the verification result and marks the row
        // with the ticked icon checked next.
        returnResult(verification[0], summary);
        assertEquals(View.VISIBLE, item.findViewById(R.id.package_image_customerreturn_ticked).getVisibility());

        // The first press of the finish button sends the take-in; the wait ends when the summary
        // shows the shelf code the server assigned.
        summary.findViewById(R.id.page_creturn_check_out_finish_button).performClick();
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "R-01".equals(text(summary, R.id.page_creturn_check_out_store_label));
            }
        });
        assertEquals("Write this code on the items", text(summary, R.id.page_creturn_check_out_instruction));
        // A second press of the same button, now that the code is shown, opens the success
        // overlay.
        summary.findViewById(R.id.page_creturn_check_out_finish_button).performClick();
        CReturnDropOffSuccessOverlay overlay = opened(summary, CReturnDropOffSuccessOverlay.class);
        assertEquals("1 returned item taken in", text(overlay, R.id.packages_processed_success));
        overlay.findViewById(R.id.success_cross_button).performClick();
        returnResult(overlay, summary);
        // Closing the overlay and passing each result up one level finishes the summary and then
        // the list of returns.
        returnResult(summary, returns);
        assertTrue(returns.isFinishing());

        // The full name is needed because java.lang.Package is imported implicitly and would
        // otherwise win.
        com.amazon.trans.storeapp.service.facade.model.Package taken = packageOf(store, "TBA100000009");
        // WithAccessPoint, CustomerReturnedToStore and the shown shelf code together prove the
        // server recorded the take-in at this store.
        assertEquals("WithAccessPoint", taken.getState());
        assertEquals("CustomerReturnedToStore", taken.getSubState());
        assertEquals("R-01", taken.getLocation());
    }

    @Test
    public void aScannerEndingTheIdWithEnterOpensTheReturnOnce() throws Exception {
        Activity login = IhsCheckout.signIn();
        Activity selection = StartApp.open(new Intent(login, DropoffSelectionActivity.class));
        selection.findViewById(R.id.dropoff_selection_creturn).performClick();
        final CReturnDropOffActivity returns = opened(selection, CReturnDropOffActivity.class);
        final ListView expected = returns.findViewById(R.id.creturn_dropoff_list_view);
        // Same wait as in the first test, written as a lambda.
        StartApp.idleUntil(() -> expected.getAdapter().getCount() == 2);

        EditText rmaId = returns.findViewById(R.id.creturn_dropoff_search_text);
        rmaId.setText("TBA100000009");
        // Focus is given first, as a scanner types into the focused field.
        rmaId.requestFocus();
        // A scanner sends Enter as a key down and a key up; both are sent so the test would catch
        // a start on each event.
        rmaId.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        rmaId.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        assertEquals(CReturnDropOffSummaryActivity.class.getName(),
                StartApp.nextStarted(returns).getComponent().getClassName());
        // After the one summary start is taken, no second start may be queued, which proves the
        // return opens once.
        assertNull(shadowOf(returns).getNextStartedActivity());
    }

    @Test
    public void aCustomerWhoseNumberDoesNotMatchCannotReturnTheItems() throws Exception {
        Activity login = IhsCheckout.signIn();
        ServerState.Store store = server.state().storeOf(IhsCheckout.LOGIN);
        // Opens the summary straight from an intent carrying the tracking id, skipping the search
        // screen.
        final CReturnDropOffSummaryActivity summary = (CReturnDropOffSummaryActivity) StartApp.open(
                new Intent(login, CReturnDropOffSummaryActivity.class).putExtra("trackingId", "TBA100000013"));
        final ListView items = summary.findViewById(R.id.creturn_check_out_package_list_view);
        StartApp.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is checked for null first, because it may not be set until the
                // server's details arrive.
                return items.getAdapter() != null && items.getAdapter().getCount() == 2;
            }
        });
        // Lays out the rows so the click and getChildAt(0) have a row to work on.
        ShadowLooper.idleMainLooper();
        shadowOf(items).performItemClick(0);

        // no questions for these items: the customer's number is checked instead
        CustomerVerificationActivity customer = opened(summary, CustomerVerificationActivity.class);
        ((EditText) customer.findViewById(R.id.customer_verification_urn)).setText("URN-8814");
        customer.findViewById(R.id.customer_verification_verify_button).performClick();
        returnResult(customer, summary);
        // The failed check shows the cross icon on the row instead of the tick.
        assertEquals(View.VISIBLE, items.getChildAt(0).findViewById(R.id.package_image_customerreturn_cross).getVisibility());
        // With a failed check, the first press of finish shows the refusal text and the
        // failed-return instruction, and does not take anything in.
        summary.findViewById(R.id.page_creturn_check_out_finish_button).performClick();
        assertEquals("The return cannot be accepted", text(summary, R.id.page_creturn_check_out_instruction));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.page_creturn_check_out_return_failed_instruction).getVisibility());
        // The second press closes the summary.
        summary.findViewById(R.id.page_creturn_check_out_finish_button).performClick();
        assertTrue(summary.isFinishing());

        // The package keeps its Expected state and has no location, so the refused return left the
        // server's record untouched.
        assertEquals("Expected", packageOf(store, "TBA100000013").getState());
        assertNull(packageOf(store, "TBA100000013").getLocation());
    }
}
