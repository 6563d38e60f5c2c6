/*
 * Feeds an expandable list of customer-return items grouped by integer keys: listDataHeader gives
 * the group order, and each key looks up that group's item list in listDataChild. Group rows show
 * a fixed label for group position 0 and the group's child count. Child rows show a 1-based item
 * number, the item title and the return reason. Both collections are held by reference, so every
 * header key must be present in the child map; a missing key makes the map return null and the
 * chained list call throw.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.dao.entities.CReturnItemDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.List;
import java.util.Map;

public class CReturnsExpandablePackageListAdapter extends BaseExpandableListAdapter {

    private Context context;

    /**
     * Group position that gets the checked-out label in getGroupView; getGroup also returns this
     * value for every position.
     */
    private static final int CHECKED_OUT = 0;

    private List<Integer> listDataHeader;

    /**
     * Keyed by the header values, not by group position; each list's order sets the child
     * positions within its group.
     */
    private Map<Integer, List<CReturnItemDetails>> listDataChild;

    /**
     * Constructor that sets context, group and child items lists
     */
    public CReturnsExpandablePackageListAdapter(Context context, List<Integer> listDataHeader,
            Map<Integer, List<CReturnItemDetails>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public CReturnItemDetails getChild(int groupPosition, int childPosition) {
        // Two-step lookup: group position to header key through listDataHeader, then key to item
        // list through listDataChild, then index by child position.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so they repeat across groups and are not stable,
        // matching hasStableIds returning false.
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // A single child type means any recycled child view has the child layout and can be
        // rebound.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.creturn_checkout_listitem_child, null);
        }

        TextView tvItemHeader = (TextView) convertView.findViewById(R.id.creturn_checkout_listitem_item_header);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.creturn_checkout_listitem_description);
        TextView tvChildReturnReason = (TextView) convertView
                .findViewById(R.id.creturn_child_listitem_return_reason);

        // The number is 1-based: child position 0 shows quantity 1 and position 2 shows 3; the
        // same value picks the plural form and fills the format.
        tvItemHeader.setText(context.getResources().getQuantityString(R.plurals.returns_tab_customer_item_number,
                (childPosition + 1), (childPosition + 1)));

        // Each getChild call repeats the full two-map lookup.
        tvDescription.setText(getChild(groupPosition, childPosition).getItemTitle());

        tvChildReturnReason.setText(getChild(groupPosition, childPosition).getReturnReason());

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns 0 for any position, not the header key.
        return CHECKED_OUT;
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Only group position 0 gets a label; any other group sets null text on its name view.
        String checkedOutText = null;
        if (groupPosition == CHECKED_OUT) {
            checkedOutText = ResUtils.getString(R.string.creturn_check_out_added_to_check_out);
        }
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_package_group, null);
        }

        TextView tvGroupName = (TextView) convertView.findViewById(R.id.package_group_name);
        TextView tvPackagesCount = (TextView) convertView.findViewById(R.id.package_group_packages_count);
        tvGroupName.setText(checkedOutText);
        // Shows this group's child count, for example 3 items gives "3".
        tvPackagesCount.setText(String.valueOf(getChildrenCount(groupPosition)));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
