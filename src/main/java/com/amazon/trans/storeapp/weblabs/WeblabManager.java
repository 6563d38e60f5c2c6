package com.amazon.trans.storeapp.weblabs;

import android.content.Context;
import android.os.Build;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.exceptions.ClientCreationFailedException;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.weblab.mobile.IMobileWeblabClient;
import com.amazon.weblab.mobile.IMobileWeblabTreatmentAndTriggerResult;
import com.amazon.weblab.mobile.MobileWeblabClientFactory;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabOS;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.io.File;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * Handles fetching of treatments from the weblab service and local overrides of
 * treatments.
 */
public class WeblabManager {

    private static final String TAG = WeblabManager.class.getSimpleName();

    // Used to populate the program name attribute of the client attributes.
    private static final String APP_NAME = ResUtils.getString(R.string.application_name);
    private static final String PROD_BUILD_TYPE = "release";
    /**
     * Joined with the endpoint name to form the cache key and the working directory suffix.
     */
    private static final String WEBLAB_IDENTIFIER = "STOREAPP_WEBLAB_";

    private static final String WORKING_DIR_PREFIX = "weblab_";
    /**
     * Fallback when there is no directed id or it cannot be converted; it already has the 3-7-7
     * shape produced by generateSessionId.
     */
    private static final String DEFAULT_SESSION_ID = "123-1234567-1234567";
    /**
     * Seventeen zeros, the digit width of a session id before its two hyphens are inserted.
     */
    private static final String ZEROS_SESSION = "00000000000000000";

    // Clients cached by identifier
    private static final Map<String, IMobileWeblabClient> mClients = new ConcurrentHashMap<>();

    private WeblabManager() {
        // Utility class
    }

    /**
     * Re-applies treatments persisted through setOverride, so overrides survive a new client being
     * created. A null entry means the weblab keeps its normal allocation.
     */
    private static void addLocalOverrides(final IMobileWeblabClient client) {
        for (final Weblab weblab : Weblab.values()) {
            final String currentOverride = WeblabTreatmentOverride.getOverride(weblab);
            if (currentOverride != null) {
                client.lockWeblab(weblab.weblabName, currentOverride);
            }
        }
    }

    /**
     * Builds a client in a private per-identifier directory and registers every Weblab with its
     * default treatment. The creation event is recorded only for success or
     * IllegalArgumentException; any other exception propagates without an event.
     */
    private static IMobileWeblabClient createClient(final String sessionIdentifier)
            throws ClientCreationFailedException, SessionExpiredException {

        LogUtils.d(TAG, "Creating weblab client with identifier " + sessionIdentifier);

        // Create working directories for client per app type
        final File dirApplication = StoreApp.getContext().getDir("weblab_" + sessionIdentifier, Context.MODE_PRIVATE);
        final String workingDir = dirApplication.getAbsolutePath();

        // Create configuration for client per app type, using working directory
        final MobileWeblabRuntimeConfiguration configuration =
                new MobileWeblabRuntimeConfiguration(workingDir);
        configuration.setEndpoint(getEndpoint());

        // Create client attributes for client per app type
        final MobileWeblabClientAttributes clientAttributes = new MobileWeblabClientAttributes(
                sessionIdentifier, APP_NAME, "1.2.201325.0", MobileWeblabOS.ANDROID,
                Integer.toString(Build.VERSION.SDK_INT));

        // Add weblabs to client attributes
        for (final Weblab weblab : Weblab.values()) {
            clientAttributes.addWeblab(weblab.weblabName, weblab.defaultTreatment);
        }

        final String directedId = StoreApp.getContext().getAuthManager().checkAndGetDirectedId();
        // A null directed id yields DEFAULT_SESSION_ID.
        final String sessionId = generateSessionId(directedId);

        IMobileWeblabClient client;

        final AnalyticsEvent creationEvent = MobileAnalyticsHelper.createEvent("weblab_client_creation");

        try {
            client = MobileWeblabClientFactory.createMobileWeblabClient(clientAttributes,
                    configuration, sessionId, WeblabManager.getMarketplaceId(), directedId, StoreApp.getContext());

            // Local overrides are applied only at creation and only when overridesEnabled allows
            // it.
            if (overridesEnabled(client)) {
                addLocalOverrides(client);
            }
        } catch (final IllegalArgumentException e) {

            LogUtils.e(TAG, "Weblab client could not be created", e);
            creationEvent.addAttribute("result_code", "failureClientCreation");
            MobileAnalyticsHelper.recordEvent(creationEvent);

            throw new ClientCreationFailedException("Weblab client could not be created");
        }

        creationEvent.addAttribute("result_code", "successClientCreation");
        MobileAnalyticsHelper.recordEvent(creationEvent);

            return client;
    }

