package com.amazon.trans.storeapp.activities.MyAccount;

/**
 * The calls a web page can make into the app through its javascript interface.
 */
public interface JSInterface {

    void clearHistory();

    void goBackOrSignOut();
}
