/*
 * Lombok data holder pairing a count of new customers with a commission amount.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class NewCustomerBountyDetails {
    private int newCustomerCount;
    private BigDecimal commission;
}
