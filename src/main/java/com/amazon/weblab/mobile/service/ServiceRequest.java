/*
 * Base request that copies session, customer and client details once at construction and writes
 * them out as HTTP headers and URL query parameters. appendParamToUrl adds the fixed parameters,
 * the package name and host app label read from the application context, every client attribute,
 * and a stage parameter for non-PROD domains.
 */
package com.amazon.weblab.mobile.service;

import android.content.Context;
import android.net.Uri;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Map;

class ServiceRequest {
    private static final String ACCEPT_KEY = "accept";
    private static final String CLIENT_ID_KEY = "x-client-id";
    private static final String JSON_CONTENT_TYPE = "application/json";

    /**
     * Appended after truncation, so an over-long name is sent as 53 characters: the first 50 plus
     * the three dots.
     */
    private static final String APP_NAME_TOO_LONG_SUFFIX = "...";

    private static final String SESSION_ID_PARAM = "session-id";
    private static final String MARKETPLACE_ID_PARAM = "marketplace-id";
    private static final String DIRECTED_ID_PARAM = "directed-id";
    private static final String APP_VERSION_PARAM = "app-version";
    private static final String OS_PARAM = "os";
    private static final String OS_VERSION_PARAM = "os-version";

    private static final String APP_ID_PARAM = "app-id";
    private static final String HOST_APPLICATION_PARAM = "host-app";

    private static final String STAGE_PARAMETER_NAME = "stage";
    /**
     * Sent as app-id when the package name cannot be read, so that parameter is never missing.
     */
    private static final String ANDROID_FAILED_PACKAGE_NAME = "ANDROID_FAILED_PACKAGE_NAME";
    private static final int PACKAGE_NAME_MAX_SIZE = 50;
    private static final int APP_NAME_MAX_SIZE = 50;

    private String mSessionId;
    private String mMarketplaceId;
    private String mDirectedId;
    private String mXClientId;
    private String mAppVersion;
    private String mOS;
    private String mOSVersion;

    private Map<String, String> mClientAttributes;

    /**
     * Package-visible client identifier, used as the metric context for errors logged while
     * building the URL.
     */
    String mClientIdentifier;

    private MobileWeblabDomain mDomainParameterValue;

    /**
     * Only info and attr are null-checked, but customerInfo must also be non-null because its
     * directed ID is read here. The OS name only has to be non-null, while the app name, app
     * version and OS version must also be non-empty.
     */
    ServiceRequest(final IMobileWeblabClientAttributes attr, final SessionInfo info, final CustomerInfo customerInfo) {
        if (info == null) {
            throw new IllegalArgumentException("info can't be null.");
        }
        if (attr == null) {
            throw new IllegalArgumentException("attributes can't be null.");
        }
        if (attr.getApplicationName() == null || attr.getApplicationName().isEmpty()) {
            throw new IllegalArgumentException("App name can't be null or empty.");
        }
        if (attr.getApplicationVersion() == null || attr.getApplicationVersion().isEmpty()) {
            throw new IllegalArgumentException("App version can't be null or empty.");
        }
        if (attr.getOSName() == null) {
            throw new IllegalArgumentException("OS can't be null.");
        }
        if (attr.getOSVersion() == null || attr.getOSVersion().isEmpty()) {
            throw new IllegalArgumentException("OS version can't be null or empty.");
        }
        if (attr.getClientAttributes() == null) {
            throw new IllegalArgumentException("client attributes can't be null");
        }

        mSessionId = info.getSessionId();
        mMarketplaceId = info.getMarketplaceId();
        mDirectedId = customerInfo.getDirectedId();
        mXClientId = attr.getApplicationName();
        mAppVersion = attr.getApplicationVersion();
        mOS = attr.getOSName().toString();
        mOSVersion = attr.getOSVersion();
        mClientAttributes = attr.getClientAttributes();
        mClientIdentifier = attr.getIdentifier();
        mDomainParameterValue = attr.getDomain();
    }

