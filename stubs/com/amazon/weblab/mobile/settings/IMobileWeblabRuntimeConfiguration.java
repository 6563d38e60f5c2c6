// Stand-in for the weblab client library's IMobileWeblabRuntimeConfiguration: runtime settings of a weblab client.
package com.amazon.weblab.mobile.settings;

public interface IMobileWeblabRuntimeConfiguration {

    MobileWeblabCachePolicyType getCachePolicy();

    String getDirectory();

    MobileWeblabServiceEndpoint getEndpoint();

    int getMaxDegreeOfParallelism();

    int getNetworkRetries();

    Interval getTtl();

    boolean isCleanUpAtInitEnabled();

    boolean isUpdateAtInitEnabled();
}
