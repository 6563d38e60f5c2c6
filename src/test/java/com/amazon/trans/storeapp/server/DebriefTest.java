/*
 * Runs the debrief of a delivery associate under Robolectric: pick the associate, record the cash
 * handed over, then scan or mark the shipments brought back, and check what the server stored.
 * Each screen is built with Robolectric from the intent the previous screen started. Results are
 * passed back by hand with receiveResult, so the cash screen's OK result is what makes the search
 * screen start the package debrief. The helpers pickAssociate, slide and scan do the user's part:
 * a pick from the list, a slide of the finish control and a decoded barcode. The asserts read the
 * cash debriefs, missing packages and associate shipments from the state of the signed-in store.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.debrief.CashDebriefActivity;
import com.amazon.trans.storeapp.activities.debrief.DASearchActivity;
import com.amazon.trans.storeapp.activities.debrief.DebriefFailureOverlay;
import com.amazon.trans.storeapp.activities.debrief.PackageDebriefActivity;
import com.amazon.trans.storeapp.activities.debrief.PackageExceptionActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.views.Slider;
import com.amazon.trans.storeapp.views.SliderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The debrief of delivery associates at a transfer point. */
@RunWith(RobolectricTestRunner.class)
public class DebriefTest {

    /**
     * The login every test signs in with; storeOf uses it to find the state whose records are
     * checked.
     */
    private static final String KUMAR = "kumar@transferpoint.in";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void anAssociatesCashAndBroughtBackShipmentsAreRecordedWithTheServer() throws Exception {
        // Position 0 picks the first associate in the list, whose name the next assert checks.
        Activity search = pickAssociate(0);
        assertEquals("Suresh Babu", ((ListView) search.findViewById(R.id.da_search_list)).getAdapter().getItem(0));
        // Picking an associate starts the cash screen first; the package debrief only follows its
        // result.
        Intent cashIntent = StartApp.nextStarted(search);
        Activity cash = Robolectric.buildActivity(CashDebriefActivity.class, cashIntent).setup().get();
        // Only the end of the text is compared, so whatever precedes the amount is not pinned.
        assertTrue(text(cash, R.id.amt_to_rec_value).endsWith(" 750.0"));
        ((EditText) cash.findViewById(R.id.actual_rec_value)).setText("700");
        // 750 expected and 700 received gives a difference of 750 - 700 = 50.0, labelled short
        // because less came in than was owed.
        assertEquals("Difference in cash (short)", text(cash, R.id.difference_in_cash_text));
        assertEquals("50.0", text(cash, R.id.difference_in_cash_value));
        ((Spinner) cash.findViewById(R.id.difference_in_cash_reasons_spinner)).setSelection(1);
        // Idling the main looper runs the selection callback the spinner posts, before the finish
        // is slid.
        shadowOf(Looper.getMainLooper()).idle();
        slide(cash.findViewById(R.id.cash_debrief_finish));
        // Finishing the screen is the sign that the server call has returned.
        StartApp.idleUntil(cash::isFinishing);

        ServerState.Store store = server.state().storeOf(KUMAR);
        DeliveryDebriefOperations.CashDebrief debrief = store.cashDebriefs.get(0);
        // The stored record keeps both amounts and the reason chosen on screen.
        assertEquals(Arrays.asList(750.0, 700.0, "CASH_NOT_PAID_BY_CUSTOMER"),
                Arrays.asList(debrief.expectedAmount, debrief.actualAmount, debrief.cashDifferenceReason));

        // Handing RESULT_OK back to the search screen makes it start the package debrief.
        shadowOf(search).receiveResult(cashIntent, Activity.RESULT_OK, null);
        Intent packagesIntent = shadowOf(search).getNextStartedActivity();
        Activity packages = Robolectric.buildActivity(PackageDebriefActivity.class, packagesIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each scan is followed by the pause in scan, so the second id is counted too and the
        // counter reads 2 of 2.
        scan(packages, "TBA600000003");
        scan(packages, "TBA600000004");
        assertEquals("2 of 2 done", text(packages, R.id.package_count));
        slide(packages.findViewById(R.id.pkg_debrief_finish));
        StartApp.idleUntil(packages::isFinishing);

        // The two shipments are now recorded at the store, and the associate's list of shipments
        // on the server is empty.
        assertEquals("ReceivedAtStore", EndOfDayTest.find(store, "TBA600000003").getSubState());
        assertEquals("WithAccessPoint", EndOfDayTest.find(store, "TBA600000004").getState());
        assertEquals(Collections.emptyList(), store.associateShipments.get("DA-SURESH"));
    }

    @Test
    public void noCashFromAnAssociateWhoOwesSomeIsRecordedAsShort() throws Exception {
        Activity cash = Robolectric.buildActivity(CashDebriefActivity.class, StartApp.nextStarted(pickAssociate(0)))
                .setup().get();
        ((EditText) cash.findViewById(R.id.actual_rec_value)).setText("0");
        ((Spinner) cash.findViewById(R.id.difference_in_cash_reasons_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        slide(cash.findViewById(R.id.cash_debrief_finish));
        StartApp.idleUntil(cash::isFinishing);

        DeliveryDebriefOperations.CashDebrief debrief = server.state().storeOf(KUMAR).cashDebriefs.get(0);
        // A zero amount is stored as 0.0 with the reason, not left out.
        assertEquals(Arrays.asList(750.0, 0.0, "CASH_NOT_PAID_BY_CUSTOMER"),
                Arrays.asList(debrief.expectedAmount, debrief.actualAmount, debrief.cashDifferenceReason));
    }

    @Test
    public void aCashDebriefTheServerRefusesShowsItsFailureAndNoPackageDebriefFollows() throws Exception {
        Activity cash = Robolectric.buildActivity(CashDebriefActivity.class, StartApp.nextStarted(pickAssociate(0)))
                .setup().get();
        // meanwhile the associate's shipments were debriefed elsewhere
        server.state().storeOf(KUMAR).associateShipments.get("DA-SURESH").clear();
        ((EditText) cash.findViewById(R.id.actual_rec_value)).setText("750");
        slide(cash.findViewById(R.id.cash_debrief_finish));
        StartApp.idleUntil(cash::isFinishing);

        // A refused debrief finishes the cash screen with RESULT_CANCELED, so the search screen
        // would not start the package debrief.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cash).getResultCode());
        // The failure overlay started by the cash screen names the associate whose cash was not
        // recorded.
        Activity overlay = Robolectric.buildActivity(DebriefFailureOverlay.class, shadowOf(cash).getNextStartedActivity())
                .setup().get();
        assertEquals("Could not record the cash from Suresh Babu.", text(overlay, R.id.packages_processed_failure));
    }

    @Test
    public void aShipmentTheAssociateDidNotBringBackIsMarkedMissingByALongPress() throws Exception {
        // The second associate in the list, who has one shipment to debrief.
        Activity search = pickAssociate(1);
        Intent cashIntent = StartApp.nextStarted(search);
        Activity cash = Robolectric.buildActivity(CashDebriefActivity.class, cashIntent).setup().get();
        ((EditText) cash.findViewById(R.id.actual_rec_value)).setText("0");
        slide(cash.findViewById(R.id.cash_debrief_finish));
        StartApp.idleUntil(cash::isFinishing);
        shadowOf(search).receiveResult(cashIntent, Activity.RESULT_OK, null);
        Activity packages = Robolectric.buildActivity(PackageDebriefActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        android.app.Fragment container = packages.getFragmentManager().findFragmentByTag("containerFragment");
        ListView rows = ((android.app.ListFragment) container.getChildFragmentManager()
                .findFragmentByTag("LIST_FRAGMENT_TAG")).getListView();
        // The long click is fired straight through the list's listener on row 0, as a long press
        // on the first shipment would.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        android.app.Dialog question = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Is this shipment missing?", ((TextView) question.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) question).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent asked = StartApp.nextStarted(packages);
        Activity exception = Robolectric.buildActivity(PackageExceptionActivity.class, asked).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The exception screen opens with Missing already chosen, so done can be pressed without a
        // selection.
        assertEquals("Missing", ((Spinner) exception.findViewById(R.id.exception_spinner)).getSelectedItem());
        exception.findViewById(R.id.done_btn).performClick();
        assertTrue(exception.isFinishing());
        // The exception screen's own result code and intent are passed back, so the package screen
        // counts the shipment as done, giving 1 of 1.
        shadowOf(packages).receiveResult(asked, shadowOf(exception).getResultCode(), shadowOf(exception).getResultIntent());
        assertEquals("1 of 1 done", text(packages, R.id.package_count));
        slide(packages.findViewById(R.id.pkg_debrief_finish));
        StartApp.idleUntil(packages::isFinishing);

        ServerState.Store store = server.state().storeOf(KUMAR);
        // The server records the shipment as POTENTIAL_LOST, its sub-state becomes Missing, and
        // the associate has no shipments left.
        assertEquals(Collections.singletonMap("TBA600000005", "POTENTIAL_LOST"), store.missingPackages);
        assertEquals("Missing", EndOfDayTest.find(store, "TBA600000005").getSubState());
        assertEquals(Collections.emptyList(), store.associateShipments.get("DA-PRIYA"));
    }

    @Test
    public void moreCashThanExpectedIsShownAsExcessAndTheSameAmountAsNoDifference() throws Exception {
        StartApp.signInAs(KUMAR, "XPT");
        // The expected amount is put in the intent directly, so this test needs no associate or
        // server call.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CashDebriefActivity.class)
                .putExtra("ExpectedAmount", 150.0);
        Activity cash = Robolectric.buildActivity(CashDebriefActivity.class, intent).setup().get();

        ((EditText) cash.findViewById(R.id.actual_rec_value)).setText("160.5");
        // 160.5 against 150 expected gives 160.5 - 150 = 10.5, labelled excess because more came
        // in than was owed.
        assertEquals("Difference in cash (excess)", text(cash, R.id.difference_in_cash_text));
        assertEquals("10.5", text(cash, R.id.difference_in_cash_value));

        ((EditText) cash.findViewById(R.id.actual_rec_value)).setText("150");
        // An exact match hides the difference and still lets the debrief finish.
        assertEquals(android.view.View.INVISIBLE, cash.findViewById(R.id.difference_in_cash_value).getVisibility());
        assertTrue(cash.findViewById(R.id.cash_debrief_finish).isEnabled());

        ((EditText) cash.findViewById(R.id.actual_rec_value)).setText("");
        // An empty amount disables the finish control, so nothing can be sent without a figure.
        assertFalse(cash.findViewById(R.id.cash_debrief_finish).isEnabled());
    }

    /** Signs in at the transfer point and picks the associate at the position of the debrief list; returns the list. */
    private static Activity pickAssociate(int position) throws Exception {
        StartApp.signInAs(KUMAR, "XPT");
        Activity search = Robolectric.buildActivity(DASearchActivity.class).setup().get();
        final ListView associates = search.findViewById(R.id.da_search_list);
        // Waits for the two associates the test expects the server to list before clicking a
        // position.
        StartApp.idleUntil(() -> associates.getAdapter().getCount() == 2);
        shadowOf(associates).performItemClick(position);
        return search;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Slides the finish control to its end, as the user does. */
    private static void slide(SliderView view) {
        // The slider is the first child of the SliderView.
        Slider slider = (Slider) view.getChildAt(0);
        Rect thumb = slider.getThumb().getBounds();
        long now = SystemClock.uptimeMillis();
        // Both touch events land at the thumb's centre with the same timestamp; setting progress
        // to 100 between them does the drag.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, thumb.centerX(), thumb.centerY(), 0));
        slider.setProgress(100);
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, thumb.centerX(), thumb.centerY(), 0));
    }

    /** Feeds a scanned tracking id to the screen's camera, then lets the scan pause pass. */
    private static void scan(Activity activity, String trackingId) {
        android.app.Fragment container = activity.getFragmentManager().findFragmentByTag("containerFragment");
        android.app.Fragment scanFragment = container.getChildFragmentManager().findFragmentByTag("SCAN_FRAGMENT_TAG");
        // The capture fragment is a private field of the scan fragment, so it is read by
        // reflection.
        CaptureFragment camera = ReflectionHelpers.getField(scanFragment, "captureFragment");
        // Hands the id in as a decoded CODE_128 barcode, the path a real camera scan takes.
        camera.handleDecode(new Result(trackingId, null, null, BarcodeFormat.CODE_128));
        // idleFor runs the tasks posted within six seconds of simulated time, so delayed work
        // after the scan is done before the helper returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
