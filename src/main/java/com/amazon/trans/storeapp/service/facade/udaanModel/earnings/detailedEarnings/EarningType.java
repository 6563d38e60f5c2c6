/*
 * Names the earnings categories a caller can pick, including a total.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

public enum EarningType {
    RETURNED,
    SHIPPED,
    TOTAL
}
