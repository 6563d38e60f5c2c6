/*
 * Declares an empty interface; implementers gain only the type, no methods.
 */
package com.amazon.trans.storeapp.activities;

public interface ITabListener {
}
