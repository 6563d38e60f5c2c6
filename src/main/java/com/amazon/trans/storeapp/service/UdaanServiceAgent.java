/*
 * Sends audit images to the Udaan service as authenticated multipart HTTPS requests and picks the
 * service endpoint and domain for the current build. upload builds the multipart body, gets a
 * directed id from the auth manager for an OAuth-signed connection, and writes the body with POST.
 * It records latency, byte and response-code metrics, then maps the status code to a parsed
 * object, an empty string, an expired-token marker or null. One lazily created instance serves all
 * callers through getInstance.
 */
package com.amazon.trans.storeapp.service;

import android.net.TrafficStats;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.auth.AuthenticationManager;
import com.amazon.trans.storeapp.constants.AppLoggedInUserType;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditImageUploadRequest;
import com.amazon.trans.storeapp.util.JacksonFactory;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UdaanServiceAgent extends ServiceAgent {
    private static final String TAG = UdaanServiceAgent.class.getSimpleName();
    private static final String UDAAN_REST_ENDPOINT = "UDAAN_SERVICE_REST_ENDPOINT";
    private static final String UDAAN_BETA_ENDPOINT = "UDAAN_SERVICE_BETA_ENDPOINT";
    private static final String UDAAN_REST_DOMAIN = "UDAAN_REST_DOMAIN";
    private static final String UDAAN_BETA_DOMAIN = "UDAAN_BETA_DOMAIN";
    /**
     * ISO-8859-1 turns each char into a single byte, so the Content-Length header and the written
     * body use the same byte count.
     */
    private static final String ENCODING = "ISO-8859-1";

    /**
     * The UdaanServiceAgent instance.
     */
    private static UdaanServiceAgent udaanServiceAgent;

    /**
     * Beta and gamma builds both read the beta domain key, and every other build reads the REST
     * domain key.
     */
    public static String getDomain() {
        return StoreApp.isBetaApk() ? StoreApp.getContext().getConfigMap()
                .getStringValue(UDAAN_BETA_DOMAIN) : (StoreApp.isGammaApk() ? StoreApp
                .getContext().getConfigMap().getStringValue(UDAAN_BETA_DOMAIN) : StoreApp
                .getContext().getConfigMap().getStringValue(UDAAN_REST_DOMAIN));
    }

    /**
     * Empty constructor.
     */
    private UdaanServiceAgent() {
        super();
    }

    /**
     * @return a UdaanServiceAgent instance.
     */
    public static UdaanServiceAgent getInstance() {
        // The first call creates the instance, and every later call returns that same object.
        if (udaanServiceAgent == null) {
            udaanServiceAgent = new UdaanServiceAgent();
        }
        return udaanServiceAgent;
    }

    @Override
    protected boolean isUdaanRequest() {
        return true;
    }

    @Override
    public String getUrl(final WebServiceOperation operation) {
        // The base URL is chosen by build the same way as in getDomain, and the operation's
        // endpoint template is then filled by String.format. For example, a template "/audit/%s"
        // with arguments {"42"} becomes base + "/audit/42".
        return StoreApp.isBetaApk() ? StoreApp.getContext().getConfigMap()
                .getStringValue(UDAAN_BETA_ENDPOINT)
                + String.format(operation.getEndpoint(),
                (Object[]) operation.getArguments()) : (StoreApp
                .isGammaApk() ? StoreApp.getContext().getConfigMap().getStringValue(UDAAN_BETA_ENDPOINT)
                + String.format(operation.getEndpoint(), (Object[]) operation
                .getArguments())
                : StoreApp.getContext().getConfigMap().getStringValue(UDAAN_REST_ENDPOINT)
                + String.format(operation.getEndpoint(),
                (Object[]) operation.getArguments()));
    }

    /**
     * Uploads an audit image as a multipart request.
     *
     * @return the parsed response, "" when no response class is set,
     *         "authTokenExpired" when the session or token expired, or null on error.
     */
    public <T> T upload(final WebServiceOperation operation,
                                   final Object serviceRequestData) {
        InputStream is = null;
        OutputStream outputStream = null;
        HttpsURLConnection httpsURLConnection = null;
        // The request data must be an AuditImageUploadRequest, or this cast throws
        // ClassCastException before any network work starts.
        AuditImageUploadRequest auditRequest = (AuditImageUploadRequest) serviceRequestData;
        T serviceResponse = null;
        MultipartRequestBuilder multipartRequestBuilder = new MultipartRequestBuilder();
        try {
            multipartRequestBuilder.addMultipartParam("auditId",
                    auditRequest.getAuditId());
            multipartRequestBuilder.addMultipartParam("fileType", auditRequest.getFileType());
            multipartRequestBuilder.addFilePart("image",
                    auditRequest.getPayload());
        } catch (IOException ioException) {
            // If adding a part fails, the failure is only logged, and the body is still finished
            // from the parts added before it.
            LogUtils.e(TAG, "Error in execute", ioException);
        }
        StringBuffer multipartContents = multipartRequestBuilder
                .finishMulipartEntityRequest();
        AuthenticationManager manager = StoreApp.getContext().getAuthManager();
        String directedId = null;
        try {
            // If the session has expired, the method returns the "authTokenExpired" marker without
            // opening a connection, as it also does for a 401 response.
            directedId = manager.checkAndGetDirectedId();
        } catch (SessionExpiredException e) {
            return (T) "authTokenExpired";
        }
        // The factory is tied to the directed id for this user, so the OAuth method signs the
        // request as that account.
        AuthenticationMethodFactory factory = new AuthenticationMethodFactory(
                StoreApp.getContext(), directedId);
        AuthenticationMethod method = factory.newAuthenticationMethod(
                AuthenticationType.OAuth);

        try {
            httpsURLConnection = (HttpsURLConnection) AuthenticatedURLConnection
                    .openConnection(new URL(getUrl(operation)), method);
            httpsURLConnection.setRequestMethod(operation.getMethod());

            // Make a multi part request.
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary="
                            + multipartRequestBuilder.getBoundary());
            httpsURLConnection.setRequestProperty(
                    "Content-Length",
                    String.valueOf(multipartContents.toString().getBytes(
                                    "ISO-8859-1").length));

            // The cache setting, User-Agent and cookie are applied only when UDAAN is among the
            // logged-in user types. The cookie value comes from the inherited getCookieString.
            if (AppConfig.getLoggedInUserTypes().contains(
                    AppLoggedInUserType.UDAAN)) {
                httpsURLConnection.setUseCaches(false);
                httpsURLConnection.setRequestProperty(
                        "User-Agent",
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10.9; rv:26.0) Gecko/20100101 Firefox/26.0");
                httpsURLConnection.addRequestProperty("Cookie", getCookieString());
            }

            // The network type becomes part of the latency and response-code metric names, so each
            // connection type is reported separately.
            String netType = new String(NetworkUtils
                    .getNetworkState(Metrics.applicationContext));
            MetricEvent networkUpdateEvent = Metrics.createEvent(operation
                    .toString());
            networkUpdateEvent.startTimer("ServiceLatency:" + netType);
            // The counters start at the negative of the app's current byte totals, and the
            // readings after the response are added later. For example, 5000 bytes received before
            // the call and 5800 after leave a net of 800.
            networkUpdateEvent.addCounter("DataReceived",
                    -1L * TrafficStats.getUidRxBytes(StoreApp.getUid()));
            networkUpdateEvent.addCounter("DataTransmitted",
                    -1L * TrafficStats.getUidTxBytes(StoreApp.getUid()));

            // The body is written only for POST. For any other method, the request goes out with
            // just the headers set above.
            if (operation.getMethod().equalsIgnoreCase(WebServiceOperation.POST)) {
                httpsURLConnection.setDoOutput(true);
                outputStream = httpsURLConnection.getOutputStream();
                outputStream
                        .write(multipartContents.toString().getBytes(ENCODING));
            }
            LogUtils.d(TAG, "Request: " + httpsURLConnection.getRequestMethod()
                    + " " + httpsURLConnection.getURL().toString());
            // getResponseCode sends the request and waits for the status line. The timer is
            // stopped right after it, so the latency excludes reading the response body.
            int responseCode = httpsURLConnection.getResponseCode();
            networkUpdateEvent.stopTimer("ServiceLatency:" + netType);
            networkUpdateEvent.incrementCounter("DataReceived",
                    TrafficStats.getUidRxBytes(StoreApp.getUid()));
            networkUpdateEvent.incrementCounter("DataTransmitted",
                    TrafficStats.getUidTxBytes(StoreApp.getUid()));

            // Each response gets one count under a name built from its status code and network
            // type, for example "ResponseCode:200:" followed by the type.
            networkUpdateEvent.addCounter("ResponseCode:" + responseCode + ":"
                    + netType, 1);
            Metrics.record(networkUpdateEvent);
            ObjectMapper objectMapper = JacksonFactory.getObjectMapper();
            switch (responseCode) {
                case 200: {
                    is = httpsURLConnection.getInputStream();
                    // When an operation has no response class, a 200 still counts as success and
                    // returns an empty string rather than null.
                    if (operation.getResponseClass() != null) {
                        serviceResponse = (T) objectMapper.readValue(is, operation
                                .getResponseClass());
                    } else {
                        serviceResponse = (T) "";
                    }
                    break;
                }
                case 401: {
                    serviceResponse = (T) "authTokenExpired";
                    break;
                }
                // Any status other than 200 or 401 leaves the result null, the same value the
                // caller gets after an IOException.
                default: {
                    LogUtils.e(TAG, "Error reading from connection");
                    break;
                }
            }
            LogUtils.d(TAG,
                    "Request: " + httpsURLConnection.getRequestMethod() + " "
                            + httpsURLConnection.getURL().toString());
            LogUtils.d(TAG, "Response Code: " + responseCode);
            LogUtils.d(TAG,
                    "Response Message: "
                            + httpsURLConnection.getResponseMessage());
            // The parsed response is logged only in beta builds. For the string results, this
            // writes out the JSON form of the string.
            if ((serviceResponse != null) && (StoreApp.isBetaApk())) {
                LogUtils.d(TAG,
                        "Response Parsed: "
                                + objectMapper
                                .writeValueAsString(serviceResponse));
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "IOException in execute", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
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
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
        // The unchecked casts mean a caller expecting a response type can receive a String marker
        // instead, so callers must check for "authTokenExpired" and "" before using the result as
        // T.
        return serviceResponse;
    }
}
