/*
 * Mutable pair of long values with Lombok accessors; the two-argument constructor takes endDate
 * before startDate.
 */
package com.amazon.trans.storeapp.dao.entities;

import lombok.Data;

@Data
public class DateRange {
    private long endDate;
    private long startDate;

    public DateRange() {
    }

    public DateRange(final long endDate, final long startDate) {
        this.endDate = endDate;
        this.startDate = startDate;
    }
}
