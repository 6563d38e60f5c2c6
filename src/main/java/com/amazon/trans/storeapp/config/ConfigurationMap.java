package com.amazon.trans.storeapp.config;

import com.amazon.trans.storeapp.util.LogUtils;

import java.util.HashMap;

public class ConfigurationMap extends HashMap<String, String> {

	/**
	 * Helper method to get a class for key
	 * 
	 * @param key
	 * @return class for key
	 */
	public final Class<?> getClassForKey(String key) {
		// An unknown class name is logged and gives null. A missing key passes null to
		// Class.forName, which throws NullPointerException.
		String classname = get(key);

		Class<?> theClass = null;
		try {
			theClass = Class.forName(classname);
		} catch (ClassNotFoundException e) {
			LogUtils.e(ConfigurationMap.class.getSimpleName(), "Class not found for key " + key, e);
		}
		return theClass;
	}

	/**
	 * Helper method to get a string value for key
	 * 
	 * @param key
	 * @return string value for key
	 */
	public final String getStringValue(String key) {
		// A missing key gives the text "null", not null.
		return String.valueOf(get(key));
	}

	/**
	 * Helper method to get a boolean value for key
	 * 
	 * @param key
	 * @return boolean value for key
	 */
	public final boolean getBooleanValue(String key) {
		// True only for "true" in any letter case. Missing keys give false.
		return Boolean.valueOf(String.valueOf(get(key)));
	}

	/*
	 * Other names callers use for the three lookups above.
	 */
	public final Class<?> getClassValue(String key) {
		return getClassForKey(key);
	}

	public final Class<?> getActivityClass(String key) {
		return getClassForKey(key);
	}

	public final Class<?> getClassConfig(String key) {
		return getClassForKey(key);
	}

	public final String getString(String key) {
		return getStringValue(key);
	}

	public final boolean getBoolean(String key) {
		return getBooleanValue(key);
	}

	public final boolean isFeatureEnabled(String key) {
		return getBooleanValue(key);
	}
}
