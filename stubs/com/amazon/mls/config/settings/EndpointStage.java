// Stand-in for MLS's EndpointStage: the upload stage; PREPROD uploads under the pre-production source group.
package com.amazon.mls.config.settings;

public enum EndpointStage {
    PROD,
    PREPROD
}
