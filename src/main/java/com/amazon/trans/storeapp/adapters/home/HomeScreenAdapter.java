/*
 * Builds the home screen as one row per section, each row holding its own nested list. The nested
 * list's entries come from the section's sub-item resource ids through ArrayListAdapter.
 */
package com.amazon.trans.storeapp.adapters.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amazon.trans.storeapp.appconfig.HomeSectionItem;
import com.amazon.trans.storeapp.easy.R;

public class HomeScreenAdapter extends ArrayAdapter<HomeSectionItem> {

    private final Context context;

    private final HomeSectionItem[] sectionItems;

    public HomeScreenAdapter(Context context, HomeSectionItem[] sectionItems) {
        super(context, R.layout.listitem_home_section, sectionItems);
        this.context = context;
        this.sectionItems = sectionItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items are read from the array given to the constructor, the same array passed to the
        // superclass.
        HomeSectionItem homeSectionItem = sectionItems[position];

        LayoutInflater inflater = (LayoutInflater)context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is not used, so each bind builds a
        // fresh nested list and adapter.
        View homeSectionListItem = inflater.inflate(
            R.layout.listitem_home_section, parent, false);

        ListView list = (ListView)homeSectionListItem
            .findViewById(R.id.listItem_home_section_list);

        list.setAdapter(new ArrayListAdapter(context,
            R.layout.listitem_home_section_listitem_child, homeSectionItem
                .getSubItemList()));

        return homeSectionListItem;
    }
}
