/*
 * Pairs a time range with per-item earnings; with no builder, it is created with the no-argument
 * constructor and filled through the Lombok setters.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.OrderItemEarning;
import lombok.Data;

import java.util.List;

@Data
public class EarningByEventTypeResponse {
    private TimeRange timeRange;
    private List<OrderItemEarning> associateEarnings;
}
