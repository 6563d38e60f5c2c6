/*
 * Mutable holder for an application record's handler, properties, name, status and timestamp
 * strings, each with a hand-written getter and setter that does no validation, so every field is
 * null until set.
 */
package com.amazon.trans.storeapp.service.devicetokenservice.model;

public class GetApplicationResponse {

    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without going through the setters.
     */
    String IosHandlerProperties;
    String AndroidHandlerProperties;
    String androidHandler;
    String iosHandler;
    String applicationName;
    String applicationStatus;
    /**
     * Kept as a raw string; nothing here parses or checks its format.
     */
    String lastUpdatedTimestamp;

    public String getAndroidHandler() {
        return androidHandler;
    }

    public void setAndroidHandler(String androidHandler) {
        this.androidHandler = androidHandler;
    }

    public String getIosHandler() {
        return iosHandler;
    }

    public void setIosHandler(String iosHandler) {
        this.iosHandler = iosHandler;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationStatus() {
        return applicationStatus;
    }

    public void setApplicationStatus(String applicationStatus) {
        this.applicationStatus = applicationStatus;
    }

    public String getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public void setLastUpdatedTimestamp(String lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public String getAndroidHandlerProperties() {
        return AndroidHandlerProperties;
    }

    public void setAndroidHandlerProperties(String androidHandlerProperties) {
        // No this. prefix is needed because the parameter's lowercase name differs from the
        // capitalised field name.
        AndroidHandlerProperties = androidHandlerProperties;
    }

    public String getIosHandlerProperties() {
        return IosHandlerProperties;
    }

    public void setIosHandlerProperties(String iosHandlerProperties) {
        IosHandlerProperties = iosHandlerProperties;
    }


}
