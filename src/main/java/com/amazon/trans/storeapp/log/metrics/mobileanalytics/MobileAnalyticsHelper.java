package com.amazon.trans.storeapp.log.metrics.mobileanalytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.constants.LoginStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.util.ApplicationUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.InitializationException;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joda.time.DateTime;

/**
 * Helper to handle basic metrics that all event traces should emit
 */
public class MobileAnalyticsHelper {

    /**
     * Package whose version is reported as rabbit_apk_version.
     */
    public static final String RABBIT_PACKAGE_NAMESPACE = "com.amazon.rabbit";

    private static final String TAG = MobileAnalyticsHelper.class.getSimpleName();

    private static final MobileAnalyticsManager mMobileAnalyticsManager;
    private static final String mPackageVersionName;
    private static final String mImei;
    private static final String mDeviceName;
    /**
     * Start times keyed first by thread id, then by operation name. startTimer fills it and
     * stopTimer removes entries.
     */
    private static final Map<Long, Map<String, Long>> sEventStartTimeCache;

    /**
     * Also the fallback for unknown keys, missing device ids and unset prefs, not only for
     * country.
     */
    private static final String DEFAULT_COUNTRY_VALUE = "";
    private static final Map<String, String> defaultAttributePersistenceKeyMap;
    private static final Map<String, String> defaultRabbitAttributePersistenceKeyMap;

    static {
        // Runs once at class load. The manager, version name, device id and device name are
        // captured here and never refreshed. If analytics cannot initialize, the manager stays
        // null and the methods below fall back to the no-op event or logging.
        final StoreApp context = StoreApp.getContext();
        mMobileAnalyticsManager = initMobileAnalyticsManager(context);
        mPackageVersionName = ApplicationUtils.getPackageVersionName(context);
        mImei = getImei(context);
        mDeviceName = getDeviceName();
        sEventStartTimeCache = new ConcurrentHashMap<>();

        // Only the keys matter. Values are looked up through currentAttributeValue when an event
        // is recorded. A key added here needs a case there, or it gets DEFAULT_COUNTRY_VALUE.
        defaultAttributePersistenceKeyMap = new ImmutableMap.Builder<String, String>()
                .put("app_instance_id", "")
                .put("apk_version", "")
                .put("country", "")
                .put("device_id", "")
                .put("device_name", "")
                .put("flavor", "")
                .put("store_id", "")
                .put("variant", "")
                .put("program_name", "")
                .build();

        // Keys are resolved through currentRabbitAttributeValue. recordEvent does not add these.
        defaultRabbitAttributePersistenceKeyMap = new ImmutableMap.Builder<String, String>()
                .put("rabbit_apk_version", "")
                .put("directed_id", "")
                .build();
    }

    /**
     * Returned when no real event can be made. Every mutator discards its input and every getter
     * reports nothing, so callers can add attributes without checking which event they got. It is
     * one shared instance and must hold no state.
     */
    static final AnalyticsEvent NOOP_ANALYTICS_EVENT = new AnalyticsEvent() {

        @Override
        public String getEventType() {
            return null;
        }

        @Override
        public AnalyticsEvent withAttribute(String attributeKey, String attributeValue) {
            return this;
        }

        @Override
        public AnalyticsEvent withMetric(String metricKey, Double metricValue) {
            return this;
        }

        @Override
        public boolean hasAttribute(String attributeKey) {
            return false;
        }

        @Override
        public void addAttribute(String attributeKey, String attributeValue) {
        }

        @Override
        public String getAttribute(String attributeKey) {
            return null;
        }

        @Override
        public Map<String, String> getAllAttributes() {
            return Collections.emptyMap();
        }

        @Override
        public boolean hasMetric(String metricKey) {
            return false;
        }

        @Override
        public void addMetric(String metricKey, Double metricValue) {
        }

        @Override
        public Map<String, Double> getAllMetrics() {
            return Collections.emptyMap();
        }
    };

    private MobileAnalyticsHelper() {

    }

    /**
     * A default is written only where a.c accepts the event's current value for that key. Other
     * values the caller set are kept.
     */
    private static void addDefaultAttributes(final AnalyticsEvent event) {
        for (final Map.Entry<String, String> mapEntry : defaultAttributePersistenceKeyMap.entrySet()) {
            final String key = mapEntry.getKey();
            if (TextUtils.isEmpty(event.getAttribute(key))) {
                event.addAttribute(key, currentAttributeValue(key));
            }
        }
    }