    /**
     * Generate the session Id from the relative customerId.
     *
     * @return sessionID as a generated String.
     */
    private static String generateSessionId(final String relativeCustomerId) {
        String sessionId;
        if (relativeCustomerId == null) {
            sessionId = DEFAULT_SESSION_ID;
        } else {
            String decimalePattern = "\\.";
            final AnalyticsEvent sessionIDCreationEvent = MobileAnalyticsHelper.createEvent("session_id_generation");
            try {
                final String customerId = relativeCustomerId.replaceAll(decimalePattern, "");
                final BigInteger bigInt = new BigInteger(customerId, 36);

                final String cid = bigInt.toString(10);
                final int len = cid.length();
                final String tail = cid.substring(Math.max(0, len - 17));

                final StringBuilder buf = new StringBuilder(ZEROS_SESSION);
                final int start = Math.max(0, 17 - tail.length());
                // tail holds at most 17 digits, so this overwrites only the trailing zeros and the
                // length stays 17.
                buf.replace(start, 17, tail);
                buf.insert(3, '-');
                // Index 11 counts the hyphen inserted at 3, so the groups come out as 3, 7 and 7
                // digits.
                buf.insert(11, '-');
                sessionIDCreationEvent.addAttribute("result_code", "success");
                MobileAnalyticsHelper.recordEvent(sessionIDCreationEvent);
                // After the two inserts the buffer is exactly 19 characters.
                sessionId =  buf.substring(0, 19);

            } catch (Exception e) {
                LogUtils.e(TAG, "Error while generating the unique sessionID, using a default one.", e);
                sessionIDCreationEvent.addAttribute("result_code", "failure");
                MobileAnalyticsHelper.recordEvent(sessionIDCreationEvent);
                sessionId = DEFAULT_SESSION_ID;
            }
        }
        return sessionId;
    }

    /**
     * Synchronized so concurrent callers cannot both miss the cache and create two clients for one
     * identifier.
     */
    private synchronized static IMobileWeblabClient getClient()
            throws ClientCreationFailedException, SessionExpiredException {
        final String sessionIdentifier = getIdentifier();

        IMobileWeblabClient client;
        if (mClients.containsKey(sessionIdentifier)) {
            LogUtils.d(TAG, "Client exists already");
            client = mClients.get(sessionIdentifier);
        } else {
            client = createClient(sessionIdentifier);
            mClients.put(sessionIdentifier, client);
        }
        return client;
    }

    private static MobileWeblabServiceEndpoint getEndpoint() {
        return MobileWeblabServiceEndpoint.PROD;
    }

    private static String getIdentifier() {
        // getEndpoint always returns PROD, so this always yields "STOREAPP_WEBLAB_PROD".
        return WEBLAB_IDENTIFIER + getEndpoint().name();
    }

    private static String getMarketplaceId() {
        final String marketplaceId = StoreApp.getContext().getConfigMap().getString("MARKETPLACE_ID");
        return marketplaceId;
    }

    /**
     * Get the value of a weblab treatment.
     *
     * @param weblab Weblab
     *            The weblab the treatment belongs to
     * @return The active treatment. Returns null if the weblab name is not
     *         registered.
     */
    public static String getTreatment(final Weblab weblab)
            throws ClientCreationFailedException, SessionExpiredException {
        // Null when the client does not know the weblab name. Creation or session errors propagate
        // to the caller.
        return getClient().getWeblab(weblab.weblabName) != null
                ? getClient().getWeblab(weblab.weblabName).getTreatmentAssignment() : null;
    }

    /**
     * Get the value of the requested weblab treatment and record the trigger.
     *
     * @param weblab Weblab
     *            The weblab to be activated.
     * @return String
     *            The active treatment. Returns null if no trigger result is
     *            available.
     */
    public static String getTreatmentAndRecordTrigger(final Weblab weblab)
            throws ClientCreationFailedException, SessionExpiredException {

        // Unlike getTreatment, the result of getWeblab is not null-checked here.
        return getClient().getWeblab(weblab.weblabName).getTreatmentAndRecordTrigger() != null
                ? getClient().getWeblab(weblab.weblabName).getTreatmentAndRecordTrigger().getTreatment() : null;
    }

    /**
     * Check if a weblab has an override.
     *
     * @param weblab Weblab
     *            The weblab to be checked
     * @return boolean
     *            True if the weblab is locked (has an override). False if the
     *            weblab is not locked.
     */
    public static boolean isOverridden(final Weblab weblab)
            throws ClientCreationFailedException, SessionExpiredException {
        return getClient().isWeblabLocked(weblab.weblabName);
    }

