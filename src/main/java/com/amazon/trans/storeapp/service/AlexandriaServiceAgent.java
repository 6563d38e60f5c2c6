/*
 * Sends a multipart upload to a configured REST endpoint and turns the HTTP reply into a typed
 * result. execute builds the body from an AlexandriaUploadRequest, gets the signed-in account's
 * directed id, opens an OAuth-authenticated HTTPS connection to the URL from getUrl, and writes
 * the body for POST. It records latency and traffic metrics around the call, then maps the status
 * code to a result. Beta builds share a static SSL context and hostname verifier, set up once in
 * the static block.
 */
package com.amazon.trans.storeapp.service;

import android.net.TrafficStats;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.amazon.identity.auth.device.api.AuthenticationMethod;
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory;
import com.amazon.identity.auth.device.api.AuthenticationType;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.auth.AuthenticationManager;
import com.amazon.trans.storeapp.exceptions.SessionExpiredException;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.JacksonFactory;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONException;

public class AlexandriaServiceAgent extends ServiceAgent {
    private static final String TAG = AlexandriaServiceAgent.class.getSimpleName();

    /**
     * Single-byte charset, so the body's byte count matches its character count, and
     * Content-Length is taken from the same bytes that are written.
     */
    private static final String ENCODING = "ISO-8859-1";
    private static AlexandriaServiceAgent instance;

    /**
     * Lazily creates one shared instance, with no locking.
     */
    public static AlexandriaServiceAgent getInstance() {
        if (instance == null) {
            instance = new AlexandriaServiceAgent();
        }
        return instance;
    }

    /**
     * Note: For gamma or prod the SSL context will be null; it is only set up for beta builds.
     */
    @Deprecated
    private static SSLContext SSL_CONTEXT;

    /**
     * Stays null unless the build is beta, where the static block sets it.
     */
    @Deprecated
    private static HostnameVerifier HOSTNAME_VERIFIER = null;

    static {
        // Runs once per class load, so all beta connections reuse the same SSL context; a failure
        // here is only logged.
        if (StoreApp.isBetaApk()) {
            try {
                SSL_CONTEXT = SSLContext.getInstance("TLS");
                SSL_CONTEXT.init(null, null, new SecureRandom());
            } 
            catch (Exception e) {
                LogUtils.e(TAG, "Error creating debug SSL context", e);
            }

            HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();
        }
    }

