/*
 * Drives the latest earnings, detailed earnings and rewards screens with Robolectric. Each screen
 * is opened from the home screen's drawer, and the tests then read its views and the server rule's
 * recorded state. setUp builds a fresh signed-in home for every test, and tearDown releases the
 * screens. Between actions the tests poll with await or idle the main looper, so that background
 * loads and posted view updates have landed before assertions read them. The choose and pick
 * helpers turn day offsets into spinner positions or date-picker values, so the expected counts
 * and totals depend on how many days back each seeded order lies.
 */
package com.amazon.trans.storeapp.udaan;

import static com.amazon.trans.storeapp.udaan.Screens.await;
import static com.amazon.trans.storeapp.udaan.Screens.awaitToast;
import static com.amazon.trans.storeapp.udaan.Screens.drawer;
import static com.amazon.trans.storeapp.udaan.Screens.start;
import static com.amazon.trans.storeapp.udaan.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.activities.udaan.EarningsIssueActivity;
import com.amazon.trans.storeapp.activities.udaan.UdaanHomeActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.server.UdaanStateView;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The Udaan screens' latest earnings, detailed earnings and rewards, from the Udaan home's drawer
 * against the replacement server, whose seeded store has three orders today, one yesterday (a unit
 * returned), one 12 days and one 45 days ago.
 */
@RunWith(RobolectricTestRunner.class)
public class EarningsRewardsTest {

    /**
     * Sign-in account used by setUp and by the confirmed-order and issue lookups, so both name the
     * same store's state.
     */
    private static final String OWNER = "owner@sharmastore.in";

    /**
     * JUnit creates a new test object per test method, so each test gets its own rule instance;
     * its state() is what the confirmation and issue assertions inspect.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Rebuilt before every test; every test opens its screen through this activity's drawer.
     */
    private UdaanHomeActivity home;

    @Before
    public void setUp() {
        home = Screens.home(OWNER, "sharmagenstore-21");
    }

    @After
    public void tearDown() {
        Screens.done();
    }

    /**
     * Starts on the default range, narrows it to today, confirms the orders shown, then files a
     * missed-order issue and feeds its result back to the earnings screen.
     */
    @Test
    public void latestEarningsOfTheChosenDaysAreConfirmedOrDisputed() throws Exception {
        Activity earnings = start(drawer(home, R.string.drawer_item_latest_earnings));
        ListView list = earnings.findViewById(android.R.id.list);
        // The list fills asynchronously, so the count is polled instead of read right after start;
        // 5 is what the range shown before any selection holds.
        await(() -> list.getAdapter().getCount() == 5);
        assertEquals("NCB for 2 New Customers - Rs.100.00", text(earnings, R.id.ncb_data));

        // By choose's mapping, position 30 on both spinners is today, so only today's three orders
        // remain.
        choose(earnings, 30, 30); // today
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Basmati rice 5 kg", text(list.getChildAt(0), R.id.product_name));
        assertEquals("Rs.20.00", text(list.getChildAt(0), R.id.commissions));
        // One new customer against two in the default range halves the bonus: 2 x Rs.50 = Rs.100
        // before, 1 x Rs.50 = Rs.50 now.
        assertEquals("NCB for 1 New Customers - Rs.50.00", text(earnings, R.id.ncb_data));

        earnings.findViewById(R.id.confirm_earnings).performClick();
        awaitToast("Earnings confirmed");
        // The three ids are exactly today's orders, so confirming covers only the range on screen.
        assertEquals(Arrays.asList("402-1000001-0000001", "402-1000001-0000002", "402-1000001-0000003"),
                UdaanStateView.confirmedOrders(server.state(), OWNER));

        earnings.findViewById(R.id.raise_issue).performClick();
        // The issue screen is started for a result, so it is taken from the shadow's queue and
        // started by hand, and its result must later be delivered explicitly.
        IntentForResult forResult = shadowOf(earnings).getNextStartedActivityForResult();
        EarningsIssueActivity issue = start(forResult.intent);
        ((TextView) issue.findViewById(R.id.missed_order_ids)).setText("402-1234567-7654321, 402-7654321-1234567");
        ((TextView) issue.findViewById(R.id.order_miss_reason)).setText("Two orders are missing");
        issue.findViewById(R.id.raise_issue).performClick();
        // Waiting until the issue screen finishes keeps the state read below from racing the
        // submission.
        await(issue::isFinishing);
        List<IssueDetailsResponse> issues = UdaanStateView.issues(server.state(), OWNER);
        // The last entry is taken as the issue just filed, so issues already in the state do not
        // affect the check.
        IssueDetailsResponse filed = issues.get(issues.size() - 1);
        assertEquals("402-1234567-7654321, 402-7654321-1234567", filed.getOrderId());
        assertEquals("Open", filed.getStatus());
        // The date prefix is read back from the issue screen rather than recomputed, so the check
        // does not depend on the clock.
        assertEquals("Earnings of " + text(issue, R.id.date_of_earnings) + ": Two orders are missing",
                filed.getIssueDescription());
        // Robolectric does not deliver activity results by itself; handing over the issue screen's
        // code and intent runs the result handling, after which confirming is disabled.
        shadowOf(earnings).receiveResult(forResult.intent, shadowOf(issue).getResultCode(), shadowOf(issue).getResultIntent());
        assertFalse(earnings.findViewById(R.id.confirm_earnings).isEnabled());
    }

