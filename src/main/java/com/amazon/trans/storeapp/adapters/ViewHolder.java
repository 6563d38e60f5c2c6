package com.amazon.trans.storeapp.adapters;

import android.widget.TextView;

/**
 * This class is used to hold views for Each ListView on the basis of the
 * id initializations in the row layout used to display an item. It replaces the
 * repeated findViewById call and stores them as class members
 */
class ViewHolder {
    /**
     * Filled once when a row is inflated, then reused each time the row is recycled.
     */
    TextView customerNameTextView;
    TextView rmaIdTextView;
    TextView noOfItemsTextView;
}
