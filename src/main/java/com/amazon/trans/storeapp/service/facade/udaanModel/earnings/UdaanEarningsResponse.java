/*
 * Earnings response combining an associate tag, a display date range and an array of order rows.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings;

import lombok.Data;

@Data
public class UdaanEarningsResponse {
    private String associateTag;
    private EarningsDataDisplayRange earningsDataDisplayRange;
    /**
     * Lombok's generated equals compares this array element by element rather than by reference.
     */
    private OrderItemEarning[] associateEarnings;
}
