/*
 * Lombok data holder for device eligibility status, a standard value and remaining grace period,
 * which is 0 when unset.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class EligibilityStatusDetails {
    private String deviceEligibilityStatus;
    private String standardValue;
    private int gracePeriodLeft;
}
