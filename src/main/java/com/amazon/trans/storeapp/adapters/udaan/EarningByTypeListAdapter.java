/*
 * Binds order-item earnings to rows showing date, order id, product, shipped units, delivery
 * status, commissions and returns. The row's views are cached in an EarningByTypeOrderItemHolder
 * stored as the tag. Unlike EarningListAdapter, it treats each order date as a number and formats
 * it through EarningDateUtils.epochToDate before showing it. resetEarningsData clears the data and
 * refreshes the list.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.udaan.earnings.EarningDateUtils;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.OrderItemEarning;

import java.util.ArrayList;

public class EarningByTypeListAdapter extends ArrayAdapter<OrderItemEarning> {

    private final Context context;
    int layoutResourceId;
    /**
     * The pattern passed with every row's order date to EarningDateUtils.epochToDate.
     */
    private String DATE_FORMAT = "dd-MM-yyyy";
    private ArrayList<OrderItemEarning> orderItemEarnings;


    public EarningByTypeListAdapter(Context context, int layoutResourceId, ArrayList<OrderItemEarning> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.orderItemEarnings = data;

    }

	@Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        EarningByTypeOrderItemHolder holder = null;

        if (view == null) {
            // The context must be an Activity, since it is cast to one to get the inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new EarningByTypeOrderItemHolder();
            holder.orderDate = (TextView) view.findViewById(R.id.order_date);
            holder.orderId = (TextView) view.findViewById(R.id.order_id);
            holder.productName = (TextView) view.findViewById(R.id.product_name);
            holder.shippedUnits = (TextView) view.findViewById(R.id.shipped_units);
            holder.deliveryStatus = (TextView) view.findViewById(R.id.delivery_status);
            holder.commissions = (TextView) view.findViewById(R.id.commissions);
            holder.returnUnits = (TextView) view.findViewById(R.id.return_units);

            // Keeping the holder as the tag lets recycled rows skip the view lookups.
            view.setTag(holder);
        } else {
            holder = (EarningByTypeOrderItemHolder) view.getTag();
        }

        if (orderItemEarnings != null) {
            OrderItemEarning orderItemEarning = orderItemEarnings.get(position);
            // The order date string must parse as a long. Long.parseLong throws
            // NumberFormatException for a null, empty or non-numeric value, and that stops the
            // whole row from binding.
            holder.orderDate.setText(EarningDateUtils.epochToDate(Long.parseLong(orderItemEarning.getOrderDate()), DATE_FORMAT));
            holder.orderId.setText(orderItemEarning.getOrderId());

            holder.productName.setText(orderItemEarning.getProductName());
            holder.shippedUnits.setText(orderItemEarning.getShippedUnits());
            holder.deliveryStatus.setText(orderItemEarning.getDeliveryStatus());
            holder.commissions.setText(orderItemEarning.getCommissions());
            holder.returnUnits.setText(orderItemEarning.getReturnUnits());


        }

        return view;
    }

    public void resetEarningsData() {
        // Empties the adapter's items, then notifyDataSetChanged prompts the list to redraw with
        // no rows.
        this.clear();
        this.notifyDataSetChanged();
    }

}
