/*
 * Renders a grouped package list whose child rows are bound to scanned items supplied by a
 * subclass through getScannedPackages. For each child, getChild from the parent adapter gives a
 * tracking id, which is matched against those items; the match's scan status picks between a
 * selected and a plain row layout, and its package type decides whether the store location line
 * and a special box image appear. Group rows show the title in bold with the group's child count.
 * A subclass only has to supply the scanned items, and that list is read again every time a child
 * row is drawn.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.constants.PackageScanStatus;
import com.amazon.trans.storeapp.constants.PackageType;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageListItem;
import com.amazon.trans.storeapp.easy.R;

import java.util.HashMap;
import java.util.List;

/**
 * Custom adapter for display expandable package listView with support for PackageList fragments
 * 
 */
public abstract class ExpandablePackageListAdapterWithListFragment extends ExpandablePackageListAdapter {

    /**
     * Held here because both view methods get the layout inflater from this context's system
     * services.
     */
    private Context context;

    /**
     * Searched on every child row render, so a subclass should return the current list; a child
     * whose tracking id has no match here is left unbound.
     */
    public abstract List<PackageListItem> getScannedPackages();

    public ExpandablePackageListAdapterWithListFragment(Context context, List<Integer> expandableListTitle,
            HashMap<Integer, List<Package>> expandableListDetail) {
        super(context, expandableListTitle, expandableListDetail);
        this.context = context;
    }

    @Override
    public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Must be non-null, since equals is called on it against each scanned item's tracking id.
        String packageTrackingId = getChild(listPosition, expandedListPosition);
        int resourceToBeLoaded;
        // Remains convertView when no scanned item matches, so in that case the view passed in is
        // returned as it came.
        View returnLoadedResource = convertView;

        PackageListItem selectedPackageDetails = null;
        // Linear search where the first item with an equal tracking id wins, so later duplicates
        // in the list are never used.
        for (PackageListItem packageDetail : this.getScannedPackages()) {
            if (packageTrackingId.equals(packageDetail.getPackageScan().getTrackingId())) {
                selectedPackageDetails = packageDetail;
                break;
            }
        }

        if (selectedPackageDetails != null) {
            // Five statuses (SCANNED, LOST, MISSING, REJECT, HOLD) get the selected layout; any
            // other status falls to the plain item layout.
            if (selectedPackageDetails.getScanStatus().equals(PackageScanStatus.SCANNED)
                    || selectedPackageDetails.getScanStatus().equals(PackageScanStatus.LOST)
                    || selectedPackageDetails.getScanStatus().equals(PackageScanStatus.MISSING)
                    || selectedPackageDetails.getScanStatus().equals(PackageScanStatus.REJECT)
                    || selectedPackageDetails.getScanStatus().equals(PackageScanStatus.HOLD)) {
                resourceToBeLoaded = R.layout.item_package_selected;
            } else {
                resourceToBeLoaded = R.layout.item_package;
            }
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh view is inflated on each match, whatever layout convertView held.
            returnLoadedResource = layoutInflater.inflate(resourceToBeLoaded, null);
            TextView storeId = (TextView) returnLoadedResource.findViewById(R.id.package_item_store_id);
            String storeIdValue = selectedPackageDetails.getPackageScan().getLocation();
            storeId.setText(storeIdValue);
            final TextView pacName = (TextView) returnLoadedResource.findViewById(R.id.package_item_packages_id);
            pacName.setText(packageTrackingId);

            // The store location line is shown only for CRETURNS packages and removed from the
            // layout for every other type.
            if (selectedPackageDetails.getPackageScan().getPackageType() != PackageType.CRETURNS) {
                storeId.setVisibility(View.GONE);

            } else {
                // The CRETURNS box image is set only on the plain layout; the selected layout
                // keeps the image it already has.
                if (resourceToBeLoaded == R.layout.item_package) {
                    final ImageView pacImage = (ImageView) returnLoadedResource.findViewById(R.id.package_item_package_image);
                    pacImage.setImageResource(R.drawable.box_creturns);
                }
                storeId.setVisibility(View.VISIBLE);
            }

        }

        return returnLoadedResource;

    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View groupView;

        // groups without packages are shown as an empty row
        if (getChildrenCount(listPosition) > 0) {
            // The cast requires getGroup to return a String for this position.
            String listTitle = (String) getGroup(listPosition);
            groupView = layoutInflater.inflate(R.layout.item_package_group, null);
            TextView groupName = (TextView) groupView.findViewById(R.id.package_group_name);
            TextView packagesCount = (TextView) groupView.findViewById(R.id.package_group_packages_count);
            groupName.setTypeface(null, Typeface.BOLD);
            groupName.setText(listTitle);
            // Shows the number of children, e.g. a group holding 3 packages displays "3".
            packagesCount.setText(String.valueOf(getChildrenCount(listPosition)));
        } else {
            groupView = layoutInflater.inflate(R.layout.blank_layout, null);
        }

        return groupView;
    }

}