    /**
     * Every request asks for JSON and identifies itself by the application name in x-client-id.
     */
    Map<String, String> getHttpHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(ACCEPT_KEY, JSON_CONTENT_TYPE);
        headers.put(CLIENT_ID_KEY, mXClientId);
        return headers;
    }

    /**
     * An empty label is logged and becomes null. Any exception is logged and also gives null. A
     * label longer than 50 characters is cut; for example, a 60-character label becomes 53
     * characters ending in "...". A null result keeps host-app off the URL.
     */
    private String getHostAppName() {
        String result = null;
        try {
            Context context = ApplicationContextHolder.getApplicationContext();
            CharSequence sequence = context.getApplicationInfo().loadLabel(context.getPackageManager());
            result = sequence.toString();
            if (result.equals("")) {
                MobileWeblabMetricTask.logErrorAsync("ServiceRequestPackageHostAppEmpty", "Empty String",
                        mClientIdentifier);
                result = null;
            } else if (result.length() > APP_NAME_MAX_SIZE) {
                result = result.substring(0, APP_NAME_MAX_SIZE);
                result += APP_NAME_TOO_LONG_SUFFIX;
            }
        } catch (Exception e) {
            MobileWeblabMetricTask.logErrorAsync("ServiceRequestHostAppException", e.getMessage(),
                    mClientIdentifier);
            result = null;
        }
        return result;
    }

    /**
     * Unlike getHostAppName, failures here are not logged. They yield ANDROID_FAILED_PACKAGE_NAME.
     * Truncation follows the same 50-plus-"..." rule.
     */
    private String getPackageName() {
        String result;
        try {
            Context context = ApplicationContextHolder.getApplicationContext();
            result = context.getPackageName();
            if (result.length() > PACKAGE_NAME_MAX_SIZE) {
                result = result.substring(0, PACKAGE_NAME_MAX_SIZE);
                result += APP_NAME_TOO_LONG_SUFFIX;
            }
        } catch (Exception e) {
            result = ANDROID_FAILED_PACKAGE_NAME;
        }
        return result;
    }

    void appendParamToUrl(final Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter(SESSION_ID_PARAM, mSessionId);
        uriBuilder.appendQueryParameter(MARKETPLACE_ID_PARAM, mMarketplaceId);

        // A null or empty directed ID omits the parameter entirely instead of sending it blank.
        if (mDirectedId != null && !mDirectedId.isEmpty()) {
            uriBuilder.appendQueryParameter(DIRECTED_ID_PARAM, mDirectedId);
        }

        uriBuilder.appendQueryParameter(APP_VERSION_PARAM, mAppVersion);
        uriBuilder.appendQueryParameter(OS_PARAM, mOS);
        uriBuilder.appendQueryParameter(OS_VERSION_PARAM, mOSVersion);

        String appId = getPackageName();
        uriBuilder.appendQueryParameter(APP_ID_PARAM, appId);

        String hostAppName = getHostAppName();
        if (hostAppName != null) {
            uriBuilder.appendQueryParameter(HOST_APPLICATION_PARAM, hostAppName);
        }

        // Client attributes follow the fixed parameters as raw key/value pairs.
        // appendQueryParameter adds rather than replaces, so a key that matches a fixed name is
        // sent twice.
        for (Map.Entry<String, String> attr : mClientAttributes.entrySet()) {
            uriBuilder.appendQueryParameter(attr.getKey(), attr.getValue());
        }

        // A null domain or PROD sends no stage parameter; any other domain sends its domain value.
        if ((mDomainParameterValue != null) && (mDomainParameterValue != MobileWeblabDomain.PROD)) {
            uriBuilder.appendQueryParameter(STAGE_PARAMETER_NAME, mDomainParameterValue.getDomainValue());
        }
    }

    String constructPayload() throws MobileWeblabException {
        return null;
    }
}
