/*
 * Builds a JSON request body carrying an app signature and the package name of the application,
 * and reports a fixed authority-signature path through the overridden getDeviceType.
 */
package com.amazon.identity.auth.device;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthoritySignatureRequest extends DeviceInfoBase {

    private final String mSignature;

    public AuthoritySignatureRequest(final Context context, final String signature) {
        super(context);
        mSignature = signature;
    }

    @Override
    public String getDeviceType() {
        // This path string is returned in place of a device type.
        return "/auth/authority/signature";
    }

    public JSONObject buildRequestBody() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("appSignature", mSignature);
        jsonObject.put("packageName", this.getDeviceContext().getApplicationContext().getPackageName());
        return jsonObject;
    }
}
