// Stands in for the Rabbit AIDL library's StatusCode (RabbitAndroidAppSDKAidlInterface 1.0, no public
// artifact): the status codes Rabbit reports for a transport request's delivery attempt.
package com.rabbit.amazon.android.aidl.status;

import java.util.ArrayList;
import java.util.List;

public enum StatusCode {
    DELIVERED("DELIVERED"),
    PARTIALLY_DELIVERED("PARTIALLY_DELIVERED"),
    REJECTED("REJECTED"),
    UNKNOWN_STATUS_CODE("UNKNOWN_STATUS_CODE");

    private final String codeValue;

    StatusCode(String codeValue) {
        this.codeValue = codeValue;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public static List<String> getAllCodeValues() {
        List<String> codeValues = new ArrayList<String>();
        for (StatusCode statusCode : values()) {
            codeValues.add(statusCode.codeValue);
        }
        return codeValues;
    }
}
