/*
 * Displays a list of string resources by their resolved text, while getItemId returns the original
 * resource ID for the row's text. The map is built in the constructor from the same ids that
 * supply the display strings.
 */
package com.amazon.trans.storeapp.adapters.home;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.amazon.trans.storeapp.util.ResUtils;

import java.util.HashMap;

public class ArrayListAdapter extends ArrayAdapter<String> {
    /**
     * Maps the displayed text back to its resource ID; if two ids resolve to the same text, the
     * later one in the array wins.
     */
    final HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

    public ArrayListAdapter(Context context, int textViewResourceId,
        int[] objects) {
        super(context, textViewResourceId, toResStringArray(objects));

        for (int i = 0; i < objects.length; ++i) {
            mIdMap.put(ResUtils.getString(objects[i]), objects[i]);
        }
    }

    private static String[] toResStringArray(int[] objects) {
        String[] stringArray = new String[objects.length];

        for (int i = 0; i < objects.length; ++i) {
            stringArray[i] = ResUtils.getString(objects[i]);
        }

        return stringArray;
    }

    @Override
    public long getItemId(int position) {
        String item = getItem(position);
        // Looks the ID up through the displayed string, so a row's ID stays the same however the
        // list is ordered.
        return mIdMap.get(item);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
