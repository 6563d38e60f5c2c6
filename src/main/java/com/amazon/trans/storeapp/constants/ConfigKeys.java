/*
 * String lookup keys, one per setting. Each value is the same text as the constant's name, except
 * TWO_STEP_VERIFICATION_BETA_ENDPOINT. Changing a constant's name alone changes no lookup, but
 * editing its string changes which entry is found.
 */
package com.amazon.trans.storeapp.constants;

public abstract class ConfigKeys {

	/**
	 * Mode of the application.
	 */
	public static final String APP_MODE = "APP_MODE";

	/** String key for the currency code */
	public static final String CURRENCY_CODE = "CURRENCY_CODE";

	/**
	 * MarketPlace ID for the current region/country/flavor
	 */
	public static final String MARKETPLACE_ID = "MARKETPLACE_ID";

	/**
	 * Like every key here, only the string value matters to a lookup; two constants with equal
	 * strings would reach the same entry.
	 */
	public static final String ONROAD_APP = "ONROAD_APP";

	public static final String DOMAIN = "DOMAIN";

	public static final String REGION = "REGION";

	public static final String SUPPORTS_FEATURE_LOCAL_OVERRIDES = "SUPPORTS_FEATURE_LOCAL_OVERRIDES";

	/**
	 * Domain used for forgot password
	 */
	public static final String FORGOT_PASSWORD_DOMAIN = "FORGOT_PASSWORD_DOMAIN";

	public static final String PROBLEM_PHONE_NUMBER = "PROBLEM_PHONE_NUMBER";

	public static final String FEEDBACK_PHONE_NUMBER = "FEEDBACK_PHONE_NUMBER";

	/** To verify the phone number regex */
	public static final String PHONE_NUMBER_PATTERN = "PHONE_NUMBER_PATTERN";

	/**
	 * The value is stored as a string, so any number conversion is up to the code that reads it.
	 */
	public static final String UPDATE_CHECK_INTERVAL = "UPDATE_CHECK_INTERVAL";

	/** To get help Email for Udaan */
	public static final String UDAAN_HELP_EMAIL = "UDAAN_HELP_EMAIL";

	/** Key describing if a device is a secured one or not */
	public static final String SECURED_DEVICE_REQUIRED = "SECURED_DEVICE_REQUIRED";

	/**
	 * When read with ConfigurationMap.getBooleanValue, only the text "true" in any letter case
	 * turns a feature on. An absent key becomes the string "null", which reads as false.
	 */
	public static final String COD_ENABLED = "COD_ENABLED";
	public static final String SHORT_CASH_ENABLED = "SHORT_CASH_ENABLED";
	public static final String DEBRIEF_ENABLED = "DEBRIEF_ENABLED";
	public static final String MPOS_ENABLED = "MPOS_ENABLED";
	public static final String EOD_COUNT_ENABLED = "EOD_COUNT_ENABLED";
	public static final String MY_PERFORMANCE_ENABLED = "MY_PERFORMANCE_ENABLED";
	public static final String MY_ACCOUNT_ENABLED = "MY_ACCOUNT_ENABLED";
	public static final String EARNINGS_ENABLED = "EARNINGS_ENABLED";
	public static final String NEW_STORES_ACCEPT_NEW_AGREEMENTS_FEATURE_ENABLED = "NEW_STORES_ACCEPT_NEW_AGREEMENTS_FEATURE_ENABLED";
	public static final String EXISTING_STORES_ACCEPT_NEW_AGREEMENTS_FEATURE_ENABLED = "EXISTING_STORES_ACCEPT_NEW_AGREEMENTS_FEATURE_ENABLED";

	/**
	 * Keys naming screens and next steps. If one is read with ConfigurationMap.getClassForKey, its
	 * value goes to Class.forName, and an unknown class name is logged and gives null.
	 */
	public static final String CARRIER_PICKUP_FRAGMENT = "CARRIER_PICKUP_FRAGMENT";
	public static final String PICKUP_FRAGMENT = "PICKUP_FRAGMENT";
	public static final String PICKUP_SCAN_NEXT = "PICKUP_SCAN_NEXT";
	public static final String CARRIER_PICKUP_STOREFRONT_NEXT = "CARRIER_PICKUP_STOREFRONT_NEXT";
	public static final String DROPOFF_FRAGMENT = "DROPOFF_FRAGMENT";
	public static final String DROPOFF_LIST_FRAGMENT = "DROPOFF_LIST_FRAGMENT";

