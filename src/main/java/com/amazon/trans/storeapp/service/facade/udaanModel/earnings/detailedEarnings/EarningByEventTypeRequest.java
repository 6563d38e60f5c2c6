/*
 * Requests earnings for one event type between a start date and an end date.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class EarningByEventTypeRequest {
    private long startDate;
    private long endDate;
    private String eventType;

}
