/*
 * Holds a periodic earnings query whose interval and aggregation type are plain strings, not
 * checked against the enums.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

import lombok.Builder;
import lombok.Data;

import java.util.List;

@Data
@Builder
public class AssociatePeriodicEarningsInput {
    List<String> aggregationIntervals;
    String aggregationType;
    private long startDate;
    private long endDate;
}
