/*
 * Mutable category string paired with a BigDecimal reimbursement amount.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class Reimbursement {
    private String category;
    private BigDecimal amount;
}
