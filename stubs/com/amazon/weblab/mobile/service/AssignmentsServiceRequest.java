// Stand-in for the weblab client library's AssignmentsServiceRequest: GET <base>/assignments with the common
// parameters and one "weblab" parameter per requested weblab.
package com.amazon.weblab.mobile.service;

import android.net.Uri;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class AssignmentsServiceRequest extends ServiceRequest {

    private final List<String> mWeblabNames;

    AssignmentsServiceRequest(IMobileWeblabClientAttributes attr, SessionInfo info, CustomerInfo customerInfo,
            Collection<String> weblabNames) {
        super(attr, info, customerInfo);
        mWeblabNames = new ArrayList<String>(weblabNames);
    }

    @Override
    void appendParamToUrl(Uri.Builder uriBuilder) {
        uriBuilder.appendPath("assignments");
        super.appendParamToUrl(uriBuilder);
        for (String weblab : mWeblabNames) {
            uriBuilder.appendQueryParameter("weblab", weblab);
        }
    }
}
