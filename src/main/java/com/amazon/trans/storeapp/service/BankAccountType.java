package com.amazon.trans.storeapp.service;

public enum BankAccountType {

	/** The savings. */
	SAVINGS("SAVINGS"),
	
	/** The current. */
	CURRENT("CURRENT");
	
	
	/** The value. */
	private final String value;

	BankAccountType(String v) {
        value = v;
    }

    /**
     * Gets the value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }
	
}
