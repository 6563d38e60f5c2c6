// Stand-in for the weblab client library's IMobileWeblabClient: registered weblabs, their treatments (from the
// service, the local cache or the registered defaults), local locks and the session they are read for.
package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;

import java.util.concurrent.Future;

public interface IMobileWeblabClient {

    void addWeblab(String weblab, String defaultTreatment);

    Future<Boolean> cleanUpUnregisteredWeblabs();

    String getDirectedId();

    IMobileWeblabClientAttributes getIMobileWeblabClientAttributes();

    IMobileWeblabRuntimeConfiguration getIMobileWeblabRuntimeConfiguration();

    String getMarketplace();

    String getSession();

    IMobileWeblab getWeblab(String weblab);

    boolean isWeblabLocked(String weblab);

    void lockWeblab(String weblab, String treatment);

    void setDirectedId(String directedId);

    void setMarketplaceId(String marketplaceId);

    void setSessionAndMarketplaceId(String sessionId, String marketplaceId);

    void setSessionId(String sessionId);

    void unlockWeblab(String weblab);

    boolean update() throws MobileWeblabException;

    Future<Boolean> updateAsync();
}
