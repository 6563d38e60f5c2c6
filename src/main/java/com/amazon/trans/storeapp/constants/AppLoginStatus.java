package com.amazon.trans.storeapp.constants;

/**
 * Various app login status. What type of app is running and logged in. 
 */
public enum AppLoginStatus {
	/**
	 * Each value pairs the kind of app running with its logged-in state.
	 */
	INTEGRATED_STOREAPP_LOGGED_IN, INTEGRATEDAPP_LOGGED_IN, STANDALONE_STOREAPP_LOGGED_IN;
}
