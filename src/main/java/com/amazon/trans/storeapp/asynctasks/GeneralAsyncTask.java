/*
 * Base for background tasks that take a TaskParam and deliver a TaskResult, with subclasses
 * supplying doInBackground. onPreExecute may show a progress dialog and onPostExecute may dismiss
 * it, both choosing by the ServiceOperation passed to the constructor. onPostExecute then either
 * handles an expired session by logging out and finishing the activity, or hands the result to the
 * listener. Both switches read mTaskInvoker, so it must be set through the three-argument
 * constructor before execute.
 */
package com.amazon.trans.storeapp.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.ActivityUtil;
import com.amazon.trans.storeapp.util.CacheManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.SessionUtil;

/**
 * The class <code>GeneralAsyncTask</code> implements basic background task execution with a foreground dialog.
 */
public abstract class GeneralAsyncTask extends AsyncTask<TaskParam, Integer, TaskResult> {

    private static final String TAG = "GeneralAsyncTask";

    private AsyncTaskListener mListener = null;
    private Activity mActivity = null;
    /**
     * Zero, the default, means onPreExecute shows no dialog.
     */
    private int mDlgContentResId = 0;
    private ServiceOperation mTaskInvoker = null;
    protected ProgressDialog mProgressDialog = null;

    public GeneralAsyncTask() {
        super();
    }

    public GeneralAsyncTask(Activity pActivity, int pDlgContentResId, ServiceOperation pTaskInvoker) {
        super();
        mActivity = pActivity;
        mDlgContentResId = pDlgContentResId;
        mTaskInvoker = pTaskInvoker;
    }

    @Override
    protected void onPostExecute(TaskResult pResult) {
        LogUtils.v(TAG, "onPostExecute");
        super.onPostExecute(pResult);

        // These three operations leave any showing dialog in place; UPDATE_PACKAGE_AS_RECEIVED
        // still gets one in onPreExecute, so its dialog outlives this task.
        switch (mTaskInvoker) {
            case GET_FILTERED_PACKAGES:
            case UPDATE_PACKAGE_AS_RECEIVED:
            case GET_PACKAGE_BY_TRACKINGID_WITHOUT_ACCESS_POINT:
                LogUtils.v(TAG, "progress dialog bar is not destroyed for operation " + mTaskInvoker);
                break;
            case STORE_TOKEN_DETAILS:
                break;
           // On success the cached document file is deleted, using extras through toString as its
           // path, so extras must be non-null for this operation.
           case SAVE_POD_DOC:
               if(pResult.getStatusCode() == StatusCode.SUCCESS){
                   LogUtils.d(TAG,"Document uploaded successfully");
                   CacheManager.deleteFile(pResult.getExtras().toString());
               }else {
                   LogUtils.e(TAG,"Failed to upload document");
               }
               // falls through to dismiss the progress dialog
            default:
                // Dismissal needs the dialog still showing and the activity still valid; clearing
                // the field makes a repeat call a no-op.
                if (mProgressDialog != null && mProgressDialog.isShowing() &&
                    ActivityUtil.isActivityValid(mActivity)) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                break;
        }

        // Session expiry takes precedence over the listener: the listener is not called, and the
        // activity is finished after SessionUtil handles the logout.
        if (pResult.getStatusCode().equals(StatusCode.SESSION_EXPIRED) && mActivity != null) {
            LogUtils.w(TAG, "Session expired : onPostExecute: " + mTaskInvoker.name() + ". Logging out from StoreApp.");
            Metrics.recordCounter(GeneralAsyncTask.class.getSimpleName(), "SessionExpire", Priority.NORMAL);
            SessionUtil.handleSessionExpired(mActivity, mTaskInvoker.name());
            mActivity.finish();
        }
        else if (mListener != null) {
            mListener.onTaskExecuted(pResult);
        }
    }

    @Override
    protected void onPreExecute() {
        LogUtils.v(TAG, "onPreExecute");
        super.onPreExecute();
        switch (mTaskInvoker) {
            case GET_FILTERED_PACKAGES:
            case GET_PACKAGE_BY_TRACKINGID_WITHOUT_ACCESS_POINT:
                LogUtils.v(TAG, "progress dialog bar is not destroyed for operation " + mTaskInvoker);
                break;
            case STORE_TOKEN_DETAILS:
                break;
            default:
                // The dialog is shown only for a live activity and a positive resource id; it has
                // an empty title and indeterminate progress.
                if (mActivity != null && mDlgContentResId > 0 && (!mActivity.isFinishing() && !mActivity.isDestroyed())) {
                    mProgressDialog = ProgressDialog.show(mActivity, "", mActivity.getString(mDlgContentResId), true);
                }
                break;
        }
    }

    /**
     * Set this before the task finishes; with no listener, a normal result is simply dropped.
     */
    public void setListener(AsyncTaskListener pListener) {
        mListener = pListener;
    }
}
