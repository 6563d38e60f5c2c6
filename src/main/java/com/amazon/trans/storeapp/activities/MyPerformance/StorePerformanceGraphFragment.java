/*
 * Draws a bar chart of weekly performance scores, one bar per week. newInstance copies the
 * caller's week-to-score map into a TreeMap sorted by numeric week and stores it in the fragment
 * arguments. onCreateView reads the map back, falls back to an empty map with an error toast when
 * it is missing, inflates the layout and hands the map to populateGraphView. That method records
 * an analytics event, then builds the bars from getGraphPoints and the axis labels from
 * getBarLabels. Both walk the same sorted map, so the i-th label sits under the i-th bar; week
 * keys must parse as integers and scores as doubles.
 */
package com.amazon.trans.storeapp.activities.MyPerformance;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Weekly Performance score histogram.
 */
public class StorePerformanceGraphFragment extends PerformanceViewFragment {

    /**
     * Log tag for the error written when the arguments hold no map.
     */
    private static final String TAG = StorePerformanceGraphFragment.class.getSimpleName();

    /** Orders week numbers as numbers. */
    private static final class WeekNumberOrder implements Comparator<String> {
        @Override
        public int compare(String first, String second) {
            // Compares the parsed integers, so "9" sorts before "10" where plain string order
            // would put "10" first; a key that is not an integer throws NumberFormatException
            // while the map is filled in newInstance.
            return Integer.valueOf(first).compareTo(Integer.valueOf(second));
        }
    }

    /**
     * Builds one x-axis label per bar from the week numbers, in the map's ascending week order.
     * With a single week such as "12" it returns labels for "11" and "12", matching the two points
     * from getGraphPoints; an empty map gives an empty array.
     */
    private String[] getBarLabels(TreeMap<String, String> weeklyPerformanceScoreHashMap) {
        String[] staticLabels;

        //With a single week in the map, also add a label for the previous week so two bars are shown.
        if (weeklyPerformanceScoreHashMap.size() == 1) {
            staticLabels = new String[2];
            Map.Entry<String, String> entry = weeklyPerformanceScoreHashMap.entrySet().iterator().next();
            staticLabels[1] = StoreApp.getContext().getString(R.string.da_score_card_histogram_week_label, entry.getKey());
            staticLabels[0] = StoreApp.getContext().getString(R.string.da_score_card_histogram_week_label, String.valueOf(Integer.valueOf(entry.getKey()) - 1));
        } else {
            staticLabels = new String[weeklyPerformanceScoreHashMap.size()];
            int i = 0;
            for (String weekNumber : weeklyPerformanceScoreHashMap.keySet()) {
                staticLabels[i] = StoreApp.getContext().getString(R.string.da_score_card_histogram_week_label, weekNumber);
                i++;
            }
        }
        return staticLabels;

    }

    /**
     * Get graph points.
     *
     * @param weeklyPerformanceScoreHashMap map of week to performance score
     * @return DataPoint points array
     */
    private DataPoint[] getGraphPoints(TreeMap<String, String> weeklyPerformanceScoreHashMap) {
        // Point i sits at x = i with the parsed score as its height, matching label i from
        // getBarLabels; for {"9": "7.5", "10": "8.0"} the points are (0, 7.5) and (1, 8.0).
        DataPoint[] graphPoints;

        //In case if we just have weeksMap size as 1 we need add one more 0 point need to display bar graph.
        if (weeklyPerformanceScoreHashMap.size() == 1) {
            graphPoints = new DataPoint[2];
            graphPoints[0] = new DataPoint(0.0, 0.0);
            Map.Entry<String, String> entry = weeklyPerformanceScoreHashMap.entrySet().iterator().next();
            graphPoints[1] = new DataPoint(1.0, Double.valueOf(entry.getValue()));
        } else {
            graphPoints = new DataPoint[weeklyPerformanceScoreHashMap.size()];
            int i = 0;
            // values() follows the TreeMap's key order, so scores come out lowest week number
            // first.
            for (String performanceScore : weeklyPerformanceScoreHashMap.values()) {
                graphPoints[i] = new DataPoint(i, Double.valueOf(performanceScore));
                i++;
            }
        }
        return graphPoints;
    }

