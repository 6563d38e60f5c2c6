/*
 * Response holding a list of PaymentAdvice and made Comparable by that list: null cases first,
 * then the list's own compareTo if it has one, else equality and hash codes.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class GetPaymentAdviceResponse implements Comparable<GetPaymentAdviceResponse>{
    private List<PaymentAdvice> paymentAdviceList;

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compareTo(GetPaymentAdviceResponse o) {
        // null sorts after any response; null lists sort before non-null lists
        if (o == null) {
            return -1;
        }
        if (o == this) {
            return 0;
        }
        List<PaymentAdvice> paymentAdviceList = getPaymentAdviceList();
        List<PaymentAdvice> otherPaymentAdviceList = o.getPaymentAdviceList();
        // The same list reference, including two null lists, compares as 0.
        if (paymentAdviceList == otherPaymentAdviceList) {
            return 0;
        }
        if (paymentAdviceList == null) {
            return -1;
        }
        if (otherPaymentAdviceList == null) {
            return 1;
        }
        // Standard JDK lists such as ArrayList do not implement Comparable, so they skip this
        // branch and go to the equality check.
        if (paymentAdviceList instanceof Comparable) {
            return ((Comparable) paymentAdviceList).compareTo(otherPaymentAdviceList);
        }
        // Equal lists return 0 at once; unequal lists whose hash codes happen to match also reach
        // the final return 0 and compare as equal.
        if (!paymentAdviceList.equals(otherPaymentAdviceList)) {
            // lists are not comparable, so fall back to hash codes
            int hashCode = paymentAdviceList.hashCode();
            int otherHashCode = otherPaymentAdviceList.hashCode();
            if (hashCode < otherHashCode) {
                return -1;
            }
            if (hashCode > otherHashCode) {
                return 1;
            }
        }
        return 0;
    }
}