    /**
     * Picks yesterday through today, checks the totals, then opens the first row of the weekly tab
     * to list its returns.
     */
    @Test
    public void detailedEarningsOfPickedDatesAndTheReturnsOfAWeek() throws Exception {
        Activity detailed = start(drawer(home, R.string.drawer_item_detailed_earnings));
        // Waits until no dialog is showing, so the latest dialog that pick looks up is the picker
        // it opens.
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        pick(detailed, R.id.startDate, -1);
        pick(detailed, R.id.endDate, 0);
        detailed.findViewById(R.id.submit).performClick();

        // Polls the positive figure; the total checked below is 140.0 - 20.0 = 120.0.
        await(() -> "140.0".equals(text(detailed, R.id.positive_earnings)));
        assertEquals("20.0", text(detailed, R.id.negative_earning));
        assertEquals("120.0", text(detailed, R.id.total_earning));
        assertEquals(View.VISIBLE, detailed.findViewById(R.id.custom_visibility).getVisibility());

        ((TabHost) detailed.findViewById(R.id.tabHost)).setCurrentTab(2);
        ListView weeks = detailed.findViewById(R.id.weekly_list_view);
        // Idling lets the newly shown tab lay out its rows; otherwise getChildAt(0) can still be
        // null.
        ShadowLooper.idleMainLooper();
        weeks.performItemClick(weeks.getChildAt(0), 0, 0);
        // The week row starts a plain activity, which Robolectric only records, so it is taken
        // from the shadow and started here.
        Activity returns = start(shadowOf(detailed).getNextStartedActivity());
        ListView list = returns.findViewById(R.id.earning_listView);
        // The single row matches the one returned unit in the seeded orders.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Pressure cooker", text(list.getChildAt(0), R.id.product_name));
        assertEquals("1", text(list.getChildAt(0), R.id.return_units));
        assertEquals("Returns", text(returns, R.id.header_text));
    }