    /**
     * Returns null if the body can't be built, the string "authTokenExpired" on an expired session
     * or HTTP 401, "" on HTTP 200 with no response class, the parsed object on 200 otherwise, and
     * null for any other status.
     */
    @Override
	public <T> T execute(WebServiceOperation operation, Object input) {
    	
        // the input is always handled as a multipart upload request
		AlexandriaUploadRequest request = (AlexandriaUploadRequest)input;
		MultipartRequestBuilder multipartRequestBuilder = new MultipartRequestBuilder();
		try{
	        // Each JSON form field becomes one text part, in the iteration order of the
	        // JSONObject.
	        Iterator<String> formIterator = request.getFormFields().keys();

	        while(formIterator.hasNext()) {
	        	String key = formIterator.next();
	        	multipartRequestBuilder.addMultipartParam(key, request.getFormFields().getString(key));
	        }
	        // The file part is named after the document type's value.
	        multipartRequestBuilder.addFilePart(request.getDocumentType().getValue(), request.getPayload());
		}
		catch(JSONException | IOException ex){
			LogUtils.e(TAG, "Error in execute", ex);
			return null;
		}
        // Closes the multipart entity; this must come after every part is added, because the
        // boundary and the length both depend on the finished body.
        StringBuffer requestBody = multipartRequestBuilder.finishMulipartEntityRequest();

    	String checkAndGetDirectedId = null;
    	
        AuthenticationManager authManager = StoreApp.getContext().getAuthManager();

    	// Fetching the directed id before the connection is opened lets an expired session end the
    	// call without any network traffic.
    	try {
    		checkAndGetDirectedId = authManager.checkAndGetDirectedId();
    	} catch (SessionExpiredException e) {
    		return (T) "authTokenExpired";
    	}

        // Use the authentication methods to make a web service call.
        AuthenticationMethodFactory authenticationMethodFactory = new AuthenticationMethodFactory(StoreApp.getContext(), checkAndGetDirectedId);
        AuthenticationMethod oAuthMethod = authenticationMethodFactory.newAuthenticationMethod(AuthenticationType.OAuth);

        HttpsURLConnection urlConnection = null;
        ObjectMapper mapper = JacksonFactory.getObjectMapper();
        T response = null;
        OutputStream out= null;
        InputStream in = null;

        try {
            // The URL is built from the operation and the build flavor, as in getUrl.
            URL url = new URL(getUrl(operation));
            
            // Get an HttpsURLConnection using the authentication method.
            urlConnection = (HttpsURLConnection) AuthenticatedURLConnection.openConnection(url, oAuthMethod);

            // for beta, use the beta SSL context and hostname verifier
            if(StoreApp.isBetaApk()) {
                // Beta only: replaces the socket factory and hostname verifier that the
                // authenticated connection came with.
                urlConnection.setSSLSocketFactory(SSL_CONTEXT.getSocketFactory());
                urlConnection.setHostnameVerifier(HOSTNAME_VERIFIER);
            }

            urlConnection.setRequestMethod(operation.getMethod());
            urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+multipartRequestBuilder.getBoundary());
            // Uses the same ISO-8859-1 encoding as the write below, so the header agrees with the
            // bytes actually sent.
            urlConnection.setRequestProperty("Content-Length", String.valueOf(requestBody.toString().getBytes(ENCODING).length));
            urlConnection.setRequestProperty("Referer", "https://logistics.example/ihs/");
            urlConnection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip, deflate");
            // The request is cast again here, so the cookies come from the same input object as
            // the form fields.
            urlConnection.setRequestProperty("Cookie", ((AlexandriaUploadRequest)input).getCookiesString());

            // ////////////////////
            // start metrics

            String networkState = new String(NetworkUtils.getNetworkState(Metrics.applicationContext));
            MetricEvent event = Metrics.createEvent(operation.toString());
            event.startTimer("ServiceLatency:" + networkState);
            // Counters start at minus the process's current byte totals; the later increments add
            // the new totals, leaving only the bytes moved during the call, e.g. -1000 + 1500 =
            // 500 received.
            event.addCounter("DataReceived", TrafficStats.getUidRxBytes(StoreApp.getUid()) * -1L);
            event.addCounter("DataTransmitted", TrafficStats.getUidTxBytes(StoreApp.getUid()) * -1L);
            // end metrics
            // ////////////////////

            //setting the body
            if(operation.getMethod().equalsIgnoreCase("POST")) {
                // The body is written only for POST; other methods send headers only, even though
                // the body was built.
                urlConnection.setDoOutput(true);
                out = urlConnection.getOutputStream();
                out.write(requestBody.toString().getBytes(ENCODING));
            }

            LogUtils.d(TAG, "Request: " + urlConnection.getRequestMethod() + " " + urlConnection.getURL().toString());

            // connect
            int code = urlConnection.getResponseCode();
            
            // ////////////////////
            // start metrics
            event.stopTimer("ServiceLatency:" + networkState);
            // Completes the before/after difference begun above, once the response code has been
            // read.
            event.incrementCounter("DataReceived", TrafficStats.getUidRxBytes(StoreApp.getUid()));
            event.incrementCounter("DataTransmitted", TrafficStats.getUidTxBytes(StoreApp.getUid()));
            // One count per status code and network state, e.g. "ResponseCode:200:" followed by
            // the state.
            event.addCounter("ResponseCode:"+code+":"+networkState, 1.0);
            Metrics.record(event);
            // end metrics
            // ////////////////////

            switch(code) {

                // A 401 is reported with the same marker string as an expired session, so callers
                // treat both the same way.
                case HttpsURLConnection.HTTP_UNAUTHORIZED:
                    response =  (T) "authTokenExpired";
                    break;
                case HttpsURLConnection.HTTP_OK:
                	in = urlConnection.getInputStream();
                    // Decompresses by hand according to the advertised encoding, since the request
                    // asked for gzip or deflate.
                    if("gzip".equalsIgnoreCase(urlConnection.getContentEncoding())) {
                        in = new GZIPInputStream(in);
                    } else if("deflate".equalsIgnoreCase(urlConnection.getContentEncoding())) {
                        in = new InflaterInputStream(in);
                    }

                    // An operation with no response class gets "" instead of null, so a 200 can be
                    // told apart from a failure.
                    if(operation.getResponseClass() == null){
                    	response = (T)"";
                    }
                    else {
                    	response = (T) mapper.readValue(in, operation.getResponseClass());
                    }
                    break;
                // Any other status leaves the response null.
                default:
                    LogUtils.e(TAG, "Error reading from connection");
                    break;
            }

            LogUtils.d(TAG, "Request: " + urlConnection.getRequestMethod() + " " + urlConnection.getURL().toString());
            LogUtils.d(TAG, "Response Code: " + code);
            LogUtils.d(TAG, "Response Message: " + urlConnection.getResponseMessage());
            // The parsed response is serialised back to JSON and logged only in beta builds.
            if(response != null && StoreApp.isBetaApk()) {
                LogUtils.d(TAG, "Response Parsed: " + mapper.writeValueAsString(response));
            }

            return response;
        } catch (IOException e) {
            // The result is either null or, if serialising for the beta log failed after parsing,
            // the response already parsed.
            LogUtils.e(TAG, "IOException in execute", e);
            return response;
        }
        finally {
        	// Streams are closed before disconnect; each close failure is logged so the later
        	// cleanup steps still run.
        	if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "Error closing input stream", e);
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "Error closing output stream", e);
                }
            }
            if(urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

	/**
	 * Picks the base endpoint from the config map by build flavor (beta, then gamma, else
	 * production) and appends the operation's endpoint formatted with its arguments, e.g.
	 * "/doc/%s" with ["42"] gives base + "/doc/42".
	 */
	@Override
    public String getUrl(WebServiceOperation operation) {
        if(StoreApp.isBetaApk()) {
        	return StoreApp.getContext().getConfigMap().getStringValue("BETA_ADMIRAL_REST_ENDPONT") + String.format(operation.getEndpoint(), operation.getArguments());
        }
        else if(StoreApp.isGammaApk()){
        	return StoreApp.getContext().getConfigMap().getStringValue("GAMMA_ADMIRAL_REST_ENDPONT") + String.format(operation.getEndpoint(), operation.getArguments());
        }
        else {
        	return StoreApp.getContext().getConfigMap().getStringValue("ADMIRAL_REST_ENDPONT") + String.format(operation.getEndpoint(), operation.getArguments());
        }
    }
}