	public static final String POD_FLOW_NEXT = "POD_FLOW_NEXT";

	/**
	 * The same boolean rule applies: a missing entry reads as not supported.
	 */
	public static final String AMNS_NOTIFICATIONS_SUPPORTED = "AMNS_NOTIFICATIONS_SUPPORTED";

	public static final String INTEGRATED_MODE_SUPPORTED = "INTEGRATED_MODE_SUPPORTED";

	public static final String RTS_SUPPORTED = "RTS_SUPPORTED";

	public static final String OFFLINE_MODE_SUPPORTED = "OFFLINE_MODE_SUPPORTED";

	public static final String ENABLE_MADS_OTA = "ENABLE_MADS_OTA";

	public static final String STORECHAIN_SUPPORTED = "STORECHAIN_SUPPORTED";

	public static final String SHOW_ONBOARDING_FLOW = "SHOW_ONBOARDING_FLOW";

	// Onboarding Flow
	public static final String ONBOARDING_STORE_PICKUP_SERVICE_ENABLED = "ONBOARDING_STORE_PICKUP_SERVICE_ENABLED";
	/**
	 * Onboarding switches follow the same boolean rule, so a country section that leaves one out
	 * turns that step off.
	 */
	public static final String ONBOARDING_DOOR_DELIVERY_SERVICE_ENABLED = "ONBOARDING_DOOR_DELIVERY_SERVICE_ENABLED";
	public static final String ONBOARDING_CUSTOMER_RETURNS_SERVICE_ENABLED = "ONBOARDING_CUSTOMER_RETURNS_SERVICE_ENABLED";
	public static final String CHOOSE_LOGIN_NEXT = "CHOOSE_LOGIN_NEXT";
	public static final String CHOOSE_LOGIN_NEXT_STORECHAIN_OWNER = "CHOOSE_LOGIN_NEXT_STORECHAIN_OWNER";
	public static final String STORECHAIN_STORE_ONBOARDING_ENABLED = "STORECHAIN_STORE_ONBOARDING_ENABLED";
	public static final String STORE_ONBOARDING_WORKING_HOURS_ENABLED = "STORE_ONBOARDING_WORKING_HOURS_ENABLED";
	public static final String STORE_ONBOARDING_SERVICES_ENABLED = "STORE_ONBOARDING_SERVICES_ENABLED";
	public static final String STORE_ONBOARDING_DOCUMENTS_UPLOAD_ENABLED = "STORE_ONBOARDING_DOCUMENTS_UPLOAD_ENABLED";
	public static final String STORE_ONBOARDING_PAYMENTS_ENABLED = "STORE_ONBOARDING_PAYMENTS_ENABLED";
	public static final String ONBOARDING_TASKLIST_DIALOG_ENABLED = "ONBOARDING_TASKLIST_DIALOG_ENABLED";

	public static final String CUSTOMER_CHECKOUT_V2_FRAGMENT = "CUSTOMER_CHECKOUT_V2_FRAGMENT";

	/**
	 * A default "*" section can set this once, and a qualifier-selected section can override it,
	 * because later merges win.
	 */
	public static final String NEW_PAYMENTS_EXPERIENCE_HIDE_SUBTOTALS = "NEW_PAYMENTS_EXPERIENCE_HIDE_SUBTOTALS";

	public static final String SHOW_CHECKOUT_SELECTION_DETAILS = "SHOW_CHECKOUT_SELECTION_DETAILS";

	public static final String CHANGE_LANGUAGE = "CHANGE_LANGUAGE";

	public static final String TWO_STEP_VERIFICATION_PROD_ENDPOINT = "TWO_STEP_VERIFICATION_PROD_ENDPOINT";
	/**
	 * Its value is TWO_STEP_VERIFICATION_ENDPOINT, not its own name, so lookups with this constant
	 * reach the entry with that text.
	 */
	public static final String TWO_STEP_VERIFICATION_BETA_ENDPOINT = "TWO_STEP_VERIFICATION_ENDPOINT";

	public static final String MERCHANT = "MERCHANT";
	/**
	 * Separate from DEBRIEF_ENABLED; each is its own entry with its own value.
	 */
	public static final String PACKAGES_DEBRIEF_ENABLED = "PACKAGES_DEBRIEF_ENABLED";
}
