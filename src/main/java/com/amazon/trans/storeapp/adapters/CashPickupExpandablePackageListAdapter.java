/*
 * Supplies an expandable list of cash-on-delivery packages, grouped by string resource ids held in
 * listDataHeader; each id keys its packages in listDataChild and also gives the group's label.
 * Child rows show a tracking id and find that package's amount by scanning the fragment's package
 * list. Group rows show a delivered or picked-up title with a package count and a total, both read
 * from the same fragment rather than from the child map. The fragment is therefore shared state
 * that must already hold the matching packages and totals when rows are bound.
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
import com.amazon.trans.storeapp.fragments.CashPickupListFragment;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.List;
import java.util.Map;

public class CashPickupExpandablePackageListAdapter extends BaseExpandableListAdapter {
    private Context context;

    private CashPickupListFragment cashPickupListFragment;

    /**
     * Keyed by the same resource ids that listDataHeader holds.
     */
    private Map<Integer, List<Package>> listDataChild;

    private List<Integer> listDataHeader;

    public CashPickupExpandablePackageListAdapter(Context context, List<Integer> listDataHeader,
            Map<Integer, List<Package>> listDataChild, CashPickupListFragment cashPickupListFragment) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
        this.cashPickupListFragment = cashPickupListFragment;
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Returns only the tracking id; getChildView matches it against the fragment's packages to
        // find the amount.
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getTrackingId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        final String childText = getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_package_cash_pickup, null);
        }
        TextView txtListChild = (TextView) convertView.findViewById(R.id.cash_package_item_packages_id);
        TextView txtCashValue = (TextView) convertView.findViewById(R.id.cash_package_item_cash_value);
        txtListChild.setText(childText);
        // Linear scan of all fragment packages on each bind. If several share the tracking id, the
        // last match's amount is shown; with no match the amount view is left untouched.
        for (Package pack : cashPickupListFragment.getPackages()) {
            if (pack.getTrackingId().equals(childText)) {
                // The show_money format gets the currency first and the value as text, for example
                // a value of 12.5 becomes "12.5".
                txtCashValue.setText(String.format(ResUtils.getString(R.string.show_money), pack.getAmount()
                        .getCurrency(), String.valueOf(pack.getAmount().getValue())));
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Each header entry is a string resource id, resolved to text here.
        return ResUtils.getString(listDataHeader.get(groupPosition));
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_package_group, null);
        }

        TextView tvGroupName = (TextView) convertView.findViewById(R.id.package_group_name);
        TextView tvAmountValue = (TextView) convertView.findViewById(R.id.package_group_packages_count);

        tvGroupName.setTypeface(null, Typeface.BOLD);
        tvGroupName.setText(headerTitle);

        // The branch is chosen by comparing the resolved title text with the delivered string; any
        // other header takes the picked-up branch, whatever its id.
        if (tvGroupName.getText().equals(ResUtils.getString(R.string.delivered_to_customer))) {
            // The title is rebuilt with the size of the fragment's delivery list; for example 4
            // packages fills cash_pickup_count with the delivered text and "4".
            tvGroupName.setText(String.format(ResUtils.getString(R.string.cash_pickup_count),
                    ResUtils.getString(R.string.delivered_to_customer),
                    String.valueOf(cashPickupListFragment.getDeliveryPackages().size())));
            // In this adapter the second text view of the shared group layout shows the fragment's
            // delivery total, not a count.
            tvAmountValue.setText(String.valueOf(cashPickupListFragment.getDeliveryAmount()));
        } else {
            tvGroupName.setText(String.format(ResUtils.getString(R.string.cash_pickup_count),
                    ResUtils.getString(R.string.pickedup_by_customer),
                    String.valueOf(cashPickupListFragment.getPickupPackages().size())));
            tvAmountValue.setText(String.valueOf(cashPickupListFragment.getPickupAmount()));
        }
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
