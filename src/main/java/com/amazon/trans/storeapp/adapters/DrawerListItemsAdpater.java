/*
 * Binds the drawer menu rows, each a plain string label. A text view's original colours are stored
 * in its tag at inflation, so a recycled row can get them back unless its label matches the
 * debug-info or feedback text, which is drawn in grey. An icon view tagged with TAG is removed on
 * every bind and added again only for the itinerary row, so recycled rows never keep or duplicate
 * it.
 */
package com.amazon.trans.storeapp.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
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
     * Appends an ImageView aligned to the row's right edge, with top and bottom padding from the
     * menu dimension. Its TAG tag lets getView find it and remove it later.
     */
    private void addImageToText(View convertView, int imgResourceId) {
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.drawer_list_item);
        ImageView imageView = new ImageView(this.context);

        imageView.setTag(TAG);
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
            TextView defaultTv = (TextView) convertView.findViewById(R.id.drawer_list_item_text_view);
            // Saves the inflated ColorStateList so the else branch below can restore it after the
            // row was shown in grey.
            defaultTv.setTag(defaultTv.getTextColors());
        }

        if (drawerItems != null) {
            TextView tv = (TextView) convertView.findViewById(R.id.drawer_list_item_text_view);
            // These entries are shown in grey; other entries get the row's original colour back.
            if (ResUtils.getString(DrawerItems.DEBUG_INFO.getItemText()).equals(drawerItems.get(position))
                    || ResUtils.getString(DrawerItems.FEEDBACK.getItemText()).equals(drawerItems.get(position))) {
                tv.setTextColor(ResUtils.getColor(R.color.darkgray));
            } else {
                tv.setTextColor((ColorStateList) tv.getTag());
            }
            // findViewWithTag searches the row's view tree for an icon added by addImageToText.
            View calendarIcon = convertView.findViewWithTag(TAG);
            if (calendarIcon != null) {
                ((ViewGroup) calendarIcon.getParent()).removeView(calendarIcon);
            }
            if (ResUtils.getString(DrawerItems.ITINERARY.getItemText()).equals(drawerItems.get(position))) {
                // Any icon from an earlier bind of this row was removed above, so only one is shown.
                addImageToText(convertView, R.drawable.calendar);
            }
            tv.setText(drawerItems.get(position));
        }

        return convertView;
    }

}