    /**
     * Returns whether or not the treatment is active. A treatment in the C
     * branch is inactive.
     * 
     * If a list of active treatments is given, the treatment must be in that
     * list to be active.
     * 
     * @param weblab Weblab
     *            The weblab the treatment belongs to
     * @param activeTreatments List<String>
     *            A list of treatments that should trigger true if the real
     *            treatment is present.
     * @return Returns true if the treatment was successfully retrieved and is
     *         either not C or is in the list of active weblabs.
     * @throws SessionExpiredException
     */
    public static boolean isTreatmentActive(final Weblab weblab, final List<String> activeTreatments)
            throws SessionExpiredException {

        final AnalyticsEvent triggerEvent = MobileAnalyticsHelper.createEvent("weblab_trigger");
        final AnalyticsEvent allocationEvent = MobileAnalyticsHelper.createEvent("retrieving_weblab_allocation");
        IMobileWeblabTreatmentAndTriggerResult result = null;

        try {
            if (getClient().getWeblab(weblab.weblabName) != null) {
                result = getClient().getWeblab(weblab.weblabName).getTreatmentAndRecordTrigger();
            }
        } catch (final ClientCreationFailedException e) {
            LogUtils.e(TAG, "Weblab client could not be created", e);
            allocationEvent.addAttribute("result_code", "failureClientCreation");
        } catch (final RejectedExecutionException e) {
            LogUtils.e(TAG, "Either Executor has been shut down or queue capacity saturated", e);
            allocationEvent.addAttribute("result_code", "failureRejectedExecution");
        } catch (final IllegalArgumentException e) {
            LogUtils.e(TAG, "Getting Weblab failed for the given weblab as weblab can't be null or empty", e);
            allocationEvent.addAttribute("result_code", "failureIllegalArgument");
        } catch (final IllegalStateException e) {
            LogUtils.e(TAG, "Getting Weblab failed as weblab hasn't been registered through client attributes", e);
            allocationEvent.addAttribute("result_code", "failureIllegalState");
        }
        MobileAnalyticsHelper.recordEvent(allocationEvent);

        if (result == null) {
            triggerEvent.addAttribute("result_code", "failure");
            MobileAnalyticsHelper.recordEvent(triggerEvent);
            return false;
        } else {
            triggerEvent.addAttribute("result_code", "success");
            triggerEvent.addAttribute("weblab_name", weblab.weblabName);
            triggerEvent.addAttribute("weblab_treatment", result.getTreatment());
            MobileAnalyticsHelper.recordEvent(triggerEvent);
            LogUtils.d(TAG, "Treatment active is " + result.getTreatment());
            if (!activeTreatments.isEmpty()) {
                return activeTreatments.contains(result.getTreatment());
            } else {
                return !"C".equals(result.getTreatment());
            }
        }
    }


    public static boolean overridesEnabled() throws ClientCreationFailedException, SessionExpiredException {

        return overridesEnabled(getClient());
    }

    private static boolean overridesEnabled(final IMobileWeblabClient client) {
        // Requires both the config flag and a client pointed at GAMMA. Clients built by
        // createClient are configured with PROD.
        return StoreApp.getContext().getConfigMap().getBoolean("SUPPORTS_FEATURE_LOCAL_OVERRIDES")
                && client.getIMobileWeblabRuntimeConfiguration().getEndpoint()
                        == MobileWeblabServiceEndpoint.GAMMA;
    }

    /**
     * Refresh the client instances. Tries to create but handles
     * exceptions gracefully.
     * @throws SessionExpiredException
     */
    public synchronized static void refreshClient() throws SessionExpiredException {
        final String sessionIdentifier = getIdentifier();

        if (mClients.containsKey(sessionIdentifier)) {
            final IMobileWeblabClient client = mClients.get(sessionIdentifier);

            final String directedId = StoreApp.getContext().getAuthManager().checkAndGetDirectedId();
            final String sessionId = generateSessionId(directedId);
            LogUtils.d(TAG, "Updating existing client with new SessionId and DirectedId");
            client.setDirectedId(directedId);
            client.setSessionAndMarketplaceId(sessionId, getMarketplaceId());

        } else {
            try {
                final IMobileWeblabClient client = createClient(sessionIdentifier);
                mClients.put(sessionIdentifier, client);
            } catch (final ClientCreationFailedException e) {
                LogUtils.e(TAG, "Failed to refresh as weblab client could not be created", e);
            }
        }
    }
    /**
     * Remove an override for a weblab.
     * Throws exceptions ClientCreationFailedException & SessionExpiredException to the caller instead of swallowing them.
     * @param weblab Weblab
     *            The weblab to remove the override for
     */
    public static void removeOverride(final Weblab weblab) throws ClientCreationFailedException, SessionExpiredException {
            // The client is unlocked before the stored value is deleted. If getClient throws, the
            // preference is left untouched.
            getClient().unlockWeblab(weblab.weblabName);
            WeblabTreatmentOverride.deleteOverride(weblab);

    }

    /**
     * Set an override for the given weblab.
     * Throws exceptions ClientCreationFailedException & SessionExpiredException to the caller instead of swallowing them.
     * @param weblab Weblab
     *            The weblab to be set
     * @param treatment String
     *            The treatment for the weblab to be set to
     */
    public static void setOverride(final Weblab weblab, final String treatment)
            throws ClientCreationFailedException, SessionExpiredException {

            // The client is locked regardless of overridesEnabled, and the treatment is persisted
            // only after the lock succeeds.
            getClient().lockWeblab(weblab.weblabName, treatment);

            WeblabTreatmentOverride.saveOverride(weblab, treatment);

    }

    /**
     * Update the lock and unlock requests with Weblab service.
     * @throws SessionExpiredException
     */
    public static void update()
            throws ClientCreationFailedException, SessionExpiredException, MobileWeblabException {
        // Pushes pending lock and unlock changes to the weblab service. MobileWeblabException
        // propagates to the caller.
        getClient().update();
    }
}
