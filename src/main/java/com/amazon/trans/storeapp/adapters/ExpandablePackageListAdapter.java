/*
 * Backs an expandable list in which each group is a string resource id from the title list and its
 * children are the packages stored under that id in the map. Group views turn the id into text and
 * show the child count, child views show each package's tracking id, and both reuse a recycled
 * view when the list passes one in.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Packages grouped under string resource ids. Each group shows its title and package count, and
 * each child shows the tracking id of its package.
 */
public class ExpandablePackageListAdapter extends BaseExpandableListAdapter {

    private Context context;

    private List<Integer> expandableListTitle;

    private HashMap<Integer, List<Package>> expandableListDetail;

    public ExpandablePackageListAdapter(Context context, List<Integer> expandableListTitle,
            HashMap<Integer, List<Package>> expandableListDetail) {
        // The caller's list and map are kept as they are, not copied, so changes the caller makes
        // to them are what the adapter reads on its next call.
        this.context = context;
        this.expandableListTitle = expandableListTitle;
        this.expandableListDetail = expandableListDetail;
    }

    /**
     * Children are the tracking ids of the packages in the group.
     */
    @Override
    public String getChild(int listPosition, int expandedListPosition) {
        return expandableListDetail.get(expandableListTitle.get(listPosition)).get(expandedListPosition).getTrackingId();
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Ids are just positions, which is why hasStableIds returns false: the same package gets a
        // different id if the list before it changes.
        return expandedListPosition;
    }

    @Override
    public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view already has the inflated layout, so only a null one is inflated; the
        // text is still set on every call because a recycled view shows its previous package.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_package, null);
        }
        ((TextView) convertView.findViewById(R.id.package_item_packages_id)).setText(getChild(listPosition, expandedListPosition));
        // Hidden on every call, new or recycled, so the row shows only the tracking id.
        convertView.findViewById(R.id.package_item_store_id).setVisibility(View.GONE);
        return convertView;
    }

    /**
     * A group title with no entry in the map has no children.
     */
    @Override
    public int getChildrenCount(int listPosition) {
        List<Package> packages = expandableListDetail.get(expandableListTitle.get(listPosition));
        return packages == null ? 0 : packages.size();
    }

    /**
     * Group entries are string resource ids, so the group object is the resolved title text.
     */
    @Override
    public Object getGroup(int listPosition) {
        return ResUtils.getString(expandableListTitle.get(listPosition));
    }

    @Override
    public int getGroupCount() {
        return expandableListTitle.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return listPosition;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.item_package_group, null);
        }
        TextView groupName = (TextView) convertView.findViewById(R.id.package_group_name);
        groupName.setTypeface(null, Typeface.BOLD);
        groupName.setText((String) getGroup(listPosition));
        ((TextView) convertView.findViewById(R.id.package_group_packages_count)).setText(String.valueOf(getChildrenCount(listPosition)));
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return true;
    }
}
