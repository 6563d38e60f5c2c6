/*
 * Lombok @Data gives accessors, equals, hashCode and toString for one dispute's values; both
 * metrics start at zero.
 */
package com.amazon.trans.storeapp.activities.earnings;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class DisputeParams {
	String earningID;
	int delivered;
	int pickUp;
	int cReturns;
	long mpos;
	long peak;
	BigDecimal dsr = BigDecimal.ZERO;
	BigDecimal fdds = BigDecimal.ZERO;
	String reason;
}
