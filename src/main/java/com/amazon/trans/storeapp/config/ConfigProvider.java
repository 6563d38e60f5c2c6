/*
 * Builds a ConfigurationMap of settings from app-config.json in the app assets. It layers each
 * level's "*" section with the nested sections picked by the qualifier values.
 * readConfig(Qualifier) opens the asset, hands the stream to readConfig(Qualifier, InputStream)
 * and closes it in finally. A read or parse failure is logged, and the caller gets an empty or
 * partly filled map instead of an exception.
 */
package com.amazon.trans.storeapp.config;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.config.Qualifier.QualifierType;
import com.amazon.trans.storeapp.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ConfigProvider {

	public static final String DEFAULT_QUALIFIER = "*";
	
	private static final String TAG = ConfigProvider.class.getSimpleName();
	
	private static final String CONFIG_FILE = "app-config.json";

	public ConfigProvider() {
	}

	private InputStream readJsonFile(String configFileName) throws IOException {
		return StoreApp.getContext().getAssets().open(configFileName);
	}

	/**
	 * Starts from an empty JSONObject, so a parse failure or a top-level value that is not an
	 * object leaves an empty result for readConfig.
	 */
	private JSONObject readJsonInputStream(InputStream stream) {
		JSONParser parser = new JSONParser();
		JSONObject obj = new JSONObject();
		try {
			obj = (JSONObject) parser.parse(new InputStreamReader(stream));
			LogUtils.d(TAG, obj.toJSONString());
		} catch (Exception e) {
			LogUtils.d(TAG, "Configuration parsing exception ", e);
		}
		return obj;
	}

	public ConfigurationMap readConfig(Qualifier qualifier) {
		ConfigurationMap configMap;
		InputStream stream = null;
		try {
			stream = readJsonFile(CONFIG_FILE);
			configMap = readConfig(qualifier, stream);
		} catch (IOException e) {
			LogUtils.d(TAG, "Configuration parsing exception ", e);
			configMap = new ConfigurationMap();
		} finally {
			// Closes the stream even when reading failed; a close failure is only logged.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					LogUtils.d(TAG, "Configuration close exception ", e);
				}
			}
		}
		return configMap;
	}

	public ConfigurationMap readConfig(Qualifier qualifier, InputStream stream) {
		JSONObject configMap = readJsonInputStream(stream);

		ConfigurationMap configurationMap = new ConfigurationMap();
		if (QualifierType.values() != null && QualifierType.values().length != 0) {
			// Walks COUNTRY, FLAVOR, STORE_CHAIN, STORE_TYPE in that order. Each type with a value
			// moves one level deeper, and later putAll calls overwrite earlier keys. Example:
			// COUNTRY=IN and FLAVOR=f merge root["*"], then root["IN"], then root["IN"]["*"], then
			// root["IN"]["f"]. Types without a value are skipped and do not descend.
			for (QualifierType qualifierType : QualifierType.values()) {
				// Looked up at the current level, so each nested section can carry its own
				// defaults.
				JSONObject defaultConfig = (JSONObject) configMap.get(DEFAULT_QUALIFIER);
				if (defaultConfig != null) {
					configurationMap.putAll(defaultConfig);
				}

				String qualifierValue = qualifier.get(qualifierType);
				if (qualifierValue != null) {
					configMap = (JSONObject) configMap.get(qualifierValue);
					// A qualifier value with no matching section stops the walk and returns
					// whatever has been merged so far.
					if (configMap == null) {
						return configurationMap;
					}
					configurationMap.putAll(configMap);
				}
			}
		} else { // no qualifiers -> assume default configurations
			JSONObject defaultConfigs = (JSONObject) configMap.get(DEFAULT_QUALIFIER);
			if (defaultConfigs != null) {
				configurationMap.putAll(defaultConfigs);
			}
		}

		return configurationMap;
	}
}
