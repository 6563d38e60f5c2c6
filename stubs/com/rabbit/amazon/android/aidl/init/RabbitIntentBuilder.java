// Stands in for the Rabbit AIDL library's RabbitIntentBuilder (RabbitAndroidAppSDKAidlInterface 1.0, no
// public artifact): the setter-style builder of the same Rabbit service intent as
// RabbitServiceIntentBuilder.
package com.rabbit.amazon.android.aidl.init;

import android.os.ResultReceiver;

public class RabbitIntentBuilder {

    private final RabbitServiceIntentBuilder builder = new RabbitServiceIntentBuilder();

    public RabbitIntentBuilder setAppMode(String appMode) {
        builder.withAppMode(appMode);
        return this;
    }

    public RabbitIntentBuilder setOperation(String operation) {
        builder.withOperation(operation);
        return this;
    }

    public RabbitIntentBuilder setResultReceiver(ResultReceiver resultReceiver) {
        builder.withResultReceiver(resultReceiver);
        return this;
    }

    public RabbitServiceIntent build() {
        return builder.build();
    }
}
