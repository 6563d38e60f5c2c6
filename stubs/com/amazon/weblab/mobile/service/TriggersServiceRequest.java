// Stand-in for the weblab client library's TriggersServiceRequest: POST <base>/triggers with the common
// parameters and a JSON body {"triggers":[{"weblab","treatment","version"}]}.
package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TriggersServiceRequest extends ServiceRequest {

    private final List<TreatmentAssignment> mTreatments;

    TriggersServiceRequest(IMobileWeblabClientAttributes attr, SessionInfo info, CustomerInfo customerInfo,
            Set<TreatmentAssignment> treatments) {
        super(attr, info, customerInfo);
        mTreatments = new ArrayList<TreatmentAssignment>(treatments);
    }

    @Override
    void appendParamToUrl(Uri.Builder uriBuilder) {
        uriBuilder.appendPath("triggers");
        super.appendParamToUrl(uriBuilder);
    }

    @Override
    String constructPayload() throws MobileWeblabException {
        try {
            JSONArray triggers = new JSONArray();
            for (TreatmentAssignment treatment : mTreatments) {
                triggers.put(new JSONObject()
                        .put("weblab", treatment.getWeblabName())
                        .put("treatment", treatment.getTreatment())
                        .put("version", treatment.getVersion()));
            }
            return new JSONObject().put("triggers", triggers).toString();
        } catch (JSONException e) {
            throw new MobileWeblabException("Trigger request could not be written", e);
        }
    }
}
