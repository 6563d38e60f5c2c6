/*
 * Caches the four text views of one detailed-earnings row for reuse.
 */
package com.amazon.trans.storeapp.adapters.udaan;

import android.widget.TextView;

class DetailEarningHolder {
    TextView timeRange;
    TextView negativeEarning;
    TextView positiveEarning;
    TextView totalEarning;
}
