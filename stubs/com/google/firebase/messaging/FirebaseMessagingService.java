// Stands in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging 11.0.4, not
// served by any registry): a plain Service whose onMessageReceived the push service calls per message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
