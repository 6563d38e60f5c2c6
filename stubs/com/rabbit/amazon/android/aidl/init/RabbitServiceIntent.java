// Stands in for the Rabbit AIDL library's RabbitServiceIntent (RabbitAndroidAppSDKAidlInterface 1.0, no
// public artifact): an intent for the Rabbit SDK service of the given app mode. The bundled Rabbit SDK's
// own RabbitServiceIntent already targets that service, so this one is built on it.
package com.rabbit.amazon.android.aidl.init;

public class RabbitServiceIntent extends com.amazon.rabbit.android.sdk.internal.RabbitServiceIntent {

    public RabbitServiceIntent(String appMode) {
        super(appMode);
    }
}
