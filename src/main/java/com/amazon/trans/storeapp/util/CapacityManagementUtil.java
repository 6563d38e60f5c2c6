package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.amazon.trans.storeapp.easy.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The spinner array entries must be integer strings; they are parsed with Integer.parseInt.
 */
public class CapacityManagementUtil {

    /**
     * Sets up the spinner for the maximum number of packages and selects the given value, or the
     * last entry if the value is not listed.
     * 
     * @param context
     * @param v
     * @param containerMaxFreeShipWeight
     * @param deviceWidth
     * @param minSpinnerYPos
     * @return the configured spinner
     */
    public static Spinner setupMaxSpinner(final Context context, final View v,
            final int containerMaxFreeShipWeight, final int deviceWidth,
            final int minSpinnerYPos) {

        Spinner maxSpinner = (Spinner) v.findViewById(R.id.max_num_package);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.max_num_packages, android.R.layout.simple_spinner_dropdown_item);
        maxSpinner.setAdapter(adapter);

        // Matches on the string form, so 30 selects the entry "30". An unlisted value selects the
        // last entry.
        maxSpinner.setSelection(findPositionOrDefault(adapter, String.valueOf(
                (containerMaxFreeShipWeight)), adapter.getCount() - 1));
        return maxSpinner;
    }

    /**
     * Sets up the minimum number of boxes required to be attached to a container for it be
     * considered full. Only values below the selected maximum are offered.
     * 
     * @param context
     * @param v
     * @param maxSpinner
     * @param selectedThreshold
     * @param deviceWidth
     * @param minSpinnerYPos
     * @return the configured spinner
     */
    public static Spinner setupMinSpinner(final Context context, final View v,
            final Spinner maxSpinner, final int selectedThreshold, final int deviceWidth,
            final int minSpinnerYPos) {

        Spinner minSpinner = (Spinner) v.findViewById(R.id.min_num_package);

        // Reads the max spinner's current selection, so set up the max spinner first.
        int maxSpinnerVal = Integer.parseInt((String) maxSpinner.getSelectedItem());
        String[] mArr = context.getResources().getStringArray(R.array.min_num_packages);
        ArrayList<CharSequence> mList = new ArrayList<CharSequence>(Arrays.asList(mArr));
        ArrayList<CharSequence> filtered = new ArrayList<CharSequence>();
        for (CharSequence x : mList) {
            // Strictly less than: with max 10, the entry "10" is dropped and "5" is kept.
            if (Integer.parseInt((String) x) < maxSpinnerVal) {
                filtered.add(x);
            }
        }
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_spinner_dropdown_item, filtered);
        minSpinner.setAdapter(adapter);

        // Falls back to the first remaining entry when the threshold was filtered out or is not
        // listed.
        minSpinner.setSelection(findPositionOrDefault(adapter, String.valueOf(selectedThreshold),
                0));

        return minSpinner;
    }

    /**
     * Find the index of a given value in the adapter or the default index if not found
     * <p>
     * 
     * @param adapter
     *            the adapter to search
     * @param value
     *            the value to use
     * @param defaultValue
     *            the default value to return if not found
     * @return the index where found otherwise the default index
     */
    private static int findPositionOrDefault(final ArrayAdapter adapter, final String value,
            final int defaultValue) {
        final int position = adapter.getPosition(value);
        // getPosition returns -1 when the value is absent.
        return (-1 == position) ? defaultValue : position;
    }
}
