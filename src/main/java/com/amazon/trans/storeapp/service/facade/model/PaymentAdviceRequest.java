/*
 * Orders payment-advice requests by paymentAdviceId, then by accessPointId, so they can be sorted
 * or kept in sorted collections; Lombok's @Data adds accessors and field-based equals and
 * hashCode.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class PaymentAdviceRequest implements Comparable<PaymentAdviceRequest> {

	private String paymentAdviceId;
	private String accessPointId;

	@Override
	public int compareTo(PaymentAdviceRequest o) {
		 // A null argument gives -1, so a non-null request sorts ahead of null.
		 if (o == null) {
	            return -1;
	        }
		 if (o == this) {
	            return 0;
	    }
		 
		 Comparable l = this.getPaymentAdviceId();
		 Comparable r = o.getPaymentAdviceId();
		 // The reference check only skips the same object or two nulls; equal but distinct strings
		 // still reach compareTo and yield 0. A null id sorts before any non-null id.
		 if (l != r) {
	            if (l == null) {
	                return -1;
	            }
	            if (r == null) {
	                return 1;
	            }
	            if (l instanceof Comparable) {
	                int result = l.compareTo(r);
	                if (result != 0) {
	                    return result;
	                }
	            } else if (!l.equals(r)) {
	                int lh = l.hashCode();
	                int rh = r.hashCode();
	                if (lh < rh) {
	                    return -1;
	                }
	                if (lh > rh) {
	                    return 1;
	                }
	            }
	        }
		 // Reached only when the ids tie: ids "P1" and "P1" with access points "X" and null give
		 // 1.
		 l = this.getAccessPointId();
		 r = o.getAccessPointId();
		 if (l != r) {
	            if (l == null) {
	                return -1;
	            }
	            if (r == null) {
	                return 1;
	            }
	            if (l instanceof Comparable) {
	                int result = l.compareTo(r);
	                if (result != 0) {
	                    return result;
	                }
	            } else if (!l.equals(r)) {
	                int lh = l.hashCode();
	                int rh = r.hashCode();
	                if (lh < rh) {
	                    return -1;
	                }
	                if (lh > rh) {
	                    return 1;
	                }
	            }
	        }
		return 0;
	}
}
