/*
 * Fetches the manifest through a MADSAgent using the access token given at construction; clientId
 * is stored, but requests take the client ID from params.
 */
package com.amazon.madsota.service;

import com.amazon.madsota.model.AppManifest;
import com.amazon.madsota.model.GetAppManifestForEntityResponse;
import com.amazon.madsota.model.IBaseParams;
import com.amazon.madsota.service.internal.MADSAgent;

public class MADSSaoImpl implements MADSSao {
    private final String clientId;
    private final String token;

    public MADSSaoImpl(String clientId, String token) {
        this.clientId = clientId;
        this.token = token;
    }

    public AppManifest getAppManifest(IBaseParams params) {
        MADSAgent agent = new MADSAgent(GetAppManifestForEntityResponse.class);
        // A null agent result, from any request or parse failure, becomes a null manifest, which
        // the checker's loop treats as a reason to try again.
        GetAppManifestForEntityResponse result = (GetAppManifestForEntityResponse) agent.getCall(params, token);
        return (result != null) ? result.getAppManifest() : null;
    }
}
