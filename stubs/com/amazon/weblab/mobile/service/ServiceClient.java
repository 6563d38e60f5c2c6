// Stand-in for the weblab client library's ServiceClient: sends a weblab service request over HTTP(S) to the
// configured endpoint (GET, or POST when the request has a payload), retrying I/O failures, and reads the JSON
// answer {"ttl": seconds, "assignments": {weblab: {"treatment", "version", "may_trigger"}}}.
package com.amazon.weblab.mobile.service;

import android.net.Uri;
import android.util.Log;

import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.settings.Interval;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class ServiceClient {

    private static final int MAX_URI_LENGTH = 8192;
    private static final int TIMEOUT_MILLIS = 10000;
    private static final int HTTP_TOO_MANY_REQUESTS = 429;

    private final int mRetries;
    private final String mClientIdentifier;

    ServiceClient(int retries, String clientIdentifier) {
        mRetries = retries;
        mClientIdentifier = clientIdentifier;
    }

    ServiceResponse invoke(String basePath, ServiceRequest request) throws IOException, MobileWeblabException {
        Uri.Builder uriBuilder = Uri.parse(basePath).buildUpon();
        request.appendParamToUrl(uriBuilder);
        String url = uriBuilder.build().toString();
        if (url.length() > MAX_URI_LENGTH) {
            throw new UriTooLongException("Request URI of " + url.length() + " characters is too long");
        }
        String payload = request.constructPayload();
        IOException lastFailure = null;
        for (int attempt = 0; attempt <= mRetries; attempt++) {
            try {
                return call(url, request.getHttpHeaders(), payload);
            } catch (IOException e) {
                Log.w("MobileWeblabAndroidClient", "Weblab call of " + mClientIdentifier + " failed, attempt "
                        + (attempt + 1), e);
                lastFailure = e;
            }
        }
        throw lastFailure;
    }

    private ServiceResponse call(String url, Map<String, String> headers, String payload)
            throws IOException, MobileWeblabException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (payload != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("content-type", "application/json");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(payload.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code == HTTP_TOO_MANY_REQUESTS) {
                throw new ThrottledServiceCallException("Weblab service throttled the call");
            } else if (code >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new InternalServerErrorException("Weblab service failed with HTTP " + code);
            } else if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Weblab service answered HTTP " + code);
            }
            return parse(readAll(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int len = in.read(buffer); len != -1; len = in.read(buffer)) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static ServiceResponse parse(String body) throws IOException {
        try {
            JSONObject root = new JSONObject(body);
            Map<String, ServiceAssignment> assignments = new HashMap<String, ServiceAssignment>();
            JSONObject jsonAssignments = root.optJSONObject("assignments");
            if (jsonAssignments != null) {
                for (Iterator<String> names = jsonAssignments.keys(); names.hasNext();) {
                    String name = names.next();
                    JSONObject assignment = jsonAssignments.getJSONObject(name);
                    assignments.put(name, new ServiceAssignment(
                            assignment.isNull("treatment") ? null : assignment.getString("treatment"),
                            assignment.isNull("version") ? null : assignment.getString("version"),
                            assignment.optBoolean("may_trigger", false)));
                }
            }
            Interval ttl = root.has("ttl") ? new Interval(root.getLong("ttl"), TimeUnit.SECONDS) : null;
            return new ServiceResponse(assignments, ttl);
        } catch (JSONException e) {
            throw new IOException("Weblab service answer could not be read", e);
        }
    }
}
