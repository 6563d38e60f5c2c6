package com.amazon.trans.storeapp.service;

import com.amazon.trans.storeapp.StoreApp;

/**
 * This is a stateless singleton that is created on the first getInstance call.
 */
public class WebViewServiceAgent {

    /**
     * The WebViewServiceAgent instance.
     */
    private static WebViewServiceAgent webViewServiceAgent;

    /**
     * @return a WebViewServiceAgent instance.
     */
    public static WebViewServiceAgent getInstance() {
        if (webViewServiceAgent == null) {
            webViewServiceAgent = new WebViewServiceAgent();
        }
        return webViewServiceAgent;
    }

    /**
     * @return the web view end point for two step verification based on the
     *         build type
     */

    public String getTwoStepVerificationEndPoint() {
        // Only beta builds use the beta key. Gamma builds use the prod key here, whereas
        // UdaanServiceAgent treats gamma like beta.
        return (StoreApp.isBetaApk() ? StoreApp.getContext().getConfigMap()
                .getStringValue("TWO_STEP_VERIFICATION_ENDPOINT") : StoreApp.getContext()
                .getConfigMap().getStringValue("TWO_STEP_VERIFICATION_PROD_ENDPOINT"));
    }

}
