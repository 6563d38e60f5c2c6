// Stands in for the Rabbit AIDL library's RabbitServiceIntentBuilder (RabbitAndroidAppSDKAidlInterface
// 1.0, no public artifact): builds a RabbitServiceIntent asking the Rabbit service for one operation,
// whose results go to the given ResultReceiver.
package com.rabbit.amazon.android.aidl.init;

import android.os.ResultReceiver;

public class RabbitServiceIntentBuilder {

    private static final String OPERATION_KEY = "operation";
    private static final String RESULT_RECEIVER_KEY = "result_receiver";

    private String appMode;
    private String operation;
    private ResultReceiver resultReceiver;

    public RabbitServiceIntentBuilder withAppMode(String appMode) {
        this.appMode = appMode;
        return this;
    }

    public RabbitServiceIntentBuilder withOperation(String operation) {
        this.operation = operation;
        return this;
    }

    public RabbitServiceIntentBuilder withResultReceiver(ResultReceiver resultReceiver) {
        this.resultReceiver = resultReceiver;
        return this;
    }

    public RabbitServiceIntent build() {
        RabbitServiceIntent intent = new RabbitServiceIntent(appMode);
        intent.putExtra(OPERATION_KEY, operation);
        intent.putExtra(RESULT_RECEIVER_KEY, resultReceiver);
        return intent;
    }
}
