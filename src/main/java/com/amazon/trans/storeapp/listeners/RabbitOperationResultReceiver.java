/*
 * Base ResultReceiver holding the activity and progress dialog its subclasses act on; the
 * one-argument constructor leaves both null, so subclasses null-check before dismissing.
 */
package com.amazon.trans.storeapp.listeners;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.ResultReceiver;

public abstract class RabbitOperationResultReceiver extends ResultReceiver {

    protected Activity mActivity;
    protected ProgressDialog mDialog;

    public RabbitOperationResultReceiver(Handler handler) {
        super(handler);
    }

    public RabbitOperationResultReceiver(Handler handler, Activity activity, ProgressDialog dialog){
        super(handler);
        mActivity = activity;
        mDialog = dialog;
    }
}
