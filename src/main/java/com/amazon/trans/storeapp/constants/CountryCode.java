package com.amazon.trans.storeapp.constants;

/** This enum contains the accepted country codes in our application */
public enum CountryCode {

	/**
	 * The constant names are ISO two-letter country codes, and this list is the full set accepted.
	 */
	EG, // Egypt
	IN, // India
	IT, // Italy
	JP, // Japan
	MX, // Mexico
	SA; // Saudi Arabia
	
}
