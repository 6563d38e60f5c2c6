/*
 * Lists three length units, each carrying the short code string that getUnit returns.
 */
package com.amazon.trans.storeapp.dao.entities;

public enum LengthAttributeUnit {
	METRE("M"), CENTIMETRE("CM"), MILLIMETRE("MM");

	private final String unit;

	LengthAttributeUnit(String unit) {
		this.unit = unit;
	}

	public final String getUnit() {
		return this.unit;
	}
}
