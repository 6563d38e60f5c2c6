/*
 * Lists checked-out packages as rows showing the customer name and tracking id beside a grey
 * checked-package icon. The adapter reads the caller's list reference directly, so a null list
 * gives zero rows, null items and an id of 0.
 */
package com.amazon.trans.storeapp.adapters.v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.easy.R;

import java.util.List;

public class CheckedOutPackagesAdapter extends BaseAdapter {

    public static final String TAG = CheckedOutPackagesAdapter.class.getSimpleName();
    private final Context context;
    /**
     * Assigned only in the constructor and read by every method.
     */
    private List<TrackingIdDetails> trackingIdList;

    public CheckedOutPackagesAdapter(Context context, List<TrackingIdDetails> trackingIdList) {
        this.context = context;

        this.trackingIdList = trackingIdList;
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return trackingIdList == null ? 0 : trackingIdList.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public TrackingIdDetails getItem(int position) {
        return trackingIdList == null ? null : trackingIdList.get(position);
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids come from the entry's hashCode, so equal entries get the same id.
        return trackingIdList == null ? 0 : trackingIdList.get(position).hashCode();
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is not used, so each row starts from
        // the layout's defaults.
        View v = LayoutInflater.from(context).inflate(R.layout.item_packages_with_icon, null);
        if (this.trackingIdList != null) {
            TrackingIdDetails trackingId = this.trackingIdList.get(position);
            final TextView receiverTv = (TextView) v.findViewById(R.id.package_icon_item_packages_receiver);
            final TextView trackingIdTv = (TextView) v.findViewById(R.id.package_icon_item_packages_id);
            final ImageView iconIV = (ImageView) v.findViewById(R.id.package_icon_image);
            // A null entry leaves the inflated row with the layout's default icon and text.
            if (trackingId != null) {
                // Add the package icon color
                iconIV.setImageDrawable(context.getResources().getDrawable(R.drawable.checked_pkg_grey));

                receiverTv.setText(trackingId.getCustomerName());
                trackingIdTv.setText(trackingId.getTrackingId());
            }
        }
        return v;
    }
}
