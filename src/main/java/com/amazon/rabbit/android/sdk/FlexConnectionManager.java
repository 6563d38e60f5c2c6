package com.amazon.rabbit.android.sdk;

import android.content.Context;
import android.content.ServiceConnection;
import android.util.Log;

import com.amazon.rabbit.android.aidl.IRabbitService;
import com.amazon.rabbit.android.sdk.internal.RabbitServiceIntent;

/**
 * Maintains the state of the connection with Rabbit
 * Controls the binding with the Rabbit service
 */
public class FlexConnectionManager {

    static final String TAG = FlexConnectionManager.class.getSimpleName();
    /**
     * All methods act on this instance through mInstance, so the state is process-wide.
     */
    static final FlexConnectionManager mInstance = new FlexConnectionManager();
    /**
     * Set by FlexServiceConnection; null until connected and again after disconnect.
     */
    IRabbitService mService;
    boolean mBindCalled = false;
    private Context mContext;
    private String mAppMode;
    private ServiceConnection mConn = new FlexServiceConnection();

    private FlexConnectionManager() {
    }

    /**
     * Return the instance of ConnectionManager
     *
     * @return FlexConnectionManager
     */
    protected static FlexConnectionManager getInstance() {
        return mInstance;
    }

    /**
     * Initialize the connection with Rabbit from FlexApi
     *
     * @param clientContext
     * @param appMode
     */

    protected void initialize(Context clientContext, String appMode) {
        if (clientContext == null) {
            throw new NullPointerException("clientContext");
        } else if (appMode == null) {
            throw new NullPointerException("mAppMode");
        }

        // Keeps the application context, not the caller's, since the binding outlives the caller.
        mInstance.mContext = clientContext.getApplicationContext();
        mInstance.mAppMode = appMode;

        initService();
    }

    /**
     * Bind with Rabbit service to create IPC
     */
    private void initService() {
        // The flag stops a second bindService. It is cleared on disconnect, so the next initialize
        // binds again.
        if (!mInstance.mBindCalled) {
            RabbitServiceIntent intent = new RabbitServiceIntent(mInstance.mAppMode);
            Log.i(TAG, "Binding to the mService");
            // BIND_AUTO_CREATE starts the Rabbit service if it is not running. The flag is set
            // only when the bind succeeds, so a failed bind is retried on the next initialize.
            mInstance.mBindCalled = mInstance.mContext.bindService(intent, mInstance.mConn,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Return the Application Context
     *
     * @return Context
     */
    protected Context getContext() {
        return mInstance.mContext;
    }

    protected IRabbitService getServiceInstance() {
        return mInstance.mService;
    }

    void setBindCalled(boolean bindCalled) {
        mInstance.mBindCalled = bindCalled;
    }
}
