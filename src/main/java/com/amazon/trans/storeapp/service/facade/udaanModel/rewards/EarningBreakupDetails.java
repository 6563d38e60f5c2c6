/*
 * Holds one labelled amount in an earnings breakup; the explicit two-argument constructor means
 * the class has no no-argument constructor.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;
import lombok.Data;

@Data
public class EarningBreakupDetails {
    private String description;
    private BigDecimal amount;

    public EarningBreakupDetails(String description, BigDecimal amount) {
        this.description = description;
        this.amount = amount;
    }
}
