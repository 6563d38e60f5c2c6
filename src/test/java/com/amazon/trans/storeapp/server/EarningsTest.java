/*
 * Robolectric tests of the monthly payment advice screens against the server state that the
 * ServerRule holds. Most tests first seed the signed-in store's packages or advice status through
 * server.state(). They then open the screen that the Earnings sign-in intent names and wait with
 * StartApp.idleUntil for its loads. After clicking through, they check both the texts on screen
 * and what the store recorded in adviceStatus or disputes. The text and shown helpers read only
 * the view that is on screen, because the pager keeps views with the same ids for pages it is not
 * showing.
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
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.StoreAppSDKLauncherActivity;
import com.amazon.trans.storeapp.activities.earnings.ChooseDisputePaymentTypeActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsDetailActivity;
import com.amazon.trans.storeapp.activities.earnings.EarningsHomeActivity;
import com.amazon.trans.storeapp.activities.earnings.RateCardActivity;
import com.amazon.trans.storeapp.adapters.EarningsDetailBreakupAdapter;
import com.amazon.trans.storeapp.dao.EarningDetail;
import com.amazon.trans.storeapp.dao.entities.EarningLineItem;
import com.amazon.trans.storeapp.easy.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

/** The month's payment advice the server computes from the store's packages; dispute, approve, rate card. */
@RunWith(RobolectricTestRunner.class)
public class EarningsTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Last month: 3 door deliveries (12 each), 2 customer pickups (8 each), 1 customer return (10): 62. */
    private ServerState.Store lastMonthsPackages() {
        ServerState.Store store = server.state().storeOf(IhsOwner.LOGIN);
        // Six packages are dated the 10th of last month. Their 3, 2 and 1 counts give 3*12 + 2*8 +
        // 10 = 62.
        IhsOwner.changedOn(store, IhsOwner.today().minusMonths(1).withDayOfMonth(10), "PKG-TBA100000021",
                "PKG-TBA100000022", "PKG-TBA100000023", "PKG-TBA100000026", "PKG-TBA100000027", "PKG-TBA100000028");
        // These two packages are dated three months back, so they fall outside last month's advice
        // and its 62 total.
        IhsOwner.changedOn(store, IhsOwner.today().minusMonths(3), "PKG-TBA100000024", "PKG-TBA100000025");
        return store;
    }

    /** The store owner out of the historical payments weblab: its default treatment (C) applies. */
    private void withoutHistoricalPayments() {
        // With the login removed, the Earnings intent names EarningsActivity instead of
        // EarningsHomeActivity, as the second test asserts. The tests that use this call it before
        // signing in.
        server.state().weblabs.get("IHS_HISTORICAL_PAYMENTS_183269").customers.remove(IhsOwner.LOGIN);
    }

    private static String lastMonthsId() {
        // LocalDate.toString gives the ISO year-month-day form, and its first seven characters
        // keep the year and month. The result is the key that last month's advice has in
        // adviceStatus and disputes.
        return "IHS-BLR-0002/" + IhsOwner.today().minusMonths(1).toString().substring(0, 7);
    }

    @Test
    public void lastMonthsDraftAdviceOpensAndIsDisputedWithTheLinesAndTheReason() throws Exception {
        ServerState.Store store = lastMonthsPackages();
        // the weblab service gives the store owner the historical payments treatment (T1)
        Intent earnings = IhsOwner.signedIn("Earnings");
        assertEquals(EarningsHomeActivity.class.getName(), earnings.getComponent().getClassName());
        Activity home = StartApp.open(earnings);

        // The home screen starts the detail screen by itself, so its intent is taken from the
        // queue rather than from a click.
        Intent opened = StartApp.nextStarted(home);
        // The home screen shows the 62 from lastMonthsPackages with currency and two decimals. The
        // detail screen below shows it as the plain "62.0".
        assertEquals("INR 62.00", text(home, R.id.earnings_home_volume_payouts_row_tv));
        assertEquals(View.VISIBLE, home.findViewById(R.id.earnings_home_volume_payouts_status_tv).getVisibility());
        assertEquals(EarningsDetailActivity.class.getName(), opened.getComponent().getClassName());
        final Activity detail = StartApp.open(opened);
        // The dispute button appears only after the advice has loaded, so the test waits for it on
        // the page that is shown.
        StartApp.idleUntil(() -> shown(detail.getWindow().getDecorView(), R.id.fragment_earnings_btn_dispute_payment) != null);
        assertEquals("62.0", text(detail, R.id.fragment_earnings_tv_total_amount_value));
        assertEquals("Ready to accept", text(detail, R.id.fragment_earnings_tv_status));

        shown(detail.getWindow().getDecorView(), R.id.fragment_earnings_btn_dispute_payment).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivity();
        Activity dispute = StartApp.open(choose);
        // The dispute screen starts with the advice's delivered count, the three door deliveries,
        // already filled in.
        assertEquals("3", ((EditText) dispute.findViewById(R.id.disputeDeliveredEditText)).getText().toString());
        ((CheckBox) dispute.findViewById(R.id.disputeDeliveredCheckBox)).setChecked(true);
        ((EditText) dispute.findViewById(R.id.disputeDeliveredEditText)).setText("5");
        ((EditText) dispute.findViewById(R.id.disputeReasponTextView)).setText("Two deliveries on the 28th are missing");
        // Submitting asks for confirmation first, and the dialog's positive button sends the
        // dispute.
        dispute.findViewById(R.id.disputeSubmitButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dispute's result run before that result is handed back
        // to the detail screen. Robolectric does not pass it back by itself.
        ShadowLooper.idleMainLooper();
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, shadowOf(dispute).getResultIntent());

        StartApp.idleUntil(() -> "Disputed".equals(text(detail, R.id.fragment_earnings_tv_status)));
        assertEquals("DISPUTED", store.adviceStatus.get(lastMonthsId()));
        // The delivered count is the edited 5. The pickup count stays at the advice's 2 because
        // its box was never ticked.
        assertEquals(Integer.valueOf(5), store.disputes.get(lastMonthsId()).getDeliveryPackages());
        assertEquals(Integer.valueOf(2), store.disputes.get(lastMonthsId()).getPickedUpPackages());
        assertEquals("Two deliveries on the 28th are missing",
                store.disputes.get(lastMonthsId()).getDisputePaymentReason());
    }

    @Test
    public void theAdvicesScreenApprovesTheLatestAdviceAndShowsTheRateCardOfItsMonth() throws Exception {
        ServerState.Store store = lastMonthsPackages();
        withoutHistoricalPayments();
        Intent opened = IhsOwner.signedIn("Earnings");
        assertEquals(EarningsActivity.class.getName(), opened.getComponent().getClassName());
        final Activity earnings = StartApp.open(opened);
        // the pager's pages are told apart by their position, so wait for the layout that places them
        StartApp.idleUntil(() -> !earnings.getWindow().getDecorView().isLayoutRequested()
                && shown(earnings.getWindow().getDecorView(), R.id.fragment_earnings_btn_accept_payment) != null);
        // the pager moves to the latest advice once its pages are laid out
        StartApp.idleUntil(() -> "62.0".equals(text(earnings, R.id.fragment_earnings_tv_total_amount_value)));

        // The rate card is opened from the advice that is shown, so its header names that advice's
        // month.
        shown(earnings.getWindow().getDecorView(), R.id.fragment_earnings_rate_card).performClick();
        Activity rateCard = StartApp.open(shadowOf(earnings).getNextStartedActivity());
        LocalDate month = IhsOwner.today().minusMonths(1);
        // The month name comes from the default locale in full form, followed by the year. The
        // check follows whatever locale the run uses.
        assertEquals("Rates for " + month.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " - "
                + month.getYear(), text(rateCard, R.id.rate_card_sub_header));

        // Accepting the advice shows "Accepted" on screen and records APPROVED on the server for
        // last month's id.
        shown(earnings.getWindow().getDecorView(), R.id.fragment_earnings_btn_accept_payment).performClick();
        StartApp.idleUntil(() -> "Accepted".equals(text(earnings, R.id.fragment_earnings_tv_status)));
        assertEquals("APPROVED", store.adviceStatus.get(lastMonthsId()));
    }

    @Test
    public void aGroupsAmountIsTheSumOfItsLinesInPlainDecimals() {
        EarningDetail earning = new EarningDetail();
        // In double arithmetic 10.1 + 20.2 is 30.299999999999997. The suffix check therefore
        // passes only if the group's shown amount reads 30.3. The currency prefix before the space
        // is not checked.
        earning.setDeliveryLineItems(Arrays.asList(EarningLineItem.builder().totalAmount(10.1).build(),
                EarningLineItem.builder().totalAmount(20.2).build()));
        earning.setMobileUsageIncentive(0.0);

        // Group 0 holds the delivery lines. The view is built straight from the adapter, with no
        // activity involved.
        View group = new EarningsDetailBreakupAdapter(RuntimeEnvironment.getApplication(), earning, false)
                .getGroupView(0, false, null, null);
        String amount = ((TextView) group.findViewById(R.id.group_item_amount)).getText().toString();
        assertTrue(amount, amount.endsWith(" 30.3"));
    }

    @Test
    public void aDisputeNeedsAReasonForTheTickedLines() throws Exception {
        IhsOwner.signedIn("StoreFront");
        // The dispute screen is opened on its own, from extras alone: an earning id and counts of
        // 3, 2 and 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDisputePaymentTypeActivity.class)
                .putExtra("earningID", "IHS-BLR-0002/2026-11").putExtra("delivered", 3).putExtra("pickup", 2)
                .putExtra("creturns", 1);
        Activity dispute = StartApp.open(intent);

        dispute.findViewById(R.id.disputeSubmitButton).performClick();
        // Submitting with nothing ticked and no reason is refused with a toast.
        assertEquals("Tick the counts you dispute or tell us why.", toast());
        ((CheckBox) dispute.findViewById(R.id.disputePickedUpCheckBox)).setChecked(true);
        ((EditText) dispute.findViewById(R.id.disputePickedUpEditText)).setText("3");
        dispute.findViewById(R.id.disputeSubmitButton).performClick();
        // A ticked count without a reason is refused as well, and the screen stays open.
        assertEquals("Tell us why the ticked counts are wrong.", toast());
        assertTrue(!dispute.isFinishing());
    }

    @Test
    public void anAdviceAlreadyAnsweredIsRefusedAndTheScreenKeepsItsStatus() throws Exception {
        ServerState.Store store = lastMonthsPackages();
        // The server already holds this advice as DISPUTED.
        store.adviceStatus.put(lastMonthsId(), "DISPUTED");
        withoutHistoricalPayments();
        final Activity earnings = StartApp.open(IhsOwner.signedIn("Earnings"));
        StartApp.idleUntil(() -> shown(earnings.getWindow().getDecorView(), R.id.fragment_earnings_btn_accept_payment) != null);

        shown(earnings.getWindow().getDecorView(), R.id.fragment_earnings_btn_accept_payment).performClick();
        // The accept request is answered off the main thread and the status text is not expected
        // to change, so there is nothing to wait for. A fixed pause lets the answer arrive before
        // the main looper runs its callback.
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        // After the refusal the screen keeps the status it loaded, and the server keeps DISPUTED.
        assertEquals("Ready to accept", text(earnings, R.id.fragment_earnings_tv_status));
        assertEquals("DISPUTED", store.adviceStatus.get(lastMonthsId()));
    }

    /** The text of the shown view with the id (the pager keeps its other pages' views too). */
    private static String text(Activity activity, int id) {
        View view = shown(activity.getWindow().getDecorView(), id);
        // If no shown view matches, this falls back to findViewById, which may return a view from
        // a page that is not on screen. It returns null only if neither finds the id.
        view = view != null ? view : activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static View shown(View view, int id) {
        // A view that is not visible prunes its whole subtree. So does a child of a ViewPager
        // whose left edge differs from the pager's scroll offset. For example, with the pager
        // scrolled to 1080, a page at left 0 is skipped and the page at 1080 is searched.
        if (view.getVisibility() != View.VISIBLE || view.getParent() instanceof ViewPager
                && view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first and returns the first match in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String toast() {
        // The toast's custom view carries its message in toast_title, and only the latest toast is
        // read.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString();
    }
}
