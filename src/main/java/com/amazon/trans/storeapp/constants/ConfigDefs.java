/*
 * Declares no constants or methods; implementing it adds nothing.
 */
package com.amazon.trans.storeapp.constants;

public interface ConfigDefs {
}
