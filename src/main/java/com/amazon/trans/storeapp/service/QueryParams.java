package com.amazon.trans.storeapp.service;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET request. toString() gives the encoded query string, e.g.
 * "ajax=true&pageSize=1", which the web service appends after "?".
 */
public class QueryParams {

    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(parameter.getKey())).append('=').append(Uri.encode(parameter.getValue()));
        }
        return query.toString();
    }
}