    /**
     * Reads rank, tier and points from the first tab, the leaderboard from the second, and live
     * then future campaigns from the third.
     */
    @Test
    public void rewardsShowRankTierCampaignsAndTopStoresComputedByTheServer() throws Exception {
        Activity rewards = start(drawer(home, R.string.drawer_item_associate_rewards));
        await(() -> rewards.findViewById(R.id.associate_rewards_earnings_layout).getVisibility() == View.VISIBLE);
        assertEquals("1", text(rewards, R.id.associate_rank));
        assertEquals("SILVER", text(rewards, R.id.category));
        assertEquals("150 pts", text(rewards, R.id.total_reward_points));
        // Two views are joined: 150 points held plus 850 still required puts GOLD at 1000.
        assertEquals("850 pts  GOLD", text(rewards, R.id.points_required_for_next_category) + text(rewards, R.id.next_category));
        View campaign = ((ListView) rewards.findViewById(R.id.campaign_progress_list_view)).getChildAt(0);
        assertEquals("Festive orders", text(campaign, R.id.campaign_name));
        assertEquals("Live", text(campaign, R.id.status));

        TabHost tabs = rewards.findViewById(R.id.earnings_and_rewards_tab_host);
        tabs.setCurrentTab(1);
        // Each tab fills on selection, so the test waits for its layout to appear and then idles
        // to let the list rows exist before reading them.
        await(() -> rewards.findViewById(R.id.top_performed_associates_list_layout).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        assertEquals("Top Kirana stores this month", text(rewards, R.id.top_performed_associates_store_type_message));
        // the server lists them as it keeps them; equal ranks are ordered by associate tag
        ListView top = rewards.findViewById(R.id.top_earned_associates_list_view);
        assertEquals(3, top.getAdapter().getCount());
        // The signed-in store's own row shows "You" in place of its tag.
        assertEquals("1 You", text(top.getChildAt(0), R.id.associateRank) + " " + text(top.getChildAt(0), R.id.associateTag));
        assertEquals("2 rao****-21", text(top.getChildAt(1), R.id.associateRank) + " " + text(top.getChildAt(1), R.id.associateTag));
        assertEquals("2 ver********-21", text(top.getChildAt(2), R.id.associateRank) + " " + text(top.getChildAt(2), R.id.associateTag));

        tabs.setCurrentTab(2);
        await(() -> rewards.findViewById(R.id.associate_campaign_activities_layout).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        View live = ((ListView) rewards.findViewById(R.id.associate_campaign_activities_list_view)).getChildAt(0);
        assertEquals("Festive orders Live", text(live, R.id.campaignTitle) + " " + text(live, R.id.campaignStatus));
        // Switching to future campaigns refills the same list view, so its first row is fetched
        // again after the message appears.
        rewards.findViewById(R.id.future_selection_text).performClick();
        await(() -> rewards.findViewById(R.id.showing_future_campaign_message).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        View next = ((ListView) rewards.findViewById(R.id.associate_campaign_activities_list_view)).getChildAt(0);
        assertEquals("New year orders", text(next, R.id.campaignTitle));
    }

    /**
     * Covers an empty range and a reversed range on the latest earnings screen, and a same-day
     * range on the detailed one.
     */
    @Test
    public void dateRangesWithoutEarningsOrOutOfOrderAreRefused() throws Exception {
        Activity earnings = start(drawer(home, R.string.drawer_item_latest_earnings));
        ListView list = earnings.findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() == 5);
        choose(earnings, 1, 2); // 29 and 28 days ago: no orders
        awaitToast("No earnings for these days");
        // An empty range clears the list and replaces the bonus line instead of keeping the five
        // earlier rows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No new customers in these days", text(earnings, R.id.ncb_data));
        // Position 5 is 25 days ago and 4 is 26 days ago, so the start falls a day after the end.
        choose(earnings, 5, 4);
        awaitToast("The start date must be before the end date");

        Activity detailed = start(drawer(home, R.string.drawer_item_detailed_earnings));
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // Start and end on the same day are refused too: the start must be strictly earlier.
        pick(detailed, R.id.startDate, 0);
        pick(detailed, R.id.endDate, 0);
        // Clearing the dialog record lets the null check below show that the refused submit opened
        // no dialog at all.
        ShadowDialog.reset();
        detailed.findViewById(R.id.submit).performClick();
        // The toast is read straight after the click with no await, so the refusal happens within
        // the click itself.
        assertEquals("The start date must be before the end date", Screens.toast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** Picks the spinners' positions (1 = 29 days ago ... 30 = today) and submits. */
    private static void choose(Activity earnings, int from, int to) {
        ((Spinner) earnings.findViewById(R.id.from_date_spinner)).setSelection(from);
        ((Spinner) earnings.findViewById(R.id.to_date_spinner)).setSelection(to);
        // Idling lets the spinners' selection callbacks run before submit reads the chosen days.
        ShadowLooper.idleMainLooper();
        earnings.findViewById(R.id.latest_earnings_submit).performClick();
    }

    /** Sets the date field to today + days through the screen's date picker. */
    private static void pick(Activity detailed, int field, int days) {
        detailed.findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Counts the offset on Screens.IST, the same calendar the expected dates assume, whatever
        // zone the machine runs in.
        Calendar day = Calendar.getInstance(Screens.IST);
        day.add(Calendar.DATE, days);
        // Calendar months are zero-based, as updateDate also expects, so MONTH passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Only the positive button fires the date-set callback; updating the picker alone would
        // leave the field as it was.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }
}
