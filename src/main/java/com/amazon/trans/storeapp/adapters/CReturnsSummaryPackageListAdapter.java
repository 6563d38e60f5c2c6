package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.dao.entities.CReturnItemDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.List;

/**
 * Lists the item details of packages that share one RMA id, one row per item, numbered from 1.
 */
public class CReturnsSummaryPackageListAdapter extends BaseAdapter {

    private List<CReturnItemDetails> detailsOfPackagesWithSameRmaId;

    private Context context;

    /**
     * Constructor that Sets context and list of items to be shown in CReturns Package summary screen
     */
    public CReturnsSummaryPackageListAdapter(Context context, List<CReturnItemDetails> detailsOfPackagesWithSameRmaId) {
        this.detailsOfPackagesWithSameRmaId = detailsOfPackagesWithSameRmaId;
        this.context = context;
    }

    /**
     * @return number of item details shown
     */
    @Override
    public final int getCount() {
        return detailsOfPackagesWithSameRmaId.size();
    }

    /**
     * returns the item details at a particular position
     */
    @Override
    public final CReturnItemDetails getItem(int position) {
        return detailsOfPackagesWithSameRmaId.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * returns the view for a specific item. Sets the item header, title and return reason
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // check if view is null else reuse else inflate the view
        if (convertView == null) {
            // No holder is kept here, so every bind repeats the three findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_customer_returns_child, parent, false);
        }

        TextView tvItemHeader = (TextView) convertView.findViewById(R.id.customer_returns_child_listitem_item_header);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.customer_returns_child_listitem_description);
        CReturnItemDetails cReturnItemDetails = detailsOfPackagesWithSameRmaId.get(position);
        TextView tvChildReturnReason = (TextView) convertView
                .findViewById(R.id.customer_returns_child_listitem_return_reason);

        // Position 0 shows as item 1, and the same number picks the plural form.
        tvItemHeader.setText(context.getResources().getQuantityString(R.plurals.returns_tab_customer_item_number,
                (position + 1), (position + 1)));

        tvDescription.setText(cReturnItemDetails.getItemTitle());

        // The reason is appended directly to the header string, so any separator has to be part of
        // that string. A null reason makes concat throw.
        tvChildReturnReason.setText(ResUtils.getString(R.string.page_customer_returns_listitem_return_reason_hdr)
                .concat(cReturnItemDetails.getReturnReason()));

        return convertView;
    }

}
