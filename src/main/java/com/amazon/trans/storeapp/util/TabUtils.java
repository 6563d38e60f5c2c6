/*
 * Declares an empty class with no fields or methods.
 */
package com.amazon.trans.storeapp.util;

public class TabUtils {

}
