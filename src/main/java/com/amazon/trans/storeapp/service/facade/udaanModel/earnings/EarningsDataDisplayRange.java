/*
 * Start and end dates kept as plain strings; nothing here parses or checks them.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.earnings;

import lombok.Data;

@Data
public class EarningsDataDisplayRange {
    private String startDate;
    private String endDate;
}
