package com.amazon.identity.auth.device;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorResponseParser {

    /**
     * @param jsonError the error response
     * @return the parsed error; fields that could not be read get default values
     */
    public static ErrorInfo parse(final JSONObject jsonError) {
        String errorCode = null;
        String errorMessage = null;
        String errorIndex = null;

        // Fields are read in order and the first missing one stops reading. For example, a missing
        // error_description leaves both message and index at their defaults, even if error_index
        // is present.
        try {
            errorCode = jsonError.getString("error");
            errorMessage = jsonError.getString("error_description");
            errorIndex = jsonError.getString("error_index");

            return new ErrorInfo(errorCode, errorMessage, errorIndex);
        } catch (JSONException e) {
            return new ErrorInfo(errorCode, errorMessage, errorIndex);
        }
    }
}
