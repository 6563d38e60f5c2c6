/*
 * Lombok data holder grouping new-customer bounty details with commission details in one earnings
 * result.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.Data;

@Data
public class SearchAssociateAggregatedEarningsOutput {
    private NewCustomerBountyDetails newCustomerBountyDetails;
    private CommissionDetails commissionDetails;

}
