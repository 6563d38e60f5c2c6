/*
 * Base for HTTPS service clients that send an operation's request and turn the reply into a typed
 * result. execute gets the signed-in user's directed id, opens a connection authenticated with an
 * OAuth method to the URL a subclass builds in getUrl, and sets headers and the shared static
 * cookie. It then writes a JSON or form body for POST and records latency and traffic metrics.
 * Finally it maps the status code to a parsed entity, an error object or the "authTokenExpired"
 * marker. Subclasses steer body encoding and Udaan headers through isOperationUrlEncoded and
 * isUdaanRequest, with getCookieString supplying token-management cookies.
 */
package com.amazon.trans.storeapp.service;

import android.net.TrafficStats;
import android.os.Bundle;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.auth.AuthenticationManager;
import com.amazon.trans.storeapp.dao.entities.IHSErrorCode;
import com.amazon.trans.storeapp.dao.entities.OnboardingErrorResponse;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentDetails;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentType;
import com.amazon.trans.storeapp.util.JacksonFactory;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class AuthenticatedWebService {

    private static final String TAG = AuthenticatedWebService.class
            .getSimpleName();

    /**
     * Compared case-insensitively against operation.getMethod(), so "post" also selects the
     * body-writing path.
     */
    protected static final String POST_METHOD = "POST";

    protected static final String GET_METHOD = "GET";

    /*
     * Cookie header value sent with every HTTP request.
     */
    protected static String cookie;

    /*
     * SSL context used for debug builds. *** FOR DEBUG USE ONLY ***
     */
    @Deprecated
    protected static SSLContext SSL_CONTEXT;

    /*
     * Host name verifier used for debug builds. *** FOR DEBUG USE
     * ONLY ***
     */
    @Deprecated
    public static HostnameVerifier HOSTNAME_VERIFIER;

    static {
        // Runs once at class load; outside beta builds both debug fields stay null, and execute
        // reads them only under the same beta check.
        if (StoreApp.isBetaApk()) {
            try {
                SSL_CONTEXT = SSLContext.getInstance("TLS");
                // Null key managers mean no client certificate is offered; the single trust
                // manager below decides server trust.
                SSL_CONTEXT.init(null,
                        new TrustManager[] { new X509TrustManager() {

                            // Empty body, so any client chain passes this check.
                            @Override
                            public void checkClientTrusted(
                                    X509Certificate[] chain, String authType) {
                            }

                            @Override
                            public void checkServerTrusted(
                                    X509Certificate[] chain, String authType)
                                    throws CertificateException {
                                // Server chains go to the platform default trust manager, looked
                                // up anew on each check, so a chain it rejects still fails with
                                // CertificateException.
                                defaultTrustManager().checkServerTrusted(chain,
                                        authType);
                            }

                            @Override
                            public X509Certificate[] getAcceptedIssuers() {
                                // Advertises no accepted issuers; the server check above does not
                                // depend on this list.
                                return new X509Certificate[0];
                            }
                        } }, new SecureRandom());
            } catch (Exception e) {
                // Any failure is logged and swallowed so class loading still completes;
                // SSL_CONTEXT is then either null or never initialised.
                LogUtils.e(TAG, "Error creating debug SSL context", e);
            }

            HOSTNAME_VERIFIER = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // Every hostname check is deferred to the platform default verifier.
                    return HttpsURLConnection.getDefaultHostnameVerifier()
                            .verify(hostname, session);
                }
            };
        }
    }

    static X509TrustManager defaultTrustManager()
            throws CertificateException {
        try {
            // A null KeyStore makes the factory use the platform's default trusted CA set, and the
            // first X509TrustManager found is returned. Security errors are rewrapped as
            // CertificateException so checkServerTrusted can rethrow them within its signature; a
            // factory offering no X509 manager also ends in CertificateException.
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    /**
     * Get url.
     *
     * @param operation
     *            operation
     * @return url for operation
     */
    public abstract String getUrl(WebServiceOperation operation);

    /**
     * Log large response to adb in chunks
     */
    private void logLargeResponse(String response) {
        // Long text is split into 4000-character pieces, each logged with its index. Example:
        // 9,500 chars gives chunkCount 2 and pieces 0-4000, 4000-8000 and 8000-end; a length that
        // is an exact multiple, such as 8,000, ends with an empty last piece.
        final int chunkSize = 4000;
        StringBuffer sb = new StringBuffer(response);
        if (sb.length() > chunkSize) {
            LogUtils.v(TAG, "sb.length = " + sb.length());
            int chunkCount = sb.length() / chunkSize;

            for (int i = 0; i <= chunkCount; i++) {
                int max = chunkSize * (i + 1);
                if (max >= sb.length()) {
                    LogUtils.v(TAG, "chunk " + i + " of " + chunkCount + ":"
                            + sb.substring((chunkSize * i)));
                } else {
                    LogUtils.v(TAG, "chunk " + i + " of " + chunkCount + ":"
                            + sb.substring((chunkSize * i), max));
                }

            }
        } else {
            LogUtils.v(TAG, sb.toString());
        }
    }

    public static void setCookie(String cookie) {
        // Replaces the cookie shared by every instance and subclass; it is picked up by the next
        // execute call.
        AuthenticatedWebService.cookie = cookie;
    }

    /**
     * Execute operation.
     */
    public <T> T execute(final WebServiceOperation operation,
            final Object request) {
        // The result is an unchecked cast of entity, so the caller's T must match what the
        // operation yields: the response class, a LinkedHashMap for GET_DOCUMENTS, an
        // OnboardingErrorResponse, an empty string, the "authTokenExpired" string, or null.
        // Streams and the connection are released in finally.
        String queryParam = "";
        InputStream inputStream = null;
        OutputStream outputStream = null;
        HttpsURLConnection connection = null;
        Object entity = null;

        try {
            String directedId = null;
            final AuthenticationManager authManager = StoreApp.getContext()
                    .getAuthManager();
            try {
                // A SessionExpiredException returns before any network call, giving the same
                // marker string as a 401 or 403 reply.
                directedId = authManager.checkAndGetDirectedId();
            } catch (SessionExpiredException se) {
                return (T) "authTokenExpired";
            }

            AuthenticationMethod auth = new AuthenticationMethodFactory(
                    StoreApp.getContext(), directedId)
                    .newAuthenticationMethod(AuthenticationType.OAuth);

            // Only GET operations with a request class turn request.toString() into the query
            // string, e.g. a GetAgreementInput rendering isGstEnabled=1 becomes ?isGstEnabled=1;
            // an empty string adds no question mark.
            if (operation.getMethod().equalsIgnoreCase(GET_METHOD)
                    && operation.getRequestClass() != null) {
                queryParam = request.toString();
            }

            if (!(queryParam.equalsIgnoreCase(""))) {
                queryParam = "?" + queryParam;
            }

            connection = (HttpsURLConnection) AuthenticatedURLConnection
                    .openConnection(
                            new URL(getUrl(operation) + queryParam),
                            auth);

            connection.setRequestMethod(operation.getMethod());
            // Only a 10-second connect timeout is set; reads use the connection's default timeout.
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            // The subclass hook decides the final Content-Type, overriding the JSON value set just
            // above.
            if (isOperationUrlEncoded(operation)) {
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
            } else {
                connection.setRequestProperty("Content-Type",
                        "application/json; charset=UTF-8");
            }
            connection.setRequestProperty("accept", "application/json");
            connection.setRequestProperty("Content-Encoding", "amz-1.0");
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            // The shared static cookie goes on every request; Udaan requests also get a fixed
            // User-Agent, no caching, and the token-management cookies added as a second Cookie
            // header.
            connection.setRequestProperty("Cookie", cookie);
            if (isUdaanRequest()) {
                connection.setUseCaches(false);
                connection.setRequestProperty(USER_AGENT_KEY,
                        USER_AGENT_VALUE);
                connection.addRequestProperty("Cookie", getCookieString());
            }
            if (StoreApp.isBetaApk()) {
                LogUtils.w(TAG,
                        "Accepting all SSL certs - this should not happen in production");

                // Beta builds install the static debug socket factory and verifier, whose checks
                // delegate to the platform defaults.
                connection.setSSLSocketFactory(SSL_CONTEXT.getSocketFactory());
                connection.setHostnameVerifier(HOSTNAME_VERIFIER);

            }

            MetricEvent metricEvent = Metrics.createEvent(operation.toString());
            String networkState = new String(NetworkUtils.getNetworkState(Metrics.applicationContext));
            // The timer name carries the network state so latency is split per network type;
            // stopTimer must use the same name.
            metricEvent.startTimer("ServiceLatency:" + networkState);
            // Counters start at minus the app's current byte totals and are incremented by the new
            // totals after the response code, leaving the delta: e.g. -1,000 + 1,500 = 500 bytes
            // received. Any other traffic from the same uid in that window is counted too.
            metricEvent.addCounter(
                    "DataReceived",
                    -1 * TrafficStats.getUidRxBytes(StoreApp.getUid()));
            metricEvent.addCounter("DataTransmitted",
                    -1 * TrafficStats.getUidTxBytes(StoreApp.getUid()));

            if (operation.getMethod().equalsIgnoreCase(POST_METHOD)) {
                // setDoOutput must precede getOutputStream. A POST that has no request class and
                // is not form-encoded opens the stream but writes no body.
                connection.setDoOutput(true);
                outputStream = connection.getOutputStream();

                if (operation.getRequestClass() != null
                        && !isOperationUrlEncoded(operation)) {
                    /* Write request entity */
                    final ObjectMapper mapper = new ObjectMapper();

                    // With WRAP_EXCEPTIONS off, exceptions thrown while serialising propagate as
                    // they are instead of being wrapped in a Jackson exception.
                    mapper.configure(SerializationFeature.WRAP_EXCEPTIONS, false);
                    byte[] reqBytes = mapper.writeValueAsBytes(request);

                    // for debugging developer builds log the request body to logcat
                    if (StoreApp.isBetaApk()) {
                        Log.d(TAG, mapper.writeValueAsString(request));
                    }

                    outputStream.write(reqBytes);

                } else if (isOperationUrlEncoded(operation)) {
                    // for debugging developer builds log the request body to
                    // logcat

                    if (StoreApp.isBetaApk()) {
                        Log.d(TAG, request.toString());
                    }

                    // Form bodies are the request's toString, encoded with the platform default
                    // charset.
                    outputStream.write(request.toString().getBytes());
                }
            }

            // getResponseCode sends the request if needed and waits for the status line, so the
            // timer stops here, before this method reads the body.
            final int code = connection.getResponseCode();
            metricEvent.stopTimer("ServiceLatency:" + networkState);
            metricEvent.incrementCounter(
                    "DataReceived",
                    TrafficStats.getUidRxBytes(StoreApp.getUid()));
            metricEvent.incrementCounter("DataTransmitted",
                    TrafficStats.getUidTxBytes(StoreApp.getUid()));
            // One counter per status code and network state, e.g. ResponseCode:404: followed by
            // the state.
            metricEvent.addCounter("ResponseCode:" + code + ":" + networkState, 1.0D);
            Metrics.record(metricEvent);

            final ObjectMapper mapper = JacksonFactory.getObjectMapper();

            switch (code) {
            case HttpURLConnection.HTTP_OK:
                inputStream = connection.getInputStream();

                String brInput;
                // Lines are joined with their line breaks dropped, then the text is rewrapped in a
                // ByteArrayInputStream so it can be logged and still parsed below; closing the
                // reader also closes the connection stream.
                final BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                final StringBuffer sb = new StringBuffer();
                while ((brInput = br.readLine()) != null) {
                    sb.append(brInput);
                }
                br.close();

                String responseStr = sb.toString();

                if (StoreApp.isBetaApk()) {
                    logLargeResponse("Before deserailizing response::" + responseStr);
                }

                inputStream = new ByteArrayInputStream(responseStr.getBytes());

                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
            case HttpURLConnection.HTTP_FORBIDDEN:
                // Sets the same marker string as an expired session; the body is not read.
                entity = "authTokenExpired";
                break;
            default:
                try {
                    LogUtils.e(TAG, "Validation Error");
                    // Any other code: the error body, if present, is parsed as
                    // OnboardingErrorResponse and becomes the result; if it cannot be parsed,
                    // entity stays null.
                    inputStream = connection.getErrorStream();
                    if (inputStream != null) {
                        entity = mapper.readValue(inputStream,
                                OnboardingErrorResponse.class);
                    }
                } catch (JsonMappingException e) {
                    // InvalidFormatException means a value in the error body could not be
                    // converted, such as an IHSErrorCode name unknown to this enum, and is counted
                    // as a high-priority metric.
                    if (e instanceof InvalidFormatException) {
                        LogUtils.e(
                                TAG,
                                operation.getMethod()
                                        + ":: Cannot map the error response sent from admiral with store app. "
                                        + "Time to sync the " + IHSErrorCode.class.getSimpleName()
                                        + " enum values between both the services");
                        LogUtils.e(
                                TAG, operation.getMethod() + ":: " + e.getMessage());
                        Metrics.recordCounter(
                                TAG,
                                "IHSErrorCodeEnumNotInSyncWithAdmiral",
                                Priority.HIGH);
                    } else {
                        LogUtils.e(
                                TAG, operation.getMethod() + ":: JsonMappingException:: "
                                + e.getMessage());
                    }

                } catch (IOException e) {
                    // Other read errors are taken to mean the body is not an onboarding error;
                    // they are only logged and null is returned.
                    LogUtils.i(
                            TAG,
                            operation.getMethod()
                            + "::Ignoring error parsing as response not for onboarding");
                }
                LogUtils.e(TAG, "Error reading from connection");
            }

            if (code == HttpURLConnection.HTTP_OK) {
                if (operation.getResponseClass() != null) {
                    if (ServiceOperation.GET_DOCUMENTS.equals(operation)) {

                        // GET_DOCUMENTS replies are read as a LinkedHashMap from DocumentType to
                        // DocumentDetails, keeping the key order of the JSON.
                        entity = mapper.readValue(inputStream, mapper
                                .getTypeFactory().constructMapType(
                                                LinkedHashMap.class,
                                                DocumentType.class,
                                                DocumentDetails.class));
                    } else {
                        entity = mapper.readValue(inputStream,
                                operation.getResponseClass());
                    }
                } else {
                    // Success with no response class yields an empty string, distinct from the
                    // null of a failed parse or IOException.
                    entity = "";
                }
            }

            LogUtils.d(TAG,
                    "Request: " + connection.getRequestMethod() + " "
                            + connection.getURL().toString());

            LogUtils.d(TAG,
                    "QueryParam: " + connection.getRequestMethod() + " "
                            + queryParam);

            LogUtils.d(TAG, "Response Code: " + code);
            LogUtils.d(TAG,
                    "Response Message: " + connection.getResponseMessage());
            if (entity != null) {
                if (StoreApp.isBetaApk()) {
                    // In beta builds the result is re-serialised for logging; a failure here is an
                    // IOException caught below, and the entity is still returned.
                    String resp = mapper.writeValueAsString(entity);
                    logLargeResponse(resp);
                    LogUtils.d(TAG, "Response Parsed: " + resp);
                }
            }

            return (T) entity;
        } catch (final IOException e) {
            // IOExceptions from connecting, writing or parsing are logged, not thrown; the method
            // then returns whatever entity holds, usually null.
            LogUtils.e(TAG, "IOException in execute", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "Error closing input stream", e);
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "Error closing output stream", e);
                }
            }

            if (connection != null) {
                // Each call disconnects the connection it opened.
                connection.disconnect();
            }
        }

        return (T) entity;
    }

    protected boolean isOperationUrlEncoded(WebServiceOperation operation) {
        // Hook: subclasses return true to send request.toString() as a form-encoded POST body
        // instead of JSON.
        return false;
    }

    protected boolean isUdaanRequest() {
        // Hook: subclasses return true to add the User-Agent header, disable caching and attach
        // the getCookieString() cookies.
        return false;
    }

    /*
     * User Agent to be added for all the Udaan Http Requests
     */
    public static final String USER_AGENT_KEY = "User-Agent";

    /**
     * Fixed desktop browser User-Agent sent on Udaan requests in place of the default one.
     */
    public static final String USER_AGENT_VALUE = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.9; rv:26.0) Gecko/20100101 Firefox/26.0";

    /**
     * Get the cookies from token management
     *
     * @return cookie string to be added into each http request to Udaan.
     */
    public String getCookieString() {
        // Returns null when no cookies come back, an empty string when token management reports an
        // error code, otherwise name=value pairs joined by "; " and passed through
        // UdaanUtils.keyReplace.
        String requestCookie = null;
        String directedId = null;
        try {
            final AuthenticationManager authManager = StoreApp.getContext()
                    .getAuthManager();
            // An expired session is only logged; the lookup continues with a null directed id.
            directedId = authManager.checkAndGetDirectedId();
        } catch (SessionExpiredException se) {
            LogUtils.e(TAG, se.getMessage());
        }

        String domain = UdaanServiceAgent.getDomain();
        final Bundle bundle = new Bundle();
        // A forced refresh of the cookies for the Udaan domain is requested on every call.
        bundle.putBoolean("com.amazon.identity.auth.device.api.cookiekeys.options.forcerefresh", true);
        final TokenManagement tokenManagement = new TokenManagement(
                StoreApp.getContext());
        final MAPFuture<Bundle> future = tokenManagement.getCookies(
                directedId, domain, bundle, null);
        Bundle cookiebundle = new Bundle();

        try {
            // Blocks up to 30 seconds; on timeout or error the empty bundle remains, which has no
            // error key and no cookie array, so null is returned.
            cookiebundle = future.get(30000,
                    TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        if (cookiebundle.containsKey("com.amazon.dcp.sso.ErrorCode")) {
            LogUtils.e(TAG, "Error fetching cookies.");
            requestCookie = "";
        } else {
            final StringBuilder cookieBuilder = new StringBuilder();
            final String[] cookies = cookiebundle
                    .getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all");

            if (cookies == null || cookies.length == 0) {
                return requestCookie;
            }
            for (final String value : cookies) {
                if (value != null) {
                    // Keeps only the part before the first ';', dropping attributes such as Path;
                    // e.g. ["a=1; Path=/", "b=2"] gives "a=1; b=2; " with a trailing separator.
                    cookieBuilder.append(value.split(";")[0]).append("; ");
                }
            }
            requestCookie = cookieBuilder.toString();
            requestCookie = UdaanUtils.keyReplace(requestCookie);
        }
        return requestCookie;
    }
}
