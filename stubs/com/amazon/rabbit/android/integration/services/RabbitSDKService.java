// Stands in for the driver app, another program (package com.amazon.rabbit) that can't be had: the service
// its SDK talks to. The store app's SDK starts it with service intents naming an operation (initialize,
// beginDeliverAll, logout), each answered through the ResultReceiver the intent carries, and binds to it for
// the packages' delivery status and the delivery mode (IRabbitService). What the driver app holds (whether
// a store is signed in, its itinerary: the packages handed to it and what became of each) is kept in
// ITINERARY and signedInKey for the process, as the driver app keeps it on the device.
package com.amazon.rabbit.android.integration.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.amazon.rabbit.android.aidl.IRabbitService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RabbitSDKService extends Service {

    /** The driver app's package. */
    public static final String PACKAGE = "com.amazon.rabbit";

    static final int SUCCESS = 1000;
    static final int AUTHENTICATION_FAILURE = 1001;
    static final int INVALID_INPUT = 1012;
    static final int REAUTHENTICATION_REQUIRED = 2001;

    /** The packages handed to the driver app, by scannable id, with their delivery status ("" while on the way). */
    public static final Map<String, String> ITINERARY = new LinkedHashMap<String, String>();
    /** The hashed key of the store signed in to the driver app, null when none is. */
    static String signedInKey;

    /** Starts afresh, as a newly installed driver app does. */
    public static synchronized void reset() {
        ITINERARY.clear();
        signedInKey = null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        final ResultReceiver receiver = intent.getParcelableExtra("result_receiver");
        final Bundle result = new Bundle();
        final int code = answer(intent.getStringExtra("operation"), intent, result);
        if (receiver != null) {
            receiver.send(code, result);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static synchronized int answer(final String operation, final Intent intent, final Bundle result) {
        if ("initialize".equals(operation)) {
            final String key = intent.getStringExtra("hashed_secret_key");
            if (TextUtils.isEmpty(key)) {
                return AUTHENTICATION_FAILURE;
            }
            signedInKey = key;
            return SUCCESS;
        }
        if ("logout".equals(operation)) {
            reset();
            return SUCCESS;
        }
        if ("beginDeliverAll".equals(operation)) {
            if (signedInKey == null) {
                return REAUTHENTICATION_REQUIRED;
            }
            final List<String> ids = intent.getStringArrayListExtra("SCANNABLE_IDS");
            if (ids == null || ids.isEmpty()) {
                result.putStringArrayList("SCANNABLE_IDS", new ArrayList<String>());
                return INVALID_INPUT;
            }
            for (final String id : ids) {
                if (!ITINERARY.containsKey(id)) {
                    ITINERARY.put(id, "");
                }
            }
            result.putInt("operation_progress", 100);
            return SUCCESS;
        }
        return INVALID_INPUT;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return new IRabbitService.Stub() {
            @Override
            public Bundle getPackageDeliveryStatus() {
                synchronized (RabbitSDKService.class) {
                    final Bundle answer = new Bundle();
                    answer.putInt("operation_result_key", signedInKey == null ? REAUTHENTICATION_REQUIRED : SUCCESS);
                    final Bundle statuses = new Bundle();
                    for (final Map.Entry<String, String> entry : ITINERARY.entrySet()) {
                        if (!entry.getValue().isEmpty()) {
                            statuses.putString(entry.getKey(), entry.getValue());
                        }
                    }
                    answer.putBundle("PACKAGE_DELIVERY_STATUS", statuses);
                    return answer;
                }
            }

            @Override
            public Bundle isInDeliveryMode() {
                synchronized (RabbitSDKService.class) {
                    final Bundle answer = new Bundle();
                    answer.putInt("operation_result_key", signedInKey == null ? REAUTHENTICATION_REQUIRED : SUCCESS);
                    answer.putBoolean("operation_result_data_key", ITINERARY.containsValue(""));
                    return answer;
                }
            }
        };
    }
}
