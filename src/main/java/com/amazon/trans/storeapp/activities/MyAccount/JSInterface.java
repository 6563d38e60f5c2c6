package com.amazon.trans.storeapp.activities.MyAccount;

/**
 * Declares no members, so implementing it adds no methods to a class.
 */
public interface JSInterface {
}
