/*
 * Holds a start date and an end date, set through the Lombok setters.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings;

import lombok.Data;

@Data
public class TimeRange {

    private long startDate;
    private long endDate;

}
