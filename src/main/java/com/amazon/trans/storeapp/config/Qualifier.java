/*
 * Maps each qualifier type to the value ConfigProvider uses to pick a nested config section.
 */
package com.amazon.trans.storeapp.config;

import java.util.HashMap;

public class Qualifier extends HashMap<Qualifier.QualifierType, String> {

	public enum QualifierType {
		COUNTRY, FLAVOR, STORE_CHAIN, STORE_TYPE;
	}
}
