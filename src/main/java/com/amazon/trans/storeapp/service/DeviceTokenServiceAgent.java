/*
 * Lazily created singleton that points operations at the device token service, choosing the beta
 * or REST endpoint from the app config map.
 */
package com.amazon.trans.storeapp.service;

import com.amazon.trans.storeapp.StoreApp;

public class DeviceTokenServiceAgent extends ServiceAgent {

    private static DeviceTokenServiceAgent deviceTokenServiceAgent;

    public static DeviceTokenServiceAgent getInstance() {
        if (deviceTokenServiceAgent == null) {
            deviceTokenServiceAgent = new DeviceTokenServiceAgent();
        }

        return deviceTokenServiceAgent;
    }

	@Override
	public String getUrl(WebServiceOperation operation) {
        if (StoreApp.isBetaApk()) {
            // The operation's endpoint is a format pattern filled with its arguments before being
            // appended to the base URL.
            return StoreApp.getContext().getConfigMap().get("DEVICE_TOKEN_SERVICE_BETA_ENDPONT")
                    + String.format(operation.getEndpoint(), operation.getArguments());
        } else {
            return StoreApp.getContext().getConfigMap().get("DEVICE_TOKEN_SERVICE_REST_ENDPONT")
                    + String.format(operation.getEndpoint(), operation.getArguments());
        }
	}
}