    /**
     * Not called by recordEvent. Callers that want these attributes must call it before recording.
     */
    public static void addDefaultRabbitAttributes(final AnalyticsEvent event) {
        for (final Map.Entry<String, String> mapEntry : defaultRabbitAttributePersistenceKeyMap.entrySet()) {
            final String key = mapEntry.getKey();
            if (TextUtils.isEmpty(event.getAttribute(key))) {
                event.addAttribute(key, currentRabbitAttributeValue(key));
            }
        }
    }

    /**
     * Upper-cases the first letter after each whitespace run and leaves the rest as is, e.g.
     * "galaxy s5 mini" -> "Galaxy S5 Mini". Non-letters do not clear the flag, so "1st" becomes
     * "1St". Null or empty input is returned unchanged.
     */
    private static String capitalize(String str) {
        if (!TextUtils.isEmpty(str)) {
            final char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            final StringBuilder phrase = new StringBuilder();

            for (char c : arr) {
                if (capitalizeNext && Character.isLetter(c)) {
                    phrase.append(Character.toUpperCase(c));
                    capitalizeNext = false;
                } else {
                    if (Character.isWhitespace(c)) {
                        capitalizeNext = true;
                    }
                    phrase.append(c);
                }
            }

            str = phrase.toString();
        }

        return str;
    }

    /**
     * Creates a new AnalyticsEvent that can be passed to {@link #logMetricEvent(AnalyticsEvent, String, StatusCode, String)}
     * to be officially logged or recorded.
     * @param eventName the name of the event being created
     * @return An AnalyticsEvent, or a no-op event if analytics is unavailable or the name is empty
     */
    public static AnalyticsEvent createEvent(final String eventName) {
        // The no-op event is returned when analytics is unavailable or TextUtils.isEmpty(eventName) holds, so
        // callers can always chain onto the result.
        return (mMobileAnalyticsManager == null || TextUtils.isEmpty(eventName))
                        ? NOOP_ANALYTICS_EVENT
                        : mMobileAnalyticsManager.getEventClient().createEvent(eventName);
    }

    /**
     * Creates a new AnalyticsEvent that can be passed to {@link #logMetricEvent(AnalyticsEvent, String, StatusCode, String)}
     * to be officially logged or recorded.
     * @param eventName the name of the event being created
     * @param actionSource the source of the operation to be performed for authorization events
     * @return An AnalyticsEvent with the action source attribute set
     */
    public static AnalyticsEvent createEventWithActionSource(final String eventName, final String actionSource) {
        final AnalyticsEvent event = (mMobileAnalyticsManager == null || TextUtils.isEmpty(eventName))
                        ? NOOP_ANALYTICS_EVENT
                        : mMobileAnalyticsManager.getEventClient().createEvent(eventName);
        // Dropped when the no-op event was returned.
        event.addAttribute("action_source", actionSource);
        return event;
    }

    /**
     * Helper function to create an AnalyticsEvent with the "counter" key preset to 1.
     * @param eventName the name of the event being created
     * @return An AnalyticsEvent with the counter metric set
     */
    public static AnalyticsEvent createEventWithCounterMetric(final String eventName) {
        final AnalyticsEvent event = (mMobileAnalyticsManager == null || TextUtils.isEmpty(eventName))
                                     ? NOOP_ANALYTICS_EVENT
                                     : mMobileAnalyticsManager.getEventClient().createEvent(eventName);
        event.addMetric("counter", 1.0d);
        return event;
    }

    /**
     * Called at record time. store_id, country and program_name read the current prefs and config
     * on every event; the rest are fixed for the process. apk_version is
     * mPackageVersionName.
     */
    private static String currentAttributeValue(String key) {
        switch (key) {
        case "store_id":
            return getStoreId();
        case "device_id":
            return mImei;
        case "device_name":
            return mDeviceName;
        case "apk_version":
            return mPackageVersionName;
        case "country":
            return PrefUtils.getStringPref(PrefUtils.PrefKey.COMPUTED_COUNTRY_CODE, DEFAULT_COUNTRY_VALUE);
        case "flavor":
            return "easy";
        case "variant":
            return "release";
        case "program_name":
            return AppConfig.getLoggedInUserTypes().toString();
        default:
            return DEFAULT_COUNTRY_VALUE;
        }
    }

    /**
     * Either lookup can return null, when the Rabbit package is absent or its session has expired.
     */
    private static String currentRabbitAttributeValue(final String key) {
        switch (key) {
        case "rabbit_apk_version":
            return getRabbitApkVersion();
        case "directed_id" :
            return getRabbitLoginDirectedId();
        default:
        return DEFAULT_COUNTRY_VALUE;
        }
    }

