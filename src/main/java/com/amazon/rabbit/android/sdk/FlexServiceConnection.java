/*
 * Receives bind callbacks and keeps the shared FlexConnectionManager instance in step with them: a
 * connection stores the service interface, and a disconnection clears it.
 */
package com.amazon.rabbit.android.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.amazon.rabbit.android.aidl.IRabbitService;

final class FlexServiceConnection implements ServiceConnection {

  public final void onServiceConnected(ComponentName className, IBinder service) {
    FlexConnectionManager.mInstance.mService = IRabbitService.Stub.asInterface(service);

    Log.d(FlexConnectionManager.TAG, "onServiceConnected");
  }

  public final void onServiceDisconnected(ComponentName className) {
    FlexConnectionManager.mInstance.mService = null;
    // Resetting the flag lets the next initialize call bind again.
    FlexConnectionManager.mInstance.setBindCalled(false);
    Log.d(FlexConnectionManager.TAG, "onServiceDisconnected");
  }
}
