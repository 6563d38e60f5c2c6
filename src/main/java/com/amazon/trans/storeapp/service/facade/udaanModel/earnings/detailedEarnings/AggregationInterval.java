/*
 * Names the periods that earnings can be grouped by, including a custom range.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

public enum AggregationInterval {
    WEEK,
    MONTH,
    YEAR,
    CUSTOM
}
