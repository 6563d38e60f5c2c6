/*
 * Request pairing a string order date with a list of order entries.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings;

import java.util.List;

import lombok.Data;

@Data
public class MissedOrdersRequest {
    private String orderDate;
    private List<MissedOrder> ordersDetails;
}
