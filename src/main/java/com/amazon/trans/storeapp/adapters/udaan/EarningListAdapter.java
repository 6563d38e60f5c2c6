/*
 * Binds order-item earnings to rows showing date, order id, product, shipped units, delivery
 * status, commissions and returns. The row's views are cached in an EarningOrderItemHolder set as
 * the tag. Every field, including the order date, goes into its view exactly as the model returns
 * it. resetEarningsData clears the data and refreshes the list.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.OrderItemEarning;

import java.util.ArrayList;

public class EarningListAdapter extends ArrayAdapter<OrderItemEarning> {

    private final Context context;
    int layoutResourceId;

    /**
     * The same list handed to the ArrayAdapter constructor; getView reads it by position.
     */
    private ArrayList<OrderItemEarning> orderItemEarnings;


    public EarningListAdapter(Context context, int layoutResourceId, ArrayList<OrderItemEarning> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.orderItemEarnings = data;

    }

	@Override
    public View getView(int position, View row, ViewGroup parent) {
        View view = row;
        EarningOrderItemHolder holder = null;

        if (view == null) {
            // The context must be an Activity, since it is cast to one for its inflater.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(layoutResourceId, parent, false);
            holder = new EarningOrderItemHolder();
            holder.orderDate = (TextView) view.findViewById(R.id.order_date);
            holder.orderId = (TextView) view.findViewById(R.id.order_id);
            holder.productName = (TextView) view.findViewById(R.id.product_name);
            holder.shippedUnits = (TextView) view.findViewById(R.id.shipped_units);
            holder.deliveryStatus = (TextView) view.findViewById(R.id.delivery_status);
            holder.commissions = (TextView) view.findViewById(R.id.commissions);
            holder.returnUnits = (TextView) view.findViewById(R.id.return_units);

            // The tag carries the holder, so a recycled row skips the findViewById calls.
            view.setTag(holder);
        } else {
            holder = (EarningOrderItemHolder) view.getTag();
        }

        // A null list leaves the row as inflated or as last bound.
        if (orderItemEarnings != null) {
            OrderItemEarning orderItemEarning = orderItemEarnings.get(position);
            // The order date is shown as the raw string, whereas EarningByTypeListAdapter parses
            // the same field into a formatted date.
            holder.orderDate.setText(orderItemEarning.getOrderDate());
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
        // clear() drops all items, and notifyDataSetChanged makes the attached list redraw empty.
        this.clear();
        this.notifyDataSetChanged();
    }

}
