// Stands in for the AWS Mobile Analytics SDK's InitializationException (aws-android-sdk-mobileanalytics
// 2.2.x, not served by any registry): thrown when the analytics manager cannot be created.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

public class InitializationException extends Exception {

    public InitializationException(String message) {
        super(message);
    }
}
