/*
 * Lombok data holder for one ranked associate, carrying masked and unmasked tags with commission
 * and points.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class TopPerformedAssociateDetails {

    /**
     * Boxed types here may be null, unlike the primitive fields in the other holders.
     */
    private Integer rank;

    private String maskedAssociateTag;

    private String associateTag;

    private BigDecimal commissionEarned;

    private Long pointsEarned;
}
