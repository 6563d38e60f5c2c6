/*
 * Per-order earnings row in which commissions, unit counts and status are all strings, so any
 * arithmetic on them needs parsing first.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings;

import lombok.Data;

@Data
public class OrderItemEarning {
    private String commissions;
    private String deliveryStatus;
    private String ncb;
    private String orderDate;
    private String orderId;
    private String productName;
    private String returnUnits;
    private String shippedUnits;
}
