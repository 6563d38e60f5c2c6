// Stand-in for the weblab client library's IMobileWeblabClientAttributes: who the client is and which weblabs it
// registers, each with its default treatment.
package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.service.MobileWeblabDomain;

import java.util.Map;

public interface IMobileWeblabClientAttributes {

    void addWeblab(String weblabName, String defaultTreatment);

    String getApplicationName();

    String getApplicationVersion();

    Map<String, String> getClientAttributes();

    MobileWeblabDomain getDomain();

    String getIdentifier();

    MobileWeblabOS getOSName();

    String getOSVersion();

    Map<String, String> getWeblabs();
}
