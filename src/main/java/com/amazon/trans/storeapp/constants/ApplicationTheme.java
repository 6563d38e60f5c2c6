/*
 * Three theme constants, with no fields or behavior of their own.
 */
package com.amazon.trans.storeapp.constants;

public enum ApplicationTheme {

	PICKUP, DROPOFF, CAUTION;
}
