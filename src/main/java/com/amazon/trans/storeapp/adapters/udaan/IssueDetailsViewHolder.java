/*
 * Caches the eight text views of one issue row, so IssueListAdapter can rebind a recycled row
 * without lookups.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.widget.TextView;

class IssueDetailsViewHolder {
    TextView typeAndSubType;
    TextView status;
    TextView description;
    TextView createdDateTitle;
    TextView createdDateValue;
    TextView lastUpdatedTitle;
    TextView lastUpdatedValue;
    TextView referenceNumber;
}