    public static String getDeviceName() {

        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;

        // Avoids repeating the maker when the model already starts with it, e.g. "Google" +
        // "Google Pixel" -> "Google Pixel". The check is case-sensitive. Otherwise "samsung" +
        // "SM-G900" gives "Samsung SM G900"; hyphens are replaced only on this path.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }

        return (capitalize(manufacturer) + " " + model).replace('-', ' ');
    }

    /**
     * Three outcomes: null for a null context, DEFAULT_COUNTRY_VALUE when there is no telephony
     * service or no device id, otherwise the id.
     */
    public static String getImei(final Context context) {

        if (context != null) {
            final TelephonyManager telephonyManager =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                final String imei = telephonyManager.getDeviceId();
                if (imei != null) {
                    return imei;
                } else {
                    return DEFAULT_COUNTRY_VALUE;
                }
            } else {
                return DEFAULT_COUNTRY_VALUE;
            }
        }

        return null;
    }

    /**
     * Fetches the Android version of the Rabbit apk, if execption it returns null
     *
     * @return Version of the Rabbit apk
     */
    private static String getRabbitApkVersion() {
        // Stays null when the Rabbit package is not installed.
        String versionName = null;
        try {
            versionName = StoreApp.getContext().getPackageManager()
                    .getPackageInfo(RABBIT_PACKAGE_NAMESPACE, 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "Exception while fetching the Android version", e);
        }
        return versionName;
    }

    /**
     * Fetches Rabbit's login directed id,.
     * If fail to fetch the directed id, it returns null
     *
     * @return Meaningful directed id or null in case of failure
     */
    private static String getRabbitLoginDirectedId() {
        // Stays null if the session expired. Other exceptions propagate.
        String directedId = null;
        try {
            directedId = StoreApp.getContext().getAuthManager().checkAndGetDirectedId();
        } catch (final SessionExpiredException e) {
            LogUtils.e(TAG, "Exception while fetching the directed id", e);
        }
        return directedId;
    }

    private static String getStoreId() {
        return PrefUtils.getStringPref(PrefUtils.PrefKey.STORE_ID, DEFAULT_COUNTRY_VALUE);
    }

    /**
     * Returns null on InitializationException. Every user of the manager checks for null first.
     */
    private static MobileAnalyticsManager initMobileAnalyticsManager(final Context context) {
        MobileAnalyticsManager analyticsManager = null;
        try {
            analyticsManager = MobileAnalyticsManager.getOrCreateInstance(context,
                    "YOUR_MOBILE_ANALYTICS_APP_ID", "YOUR_COGNITO_IDENTITY_POOL_ID");
        } catch (final InitializationException ex) {
            LogUtils.e(TAG,  "Cannot initialize mobile analytics manager, no metrics will be reported for this session", ex);
        }

        return analyticsManager;
    }

    /**
     * Records the AnalyticsEvent to MobileAnalytics with an attribute set to the result of the operation
     * @param event the AnalyticsEvent created by {@link #createEvent(String)}
     * @param attributeKey the key that the statusCode will be used to report
     * @param statusCode the response of the operation
     * @param attributeValue if not null, replaces the status code value stored under attributeKey
     */
    public static void logMetricEvent(AnalyticsEvent event,
                                      final String attributeKey,
                                      final StatusCode statusCode,
                                      final String attributeValue) {
        // The lower-cased status code is written first and then overwritten when attributeValue is
        // given, so the key is always set. A null statusCode throws.
        event.addAttribute(attributeKey, statusCode.toString().toLowerCase());
        event.addMetric("counter", 1.0d);

        if (attributeValue != null) {
            event.addAttribute(attributeKey, attributeValue);
        }

        recordEvent(event);
    }

    /**
     * Records an AnalyticsEvent for an authorization success.
     * @param operationName the value recorded as the result code of the authorization
     */
    public static void recordAuthorizationSuccessEvent(final String operationName) {
        // Gets the timer metric only if startTimer("authorization") ran earlier on this same
        // thread.
        final AnalyticsEvent event = stopTimerAndCreateEvent("authorization");
        event.addMetric("counter", 1.0d);
        // A null operationName throws.
        event.addAttribute("result_code", operationName.toLowerCase());
        event.addAttribute("role", PrefUtils.getStringPref(PrefUtils.PrefKey.ROLE, DEFAULT_COUNTRY_VALUE));
        recordEvent(event);
    }

    /**
     * Adds default attributes to the AnalyticsEvent and records the event
     * @param event
     */
    public static void recordEvent(final AnalyticsEvent event) {
        if (mMobileAnalyticsManager == null) {
            LogUtils.e(TAG, "mMobileAnalyticsManager is null, so can not record event");
        } else {
            // Defaults are added just before recording, so pref-based values reflect the moment of
            // recording, not of creation.
            addDefaultAttributes(event);
            mMobileAnalyticsManager.getEventClient().recordEvent(event);
            // Each recorded event triggers a submit; nothing is batched here.
            submitEvents();
        }
    }

    /**
     * Records an AnalyticsEvent given the name of the event and its status code
     * @param eventName
     * @param statusCode
     */
    public static void recordFailureEvent(final String eventName, final String statusCode) {
        final AnalyticsEvent event = stopTimerAndCreateEvent(eventName);
        event.addMetric("counter", 1.0d);
        event.addAttribute("result_code", statusCode.toLowerCase());
        recordEvent(event);
    }

    /**
     * Records an AnalyticsEvent for a login authorization failure
     */
    public static void recordLoginAuthorizationFailureEvent() {
        final AnalyticsEvent event = stopTimerAndCreateEvent("login");
        event.addAttribute("result_code", LoginStatus.FAILURE_AUTHORIZATION_FAILED.toString().toLowerCase());
        event.addMetric("counter", 1.0d);
        recordEvent(event);
    }

    /**
     * Records an AnalyticsEvent for session expired
     * @param operationName
     */
    public static void recordSessionExpiredEvent(final String operationName) {
        // No timer metric, since this event comes from createEvent, not stopTimerAndCreateEvent.
        final AnalyticsEvent event = createEvent("session_state");
        event.addAttribute("operation_name", operationName);
        // name() is used as is, not lower-cased like the other result codes.
        event.addAttribute("result_code", StatusCode.SESSION_EXPIRED.name());
        event.addMetric("counter", 1.0d);
        recordEvent(event);
    }

    /**
     * Adds the start time of the given operation in the per-thread cache
     * @param operationName
     */
    public static void startTimer(final String operationName) {
        // Times are keyed by thread id, so stopTimer must run on the same thread. Starting the
        // same operation twice replaces the first start time.
        final long currentTime = DateTime.now().getMillis();
        final long currentThreadId = Thread.currentThread().getId();
        if (!sEventStartTimeCache.containsKey(currentThreadId)) {
            sEventStartTimeCache.put(currentThreadId, new HashMap<String, Long>());
        }
        sEventStartTimeCache.get(currentThreadId).put(operationName, currentTime);
        LogUtils.v(TAG, "Recorded start time for event: " + operationName + " at: " + currentTime);
    }

    /**
     * Stops the timer of the given operation and returns its duration
     * @param operationName
     * @return time duration if the corresponding startTimer has been called, else -1.0
     */
    public static Double stopTimer(final String operationName) {
        final long currentTime = DateTime.now().getMillis();
        final long currentThreadId = Thread.currentThread().getId();
        // Creates this thread's map so the get() calls below are never null.
        if (!sEventStartTimeCache.containsKey(currentThreadId)) {
            sEventStartTimeCache.put(currentThreadId, new HashMap<String, Long>());
        }

        final Double time;
        if (!sEventStartTimeCache.get(currentThreadId).containsKey(operationName)) {
            LogUtils.w(TAG, "Cannot find start time for given event: " + operationName);
            time = -1d;
        } else {
            // Removed, so a second stopTimer for the same start returns -1.
            final long start = sEventStartTimeCache.get(currentThreadId).remove(operationName);
            // Duration is in milliseconds, the unit of DateTime.now().getMillis().
            final long timeTaken = currentTime - start;
            LogUtils.v(TAG, "Timer for event: " + operationName + " with duration: " + timeTaken);
            time = (double) timeTaken;
        }

        return time;
    }

    /**
     * Stops the timer of the given operation and returns an AnalyticsEvent with this time duration
     * @param operationName
     * @return AnalyticsEvent with timer metric
     */
    public static AnalyticsEvent stopTimerAndCreateEvent(final String operationName) {
        final Double time = stopTimer(operationName);
        final AnalyticsEvent event = createEvent(operationName);
        // A missing start yields -1 and no timer metric. A zero duration is still recorded.
        if (time >= 0) {
            event.addMetric("timer", time);
        }
        return event;
    }

    /**
     * Calls the {@link MobileAnalyticsManager#getEventClient()}#submitEvents() method
     */
    public static void submitEvents() {
        if (mMobileAnalyticsManager != null) {
            mMobileAnalyticsManager.getEventClient().submitEvents();
        }
    }
}
