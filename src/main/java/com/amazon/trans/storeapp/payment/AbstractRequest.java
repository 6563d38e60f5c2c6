package com.amazon.trans.storeapp.payment;

import android.app.Activity;

/**
 * Payment related request DTO - it holds information for a
 * payment processor plugin - whatever it needs to process
 * the request
 *
 */
public abstract class AbstractRequest {

    /**
     * Both fields are final and set once, through the protected constructor that every subclass
     * must call.
     */
    private final int requestCode;
    private final Activity srcActivity;

    protected AbstractRequest(int requestCode, Activity srcActivity) {
        this.requestCode = requestCode;
        this.srcActivity = srcActivity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Activity getSrcActivity() {
        return srcActivity;
    }
}
