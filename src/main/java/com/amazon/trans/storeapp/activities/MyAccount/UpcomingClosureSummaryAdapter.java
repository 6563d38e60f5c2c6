/*
 * Turns a set of closure dates into a two-level list for an ExpandableListView. Groups are
 * localized month names in date order, and children are "day month" strings. All data is built
 * once in the constructor, and every getter reads the months list and the map. Drawing a group
 * view expands that group and removes the group indicator.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;

public class UpcomingClosureSummaryAdapter extends BaseExpandableListAdapter {

    /**
     * Maps each month name to its closure strings; every key is also an entry in months.
     */
    private Map<String, List<String>> monthToClosureDateMapping;
    /**
     * Month names in first-seen order, which is chronological because closures are read in sorted
     * order.
     */
    private List<String> months;
    private Context context;

    public UpcomingClosureSummaryAdapter(final Context context, final Set<DateTime> adHocClosures) {
        super();
        this.context = context;
        months = new ArrayList<String>();
        monthToClosureDateMapping = new HashMap<String, List<String>>();

        initViewableData(adHocClosures);
    }

    private void initViewableData(final Set<DateTime> adHocClosures) {
        // TreeSet orders the closures by the natural ordering of DateTime, which therefore must be
        // Comparable. The month groups follow that order.
        final TreeSet closures = new TreeSet<DateTime>(adHocClosures);
        for (final Iterator iterator = closures.iterator(); iterator.hasNext(); ) {
            final DateTime closure = (DateTime) iterator.next();
            final String month = DateUtil.getLocalizedMonthName(closure.getMonthOfYear());
            // A null locale makes the text use the default locale, e.g. "5", which becomes "5
            // March" below.
            String day = closure.dayOfMonth().getAsText(null);

            List monthClosures = monthToClosureDateMapping.get(month);
            // The first closure of a month starts its list and appends the month as a new group.
            if (monthClosures == null) {
                monthClosures = new ArrayList<String>();
                months.add(month);
            }

            day += " " + month;
            monthClosures.add(day);

            monthToClosureDateMapping.put(month, monthClosures);
        }
    }

    @Override
    public Object getChild(final int groupPosition, final int childPosition) {
        // Resolves the group position to its month name, then picks the child from that month's
        // list.
        return monthToClosureDateMapping.get(months.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        // Ids are plain positions, consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             View convertView,
                             final ViewGroup parent) {
        final String closureDate = (String) getChild(groupPosition, childPosition);
        // A recycled view is reused and only its text is replaced.
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.upcoming_closure_summary_child_item, null);
        }
        final TextView textView = (TextView) convertView.findViewById(R.id.closure_date);
        textView.setText(closureDate);
        return convertView;
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        return monthToClosureDateMapping.get(months.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(final int groupPosition) {
        return months.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return months.size();
    }

    @Override
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
                             final ViewGroup parent) {
        final String month = (String) getGroup(groupPosition);
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.upcoming_closure_summary_group_item, null);
        }
        final TextView textView = (TextView) convertView.findViewById(R.id.closure_month);
        textView.setText(month);

        // Every group is expanded as it is drawn and the indicator is cleared, so groups never
        // show collapsed.
        final ExpandableListView expandableListView = (ExpandableListView) parent;
        expandableListView.expandGroup(groupPosition);
        final Drawable groupDrawable = null;
        expandableListView.setGroupIndicator(groupDrawable);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        // Closure rows are display-only and cannot be selected.
        return false;
    }

}
