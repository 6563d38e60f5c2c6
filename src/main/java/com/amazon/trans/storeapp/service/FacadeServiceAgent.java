/*
 * Lazily created singleton that points operations at the facade service, choosing the base URL
 * from the app config map by build type.
 */
package com.amazon.trans.storeapp.service;

import com.amazon.trans.storeapp.StoreApp;

public class FacadeServiceAgent extends ServiceAgent {

    private static final String BETA_FACADE_REST_ENDPOINT_KEY = "BETA_FACADE_REST_ENDPOINT";
    private static final String REST_ENDPOINT = "REST_ENDPOINT";
    private static final String GAMMA_FACADE_REST_ENDPOINT_KEY = "GAMMA_ENDPOINT";

    private static FacadeServiceAgent instance;

    /**
     * Singleton instance getter.
     *
     * @return service agent instance
     */
    public static FacadeServiceAgent getInstance() {
        // The first call creates the instance; later calls return the same one.
        if (instance == null) {
            instance = new FacadeServiceAgent();
        }

        return instance;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.amazon.trans.storeapp.service.ServiceAgent#getUrl(com.amazon.trans
     * .storeapp.service.WebServiceOperation)
     */
    @Override
    public String getUrl(WebServiceOperation operation) {
        // Beta builds use the beta key, gamma and UI-test builds share the gamma key, and all
        // others use REST_ENDPOINT; the endpoint is appended as is, with no arguments formatted
        // in.
        if (StoreApp.isBetaApk()) {
            return StoreApp.getContext().getConfigMap().get(BETA_FACADE_REST_ENDPOINT_KEY) + operation.getEndpoint();
        } else if (StoreApp.isGammaApk() || StoreApp.isUITestApk()) {
            return StoreApp.getContext().getConfigMap().get(GAMMA_FACADE_REST_ENDPOINT_KEY) + operation.getEndpoint();
        } else {
            return StoreApp.getContext().getConfigMap().get(REST_ENDPOINT) + operation.getEndpoint();
        }
    }
}
