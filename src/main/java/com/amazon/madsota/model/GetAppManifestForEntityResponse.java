/*
 * Wrapper the mapper fills from the service's JSON reply; MADSSaoImpl unwraps the manifest from
 * it.
 */
package com.amazon.madsota.model;

public class GetAppManifestForEntityResponse implements Response {
    private AppManifest appManifest;

    public GetAppManifestForEntityResponse() {}

    public GetAppManifestForEntityResponse(AppManifest appManifest) {
        this.appManifest = appManifest;
    }

    public AppManifest getAppManifest() {
        return appManifest;
    }
}
