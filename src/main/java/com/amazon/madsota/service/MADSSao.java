/*
 * Contract for fetching an app manifest for the given request parameters.
 */
package com.amazon.madsota.service;

import com.amazon.madsota.model.AppManifest;
import com.amazon.madsota.model.IBaseParams;

public interface MADSSao {
    public AppManifest getAppManifest(IBaseParams params);
}
