package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * A flat list of customer return packages. Each row shows the dropper name, the tracking id and,
 * when custom attributes are present, an item count.
 */
public class CReturnsPackageListAdapter extends BaseAdapter {
    private static final String TAG = CReturnsPackageListAdapter.class.getSimpleName();

    private List<Package> returnPackagesList;

    private Context context;

    /**
     * Constructor that Sets context and list of items to be shown in Customer returns
     */
    public CReturnsPackageListAdapter(Context context, List<Package> returnPackagesList) {
        this.returnPackagesList = returnPackagesList;
        this.context = context;
    }

    /**
     * @return size of the list of return packages
     */
    @Override
    public final int getCount() {
        return returnPackagesList.size();
    }

    /**
     * returns the return package at a particular position
     */
    @Override
    public final Package getItem(int position) {
        return returnPackagesList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * returns the view for a specific return package. Sets the customer name, RMA id and number of items
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // holder pattern to avoid unnecessary findViewById calls if view is being
        // reused
        ViewHolder holder;

        // check if view is null else reuse else inflate the view
        if (convertView == null) {
            // Passing the parent with false applies the row's layout params without attaching the
            // row. The list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_customer_returns, parent, false);
            holder = new ViewHolder();
            holder.customerNameTextView = (TextView) convertView
                    .findViewById(R.id.customer_returns_listitem_customer_name);
            holder.rmaIdTextView = (TextView) convertView.findViewById(R.id.customer_returns_listitem_rma_id);
            holder.noOfItemsTextView = (TextView) convertView.findViewById(R.id.customer_returns_listitem_no_of_items);
            // The holder is stored as the tag so a recycled row skips the three findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Package returnPackage = returnPackagesList.get(position);

        // Every package must have non-null dropper info, or binding its row throws.
        holder.customerNameTextView.setText(returnPackage.getDropperInfo().getDropperName());
        holder.rmaIdTextView.setText(returnPackage.getTrackingId());

        // Without custom attributes the count text is cleared, so a recycled row does not keep the
        // previous package's count.
        if (returnPackage.getCustomAttributes() != null) {
            // Stays 0 when the parsed attributes are null, which gives the zero plural form.
            int numberOfPackages = 0;
            JsonParser customAttribute = new JsonParser();
            JsonElement customAttributes = customAttribute.parse(returnPackage.getCustomAttributes());
            if (customAttributes != null) {
                numberOfPackages = JsonUtils.getNoOfItems(customAttributes.getAsJsonObject());
            }
            holder.noOfItemsTextView
                    .setText(context.getResources().getQuantityString(
                            R.plurals.customer_returns_listitem_no_of_packages_from_customer, numberOfPackages,
                            numberOfPackages));
        } else {
            holder.noOfItemsTextView.setText("");
        }

        return convertView;
    }

    /**
     * This only swaps the backing list. notifyDataSetChanged must follow for the list to redraw.
     */
    public final void updateData(List<Package> filteredList) {
        this.returnPackagesList = filteredList;
    }

}
