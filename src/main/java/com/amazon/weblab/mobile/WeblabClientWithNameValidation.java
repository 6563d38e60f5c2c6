package com.amazon.weblab.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

/**
 * An {@link IMobileWeblabClient} implementation validating weblab names accordingly to the following requirements:
 * <ul>
 * <li> Not to be longer than 100 characters
 * <li> Only contain groups of uppercase letters and/or numbers each followed by an underscore, ending with numbers, in the format AAA_NNN
 * </ul>
 * This implementation cannot be extended
 */
final class WeblabClientWithNameValidation implements IMobileWeblabClient {
    /**
     * String indicating that the associated weblab is not locked.
     */
    private static final String NO_WEBLAB_LOCK = "";
    /**
     * Pre-compile the regex pattern only one time
     */
    private static final Pattern WEBLAB_NAME_PATTERN = Pattern.compile("^([A-Z0-9]+_)+[0-9]+$");
    /**
     * The original client attributes.
     */
    private final MobileWeblabClientAttributes mInitialAttributes;
    /**
     * The actual {@link IMobileWeblabClient} implementation to be used for loading weblabs and to orchestrate weblabs cleaning / state synchronization.
     * <br>It is built from the initial client attributes {@link #mInitialAttributes} without the weblabs having an invalid name.
     */
    protected final IMobileWeblabClient mClient;
    /**
     * Indication if the running application is debuggable.
     */
    private final boolean mIsDebuggable;
    /**
     * Map used to store the weblab with an invalid format. The map also holds lock information.
     */
    private ConcurrentHashMap<String, String> mInvalidWeblabsAndTheirLock = new ConcurrentHashMap<String, String>();

    /**
     * Initiate a new {@link WeblabClientWithNameValidation} instance.
     * 
     * @param clientAttributes The client attributes used for client registration.
     * @param runtimeConfiguration The runtime configuration for client usage and associated components.
     * @param session The session id to support debug.
     * @param marketplaceId The active Marketplace id used by the client.
     * @param directedId The directed Id for weblab locks.
     * @param context The associated Android application's context.
     */
    WeblabClientWithNameValidation(final MobileWeblabClientAttributes clientAttributes, final IMobileWeblabRuntimeConfiguration runtimeConfiguration,
            final String session, final String marketplaceId, final String directedId, final Context context) {
        // Both arguments are dereferenced below, so they are rejected up front.
        if (clientAttributes == null) {
            throw new IllegalArgumentException("Client attributes is null");
        }

        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }

        mInitialAttributes = clientAttributes;
        // Only the debuggable bit is tested. Other application flags do not affect validation.
        mIsDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // This must run after mInitialAttributes and mIsDebuggable are set, because validation
        // reads both. In a debuggable app an invalid name throws out of the constructor.
        final Map<String, String> validatedWeblabs = filterInvalidFormatWeblabsAndAddInInvalidList();
        final MobileWeblabClientAttributes filteredWeblabsAttributes = createFilteredAttributes(validatedWeblabs, mInitialAttributes);