    /**
     * New instance of a {@link StorePerformanceGraphFragment}.
     *
     * @param weeklyPerformanceScoreHistory map consists of week and performance score.
     * @return new instance of the {@link StorePerformanceGraphFragment}
     */
    public static StorePerformanceGraphFragment newInstance(Map<String, String> weeklyPerformanceScoreHistory) {
        StorePerformanceGraphFragment performanceFragment = new StorePerformanceGraphFragment();
        Bundle args = new Bundle();
        // The map is copied into a TreeMap because onCreateView casts the argument back to
        // TreeMap. The copy also sorts the weeks by number, so week 9 comes before week 10.
        TreeMap<String, String> weeks = new TreeMap<>(new WeekNumberOrder());
        weeks.putAll(weeklyPerformanceScoreHistory);
        // This key must match the one read back in onCreateView.
        args.putSerializable("WeeklyPerformanceScoreMap", weeks);
        performanceFragment.setArguments(args);
        return performanceFragment;
    }

    private void populateGraphView(View view, TreeMap<String, String> weeklyPerformanceScoreHashMap) {
        //Analytics
        AnalyticsEvent analyticsEvent = MobileAnalyticsHelper.createEvent("store_performance_histogram_view");
        analyticsEvent.addMetric("counter", 1.0);
        MobileAnalyticsHelper.recordEvent(analyticsEvent);

        BarGraphSeries histogramSeries = new BarGraphSeries<>(getGraphPoints(weeklyPerformanceScoreHashMap));
        histogramSeries.setSpacing(10);
        histogramSeries.setDrawValuesOnTop(true);
        histogramSeries.setValuesOnTopColor(Color.BLACK);
        histogramSeries.setDataWidth(0.3);
        histogramSeries.setTitle(ResUtils.getString(R.string.da_score_card_histogram_title));
        histogramSeries.setColor(Color.rgb(255, 165, 0));
        GraphView graph = (GraphView) view.findViewById(R.id.graph);
        graph.addSeries(histogramSeries);

        StaticLabelsFormatter histogramSelectionListener = new StaticLabelsFormatter(graph);
        histogramSelectionListener.setHorizontalLabels(getBarLabels(weeklyPerformanceScoreHashMap));
        graph.getGridLabelRenderer().setLabelFormatter(histogramSelectionListener);


        // The bounds are fixed: the y axis always spans 0 to 10 and x starts at 0, so a score
        // above 10 reaches past the visible top; no maximum x is set here.
        graph.getViewport().setYAxisBoundsManual(true);
        graph.getViewport().setXAxisBoundsManual(true);
        graph.getViewport().setMinX(0.0);
        graph.getViewport().setMinY(0.0);
        graph.getViewport().setMaxY(10.0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            throw new NullPointerException("inflater");
        }

        // The unchecked cast relies on newInstance having stored a TreeMap under this key.
        TreeMap<String, String> weeklyPerformanceScoreHashMap = (TreeMap<String, String>) getArguments().getSerializable("WeeklyPerformanceScoreMap");

        if (weeklyPerformanceScoreHashMap == null) {
            LogUtils.e(TAG, "Performance score map received is null");
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), R.color.background_grey);
            // With an empty map there are no points and no labels, so an empty graph follows the
            // toast.
            weeklyPerformanceScoreHashMap = new TreeMap<>();
        }

        /* Inflate the layout for this fragment container */
        View view = inflater.inflate(R.layout.ratings_graph_view, container, false);

        populateGraphView(view, weeklyPerformanceScoreHashMap);

        return view;
    }
}
