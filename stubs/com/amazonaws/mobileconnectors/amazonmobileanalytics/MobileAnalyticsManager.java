// Stands in for the AWS Mobile Analytics SDK's MobileAnalyticsManager (aws-android-sdk-mobileanalytics
// 2.2.x, not served by any registry): one manager per app id, owning the event client. Events are kept
// and written to the device log instead of being sent to the service.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class MobileAnalyticsManager {

    private static final Map<String, MobileAnalyticsManager> INSTANCES = new HashMap<String, MobileAnalyticsManager>();

    private final EventClient eventClient;

    private MobileAnalyticsManager(String appId) {
        eventClient = new EventClient(appId);
    }

    public static synchronized MobileAnalyticsManager getOrCreateInstance(Context context, String appId,
            String identityPoolId) throws InitializationException {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(identityPoolId)) {
            throw new InitializationException("A context, an app id and an identity pool id are required");
        }
        MobileAnalyticsManager manager = INSTANCES.get(appId);
        if (manager == null) {
            manager = new MobileAnalyticsManager(appId);
            INSTANCES.put(appId, manager);
        }
        return manager;
    }

    public EventClient getEventClient() {
        return eventClient;
    }
}
