/*
 * Checks the performance figures the server derives from a store's package dates, and how the
 * weekly chart orders its weeks. The first test moves five packages of the IhsOwner store to
 * chosen change dates, then signs in to MyPerformance. It reads the score card, opens and closes
 * the weekly chart, and switches to the DayView tab. The second test builds the chart fragment
 * straight from a map, with no server. text() returns null while a view is absent, so the wait
 * conditions can poll it.
 */
package com.amazon.trans.storeapp.server;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import com.amazon.trans.storeapp.ServerRule;
import com.amazon.trans.storeapp.StartApp;
import com.amazon.trans.storeapp.activities.MyPerformance.StorePerformanceGraphFragment;
import com.amazon.trans.storeapp.easy.R;
import com.jjoe64.graphview.GraphView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** The score card and the day's door-delivery counts the server computes from the store's packages. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void yesterdaysDeliveriesMakeTheScoreCardTheDayViewAndTheWeeklyChart() throws Exception {
        // These are the server's own package records for the store. Setting their change dates
        // decides which packages count as yesterday's.
        ServerState.Store store = server.state().storeOf(IhsOwner.LOGIN);
        // yesterday one door delivery was delivered and one rejected; the others changed long ago
        IhsOwner.changedOn(store, IhsOwner.today().minusMonths(3), "PKG-TBA100000021", "PKG-TBA100000022",
                "PKG-TBA100000023");
        // Worked numbers: two packages changed yesterday, one delivered and one rejected. That
        // gives 1 of 2, or 50.0, for both the delivery and the rejection percentage, with the
        // score shown as 5.0/10. The three packages changed months ago drop out.
        IhsOwner.changedOn(store, IhsOwner.today().minusDays(1), "PKG-TBA100000024", "PKG-TBA100000025");

        final Activity performance = StartApp.open(IhsOwner.signedIn("MyPerformance"));
        // The score is the value the test waits for; the two percentages are read once it shows.
        StartApp.idleUntil(() -> "5.0/10".equals(text(performance, R.id.store_performance_rating_score)));
        assertEquals("50.0", text(performance, R.id.store_performance_dsr_percent));
        assertEquals("50.0", text(performance, R.id.store_performance_reject_percent));

        performance.findViewById(R.id.performance_graph_image).performClick();
        StartApp.idleUntil(() -> performance.findViewById(R.id.graph) != null);
        // one week with deliveries: its bar and the week before it
        assertEquals(1.0, ((GraphView) performance.findViewById(R.id.graph)).getSeries().get(0).getHighestValueX(), 0);
        // Back closes the chart before the test switches the tab host.
        performance.onBackPressed();

        ((FragmentTabHost) performance.findViewById(R.id.performance_details_tab_host)).setCurrentTabByTag("DayView");
        // The day view shows the same 1-of-2 ratio with two decimals and a percent sign
        // ("50.00%"), not the score card's "50.0".
        StartApp.idleUntil(() -> "50.00%".equals(text(performance, R.id.door_delivery_day_performance_dsr_percent)));
        assertEquals("1", text(performance, R.id.door_delivery_day_performance_delivered_count));
        assertEquals("1", text(performance, R.id.door_delivery_day_performance_rejected_count));
        assertEquals("Deliver 90% successfully to earn the incentive",
                text(performance, R.id.door_delivery_day_performance_dsr_incentive_target));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theWeeklyChartOrdersTheWeeksByNumber() {
        // The keys are strings, so a plain string sort would put "10" before "9". The expected
        // order "9", "10" holds only if the fragment sorts weeks by number. A HashMap gives no
        // order of its own.
        Map<String, String> history = new HashMap<String, String>();
        history.put("9", "6.0");
        history.put("10", "8.0");
        StorePerformanceGraphFragment chart = StorePerformanceGraphFragment.newInstance(history);

        // the order in which the chart lays out its bars and labels
        TreeMap<String, String> weeks = (TreeMap<String, String>) chart.getArguments().getSerializable("WeeklyPerformanceScoreMap");
        assertEquals(Arrays.asList("9", "10"), new ArrayList<String>(weeks.keySet()));
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Returns null while the view is not there, so wait conditions can poll before the screen
        // is laid out without throwing.
        return view == null ? null : view.getText().toString();
    }
}
