/*
 * Marks a payment advice request as an approval, adding a type check in front of the ordering
 * inherited from PaymentAdviceRequest.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@ToString
public class ApprovePaymentAdviceRequest extends PaymentAdviceRequest {

    /**
     * Returns -1 for null and 0 for the same instance. Returns 1 when the other request is not an
     * approval request, so this one sorts after it. Only two approval requests reach the
     * superclass comparison.
     */
    @Override
    public int compareTo(PaymentAdviceRequest other) {
        if (other == null) {
            return -1;
        }
        if (other == this) {
            return 0;
        }
        if (!(other instanceof ApprovePaymentAdviceRequest)) {
            return 1;
        }
        return super.compareTo(other);
    }

}
