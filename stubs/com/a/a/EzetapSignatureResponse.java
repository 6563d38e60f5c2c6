// Stands in for the Ezetap mPOS SDK's signature-attach response (vendor SDK, no public artifact;
// ProGuard name com.a.a.i): read from the JSON the SDK returns as "responseData".
package com.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class EzetapSignatureResponse {

    private final boolean success;
    private final String authCode;
    private final String errorMessage;

    public EzetapSignatureResponse(String responseData) throws JSONException {
        JSONObject json = new JSONObject(responseData);
        success = json.optBoolean("success");
        authCode = json.optString("authCode");
        errorMessage = json.optString("errorMessage");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
