// Stand-in for the weblab client library's MobileWeblabClientFactory: builds the client that checks weblab
// names and serves the others through WeblabClientBase.
package com.amazon.weblab.mobile;

import android.content.Context;

import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;

public final class MobileWeblabClientFactory {

    private MobileWeblabClientFactory() {
    }

    public static IMobileWeblabClient createMobileWeblabClient(MobileWeblabClientAttributes clientAttributes,
            MobileWeblabRuntimeConfiguration runtimeConfiguration, String sessionId, String marketplaceId,
            String directedId, Context context) {
        return new WeblabClientWithNameValidation(clientAttributes, runtimeConfiguration, sessionId, marketplaceId,
                directedId, context);
    }
}
