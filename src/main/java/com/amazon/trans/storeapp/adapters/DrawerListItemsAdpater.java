package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.constants.DrawerItems;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.List;

/**
 * Navigation drawer rows. Entries are matched to DrawerItems by their localized text, not by
 * position.
 */
public class DrawerListItemsAdpater extends BaseAdapter {

    private final Context context;

    private static final String TAG = DrawerListItemsAdpater.class.getSimpleName();

    private List<String> drawerItems;

    public DrawerListItemsAdpater(Context context, List<String> drawerItems) {
        Log.d(TAG, "in constructor of DrawerListItemsAdpater");
        this.context = context;
        this.drawerItems = drawerItems;
    }

    /**
     * Adds an icon aligned to the row's right edge, with the menu item vertical padding above and
     * below it.
     */
    private void addImageToText(View convertView, int imgResourceId) {
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.drawer_list_item);
        ImageView imageView = new ImageView(this.context);

        imageView.setImageResource(imgResourceId);
        imageView.setPadding(0, (int) ResUtils.getDimen(R.dimen.menu_item_vertical_padding), 0,
                (int) ResUtils.getDimen(R.dimen.menu_item_vertical_padding));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageView.setLayoutParams(layoutParams);
        rl.addView(imageView);
    }

    @Override
    public int getCount() {
        return drawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.drawer_list_item, null);
        }

        if (drawerItems != null) {
            TextView tv = (TextView) convertView.findViewById(R.id.drawer_list_item_text_view);
            // The colour is only ever set, never reset, so a recycled row keeps grey text if it
            // last showed one of these entries.
            if (ResUtils.getString(DrawerItems.DEBUG_INFO.getItemText()).equals(drawerItems.get(position))
                    || ResUtils.getString(DrawerItems.FEEDBACK.getItemText()).equals(drawerItems.get(position))) {
                tv.setTextColor(ResUtils.getColor(R.color.darkgray));
            }
            if (ResUtils.getString(DrawerItems.ITINERARY.getItemText()).equals(drawerItems.get(position))) {
                // A new ImageView is added on every bind of this entry, including a recycled row
                // that already holds one.
                addImageToText(convertView, R.drawable.calendar);
            }
            tv.setText(drawerItems.get(position));
        }

        return convertView;
    }

}