        // The wrapped client only ever sees weblabs whose names passed validation.
        mClient = new WeblabClientBase(filteredWeblabsAttributes, runtimeConfiguration, session, marketplaceId, directedId, context);
    }

    /**
     * Build a new client attributes
     * 
     * @param filteredWeblabsAttributes The new weblabs attributes
     * @param initialAttributes The initial attributes
     * @return A 'weblabs filtered' clone of the initial attributes
     */
    private MobileWeblabClientAttributes createFilteredAttributes(final Map<String, String> filteredWeblabsAttributes, final MobileWeblabClientAttributes initialAttributes) {
        return new MobileWeblabClientAttributes(initialAttributes.getIdentifier(), initialAttributes.getApplicationName(), initialAttributes.getApplicationVersion(),
                initialAttributes.getOSName(), initialAttributes.getOSVersion(), initialAttributes.getClientAttributes(), initialAttributes.getDomain(), filteredWeblabsAttributes);
    }

    /**
     * Check the weblabs existing within the mInitialAttributes object and return them except if they have an invalid name.
     * <br><b>NOTE: </b>{@link #isWeblabNameValidAndSetupInvalidWeblabIfNecessary(String)} will setup invalid weblabs internally
     * @return {@link Map} which contains only weblabs having a valid name.
     */
    private Map<String, String> filterInvalidFormatWeblabsAndAddInInvalidList() {
        // A new map is built, so the initial attributes keep every weblab, including invalid ones.
        Map<String, String> validatedWeblab = new HashMap<String, String>();

        for (Map.Entry<String, String> currentWeblab : mInitialAttributes.getWeblabs().entrySet()) {
            if (isWeblabNameValidAndSetupInvalidWeblabIfNecessary(currentWeblab.getKey())) {
                validatedWeblab.put(currentWeblab.getKey(), currentWeblab.getValue());
            }
        }

        return validatedWeblab;
    }

    /**
     * Retrieve an invalid weblab treatment based on associated lock.
     * @param weblabName The name of the weblab with invalid treatment.
     * @return Treatment to trigger accordingly to activated lock.
     */
    final String getInvalidWeblabTreatment(final String weblabName) {
        final String activeLock = mInvalidWeblabsAndTheirLock.get(weblabName);

        // An empty value means there is no lock, so the registered default is returned. Otherwise
        // the locked treatment is returned. Only pass names present in the invalid map, because
        // any other name gets null and throws a NullPointerException.
        return activeLock.equals("") ? mInitialAttributes.getWeblabs().get(weblabName) : activeLock;
    }

    /**
     * Indication if the running application is debuggable.
     * @return True if debug is activated. False otherwise.
     */
    private boolean isDebuggable() {
        return mIsDebuggable;
    }

    /**
     * Check regex and max character for a weblab identifier.
     *
     * @param weblabName The weblab name to validate.
     * @return True if name is valid, false otherwise.
     */
    private boolean isWeblabNameValid(String weblabName) {
        // Both rules must hold. "ABC_123" and "A1_B2_3" pass, while "abc_1", "ABC" and "ABC_DEF"
        // fail: lowercase is rejected, and a name needs at least one underscore and must end in
        // digits.
        final boolean isValidLength = weblabName.length() <= 100;
        final boolean isValidFormat = WEBLAB_NAME_PATTERN.matcher(weblabName).matches();
        final boolean isValid = isValidLength && isValidFormat;

        // Debuggable apps fail fast on a bad name. Other builds log an error and keep running with
        // the weblab served locally.
        if (!isValid && isDebuggable()) {
            throw new IllegalArgumentException(weblabName + " is not valid");
        }

        if (!isValid) {
            MobileWeblabMetricTask.logErrorAsync("WeblabRegistrationInvalidFormat", "Weblab " + weblabName + " is not valid", mInitialAttributes.getIdentifier());
        }

        return isValid;

    }

    /**
     * Weblab name validation. If the weblab name is invalid and not present in the {@link #mInvalidWeblabsAndTheirLock} map, it is added in the invalid weblab map.
     * <br><b>Note</b>: Method is thread safe and can handle concurrent invalid weblab detection.
     * <p>See {@link #getWeblab(String)} and {@link #addWeblab(String, String)} documentation for more information</p>
     * @param weblabName The weblab name to the validated.
     * @return Name status to trigger right treatment accordingly to the state.
     */
    private boolean isWeblabNameValidAndSetupInvalidWeblabIfNecessary(final String weblabName) {
        final boolean isValid = isWeblabNameValid(weblabName);

        if (!isValid) {
            // putIfAbsent keeps an existing lock when the same invalid name is registered again.
            mInvalidWeblabsAndTheirLock.putIfAbsent(weblabName, NO_WEBLAB_LOCK);
        }

        return isValid;
    }

    /**
     * The initial attributes are updated even for an invalid name, so the local weblab can still
     * return its default. In a debuggable app the exception comes after this update.
     */
    @Override
    public final void addWeblab(String weblabName, String defaultTreatment) {
        // Update initial attributes
        mInitialAttributes.addWeblab(weblabName, defaultTreatment);

        // Call on weblab name validation and setup route invalid weblab accordingly
        final boolean isValidName = isWeblabNameValidAndSetupInvalidWeblabIfNecessary(weblabName);

        // In case the weblab name is valid, call the client
        if (isValidName) {
            mClient.addWeblab(weblabName, defaultTreatment);
        }
    }

    @Override
    public final Future<Boolean> cleanUpUnregisteredWeblabs() {
        return mClient.cleanUpUnregisteredWeblabs();
    }

    @Override
    public final String getDirectedId() {
        return mClient.getDirectedId();
    }

    @Override
    public final IMobileWeblabClientAttributes getIMobileWeblabClientAttributes() {
        // These are the unfiltered attributes, not the filtered copy held by the wrapped client.
        return mInitialAttributes;
    }

    @Override
    public final IMobileWeblabRuntimeConfiguration getIMobileWeblabRuntimeConfiguration() {
        return mClient.getIMobileWeblabRuntimeConfiguration();
    }

    @Override
    public final String getMarketplace() {
        return mClient.getMarketplace();
    }

    @Override
    public final String getSession() {
        return mClient.getSession();
    }

    @Override
    public final IMobileWeblab getWeblab(final String name) {
        // In case of invalid weblabs, we return weblabs locally and do not track them
        // we will however return their default treatments.
        if (mInvalidWeblabsAndTheirLock.containsKey(name)) {
            // A new instance is built on each call. The treatment is read on every access, so
            // later lock and unlock calls are visible.
            return new IMobileWeblab() {
                // Exception future in order to support recordTrigger() without having to manage
                // exception in code returning the future
                private Future<MobileWeblabTriggerResult> resultFuture = new MobileWeblabFailedImmediateFuture<MobileWeblabTriggerResult>(new MobileWeblabException(
                        "Weblab " + name + " does not have a valid name"));

                public String getName() {
                    return name;
                }

                @Override
                public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger() {
                    // The trigger is never recorded. Callers only see the exception when they read
                    // the future.
                    return new MobileWeblabTreatmentAndTriggerResult(getInvalidWeblabTreatment(name), resultFuture);
                }

                @Override
                public String getTreatmentAssignment() {
                    return getInvalidWeblabTreatment(name);
                }

                public Future<MobileWeblabTriggerResult> recordTrigger() {
                    return resultFuture;
                }
            };
        }

        return mClient.getWeblab(name);
    }

    @Override
    public final boolean isWeblabLocked(String weblabName) {
        // An invalid weblab counts as locked only when its stored value is not the empty marker.
        return mInvalidWeblabsAndTheirLock.containsKey(weblabName) ? !mInvalidWeblabsAndTheirLock.get(weblabName).equals(NO_WEBLAB_LOCK) : mClient
                .isWeblabLocked(weblabName);
    }

    @Override
    public final void lockWeblab(String weblabName, String treatment) {
        if (mInvalidWeblabsAndTheirLock.containsKey(weblabName)) {
            // Null and empty treatments are ignored. An empty string would read as unlocked, and
            // ConcurrentHashMap rejects null values.
            if (treatment != null && !treatment.isEmpty()) {
                mInvalidWeblabsAndTheirLock.put(weblabName, treatment);
            }
        } else {
            mClient.lockWeblab(weblabName, treatment);
        }
    }

    @Override
    public final void setDirectedId(String directedId) {
        mClient.setDirectedId(directedId);
    }

    @Override
    public final void setMarketplaceId(String marketplaceId) {
        mClient.setMarketplaceId(marketplaceId);
    }

    @Override
    public final void setSessionAndMarketplaceId(String debugId, String marketplaceId) {
        mClient.setSessionAndMarketplaceId(debugId, marketplaceId);
    }

    @Override
    public final void setSessionId(String sessionId) {
        mClient.setSessionId(sessionId);
    }

    @Override
    public final void unlockWeblab(String weblabName) {
        if (mInvalidWeblabsAndTheirLock.containsKey(weblabName)) {
            // Unlocking resets to the empty marker rather than removing the entry, so the name
            // stays routed locally.
            mInvalidWeblabsAndTheirLock.put(weblabName, NO_WEBLAB_LOCK);
        } else {
            mClient.unlockWeblab(weblabName);
        }
    }

    @Override
    public final boolean update() throws MobileWeblabException {
        return mClient.update();
    }

    @Override
    public final Future<Boolean> updateAsync() {
        return mClient.updateAsync();
    }
}
