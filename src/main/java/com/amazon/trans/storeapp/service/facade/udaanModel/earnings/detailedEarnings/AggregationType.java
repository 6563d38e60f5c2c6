/*
 * Lists how grouped earnings are combined; summing is the only option.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

public enum AggregationType {
    SUM
}
