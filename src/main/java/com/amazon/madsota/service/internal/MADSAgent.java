/*
 * Sends authenticated HTTPS GET requests to the update service and deserializes a successful JSON
 * reply into the response class given at construction. getCall delegates to callInternal, which
 * builds the URL from Updater's base URL, the client ID and the encoded query string, adds JSON
 * and token headers, then reads the status code. Every failure path, from URL or connection errors
 * to non-200 replies and I/O errors, ends in a null return rather than an exception.
 */
package com.amazon.madsota.service.internal;

import android.util.Log;

import com.amazon.madsota.Updater;
import com.amazon.madsota.model.IBaseParams;
import com.amazon.madsota.model.Response;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

/*
* Class to make GET calls to MADS web service. 
*/
public class MADSAgent {
    private static final String GET = "GET";
    private static final String POST = "POST";
    private static final String TAG = MADSAgent.class.getSimpleName();

    /**
     * Class handed to Jackson for each parse; the caller casts the result to it.
     */
    private final Class responseType;

    private static ObjectMapper mapper;

    public MADSAgent(Class responseType) {
        this.responseType = responseType;
    }

    /**
     * Only GET builds a connection; any other method logs and returns null.
     */
    private Response callInternal(String method, IBaseParams param, String token) {
        Response response = null;
        try {
            HttpsURLConnection connection = null;
            if (GET.equalsIgnoreCase(method)) {
                // Example: base URL B, client ID c and query q give B/c?attr= followed by q
                // URL-encoded.
                connection = createGetConnection(Updater.getInstance().getBaseURL() + "/" + param.getClientID(), param.getQueryString(), token);
            } else {
                Log.e(TAG, "Method not supported");
            }

            if (connection != null) {
                // getResponseCode sends the request and waits for the status line, so connection
                // failures surface here as IOException.
                switch (connection.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK: {
                        // A gzip-encoded 200 reply is not parsed and leaves the response null.
                        if (!"gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                            response = (Response) (getObjectMapper().readValue(connection.getInputStream(), responseType));
                        }
                        break;
                    }

                    default: {
                        Log.e(TAG, "Something went wrong::" + connection.getResponseCode() + connection.getResponseMessage());
                        // The error body, when present, is logged line by line before the
                        // connection is dropped.
                        if (connection.getErrorStream() != null) {
                            InputStreamReader inputStreamReader = new InputStreamReader(connection.getErrorStream());
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            try {
                                String responeFromServer = null;
                                while ((responeFromServer = bufferedReader.readLine()) != null) {
                                    Log.e(TAG, responeFromServer);
                                }
                            } finally {
                                bufferedReader.close();
                            }
                        }
                        connection.disconnect();

                        break;
                    }
                }
            } else {
                Log.e(TAG, "Unable to create connection");
            }
        } catch (IOException e) {
            Log.e(TAG, "Error writting to socket: " + e.getMessage());
        }
        return response;
    }

    /**
     * Returns null when the URL is malformed or opening fails; otherwise sets JSON content headers
     * before any request is sent.
     */
    private HttpsURLConnection createConnection(String uri) {
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(uri);
            conn = (HttpsURLConnection) url.openConnection();
        } catch (MalformedURLException e) {
            Log.e(TAG, "Invalid URL: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.e(TAG, "Connection failed: " + e.getMessage());
            return null;
        }
        if (conn != null) {
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("accept", "application/json");
            conn.setRequestProperty("Content-Encoding", "amz-1.0");
            conn.setRequestProperty("X-Requested-With", "XMLHttpRequest");
        }
        return conn;
    }

    /**
     * A null query string leaves the address without the attr parameter, and a null token sends no
     * token header. URLEncoder turns spaces into plus signs, so "a b" becomes attr=a+b.
     */
    private HttpsURLConnection createGetConnection(String baseAddr, String params, String token) {
        if (params != null) {
            try {
                baseAddr = baseAddr + "?attr=" + URLEncoder.encode(params, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Encoding not supported: " + e.getMessage());
            }
        }
        Log.d(TAG, "URL:: " + baseAddr);
        HttpsURLConnection conn = createConnection(baseAddr);
        if (conn != null) {
            if (token != null) {
                conn.setRequestProperty("x-amz-access-token", token);
            } else {
                Log.e(TAG, "Access token is null");
            }
            // If setting the method fails, the error is only logged and the connection is still
            // returned.
            try {
                conn.setRequestMethod(GET);
            } catch (ProtocolException e) {
                Log.e(TAG, "Protocol Exception: " + e.getMessage());
            }
        }
        return conn;
    }

    /**
     * One static mapper is created on first use and shared by all instances. Field visibility ANY
     * lets Jackson fill private fields without setters, and unknown JSON properties are skipped
     * instead of failing the parse.
     */
    private ObjectMapper getObjectMapper() {
        if (mapper == null) {
            mapper = new ObjectMapper();
            mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return mapper;
    }

    public Response getCall(IBaseParams params, String token) {
        return callInternal(GET, params, token);
    }
}
