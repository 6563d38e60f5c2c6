/*
 * Shows packages grouped by status as one flat list of rows with customer name, tracking id,
 * location and a status icon. updateData flattens the map of PackageIconTag to packages into
 * PackageWithIcon entries, each built from a package and its map key, and the constructor calls
 * it, so the list is never null afterwards. getView reads those entries by position and inflates a
 * fresh row each time.
 */
package com.amazon.trans.storeapp.adapters.v2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.constants.v2.PackageIconTag;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.PackageWithIcon;
import com.amazon.trans.storeapp.easy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PackageListByScanAdapter extends BaseAdapter {

    public static final String TAG = PackageListByScanAdapter.class.getSimpleName();
    private final Context context;
    private List<PackageWithIcon> packageList;

    public PackageListByScanAdapter(Context context,
                                    Map<PackageIconTag, List<Package>> packages) {
        this.context = context;
        this.updateData(packages);
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return packageList == null ? 0 : packageList.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public PackageWithIcon getItem(int position) {
        return packageList == null ? null : packageList.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return packageList == null ? 0 : packageList.get(position).hashCode();
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Because the row is inflated fresh, a receiver view hidden with GONE for one package
        // never stays hidden for the next.
        View v = LayoutInflater.from(context).inflate(R.layout.item_packages_with_icon, null);
        if (this.packageList != null) {
            PackageWithIcon pkg = this.packageList.get(position);
            final TextView receiverTv = (TextView) v.findViewById(R.id.package_icon_item_packages_receiver);
            final TextView trackingIdTv = (TextView) v.findViewById(R.id.package_icon_item_packages_id);
            final TextView locationTv = (TextView) v.findViewById(R.id.package_icon_item_location_code);
            final ImageView iconIV = (ImageView) v.findViewById(R.id.package_icon_image);
            if (pkg != null) {
                // Add the package icon color
                if (PackageIconTag.CHECKED_IN.equals(pkg.getStatus()) || PackageIconTag.LOST.equals(pkg.getStatus()) || PackageIconTag.MISSING.equals(pkg.getStatus())) {
                    iconIV.setImageDrawable(context.getResources().getDrawable(R.drawable.box_ticked));
                }
                if (!TextUtils.isEmpty(pkg.getPackage().getCustomerName())) {
                    receiverTv.setText(pkg.getPackage().getCustomerName());
                } else {
                    receiverTv.setVisibility(View.GONE);
                }
                trackingIdTv.setText(pkg.getPackage().getTrackingId());
                String location = pkg.getPackage().getLocation();
                // An empty location leaves the layout's default text in place rather than clearing
                // it.
                if (!TextUtils.isEmpty(location)) {
                    locationTv.setText(location);
                }
            }
        }
        return v;
    }

    /**
     * Rebuilds the list from scratch, dropping earlier entries; order follows the map's entry
     * iteration order. A null map gives an empty list and a null package list under a key is
     * skipped, so {CHECKED_IN: [a, b], LOST: null} yields two rows, both built with CHECKED_IN. It
     * does not call notifyDataSetChanged itself.
     */
    public void updateData(Map<PackageIconTag, List<Package>> packages) {
        this.packageList = new ArrayList<>();
        if (packages != null) {
            for (Map.Entry<PackageIconTag, List<Package>> entry : packages.entrySet()) {
                if (entry.getValue() != null) {
                    for (Package pkg : entry.getValue()) {
                        PackageWithIcon pkgWithIcon = new PackageWithIcon(entry.getKey(), pkg);
                        packageList.add(pkgWithIcon);
                    }
                }
            }
        }
    }
}
