/*
 * Turns the progress and outcome codes of a deliver-all operation into UI. This means
 * progress-dialog updates, the itinerary screen on success, the login screen when reauthentication
 * is requested, or a failure alert. Partial-failure codes add their failed scannable IDs to an
 * accumulating list and are only logged. Once that list reaches the requested package count, the
 * result is escalated to the failure alert. Only one failure alert shows at a time across all
 * instances, tracked by a static flag that the alert's dismiss listener resets.
 */
package com.amazon.trans.storeapp.receivers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.activities.login.LoginActivity;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.util.IntentUtil;
import com.amazon.trans.storeapp.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BeginDeliverAllResultReceiver extends ResultReceiver {
    private static final String TAG = BeginDeliverAllResultReceiver.class.getSimpleName();
    /**
     * Failed scannable IDs gathered from partial-failure results over this receiver's lifetime;
     * its size is compared with mRequestedPackagesCount after every result.
     */
    private final List<String> mPackagesPartiallyFailed = new ArrayList<>();
    ProgressDialog mProgressDialog;
    Activity mActivity;
    private int mRequestedPackagesCount;
    /**
     * Static, so while a failure dialog is showing, later failures in any instance only log and
     * dismiss the progress dialog. It is cleared when that dialog is dismissed.
     */
    private static boolean mIsErrorDialogShown = false;


    private BeginDeliverAllResultReceiver() {
        super(new Handler());
    }

    public BeginDeliverAllResultReceiver(Activity activity, int requestedPackagesCount) {
        // new Handler() binds to the calling thread's Looper, so results are delivered on the
        // thread that built the receiver, and that thread must have a Looper.
        super(new Handler());
        if (activity == null) {
            throw new NullPointerException("activity");
        }
        mActivity = activity;
        mRequestedPackagesCount = requestedPackagesCount;
    }

    /**
     * The progress dialog is optional; every use of it is null-checked, so a receiver built
     * without one skips progress updates and dismissal.
     */
    public BeginDeliverAllResultReceiver(Activity activity, int requestedPackagesCount, ProgressDialog progressDialog) {
        this(activity,requestedPackagesCount);
        if (activity == null) {
            throw new NullPointerException("activity");
        }
        mProgressDialog = progressDialog;
        mRequestedPackagesCount = requestedPackagesCount;
    }

    private List<String> extractFailedScananbleIds(Bundle resultData) {
        ArrayList<String> failedScannableIds = resultData.getStringArrayList("SCANNABLE_IDS");
        // A missing SCANNABLE_IDS entry becomes an empty list, so callers can take size() and
        // addAll without null checks.
        if (failedScannableIds == null) {
            failedScannableIds = new ArrayList<String>();
        }

        return failedScannableIds;
    }

    private synchronized void handleBeginDeliverAllFailure(final Bundle resultData, final String errorMessage) {
        LogUtils.e(TAG, "BeginDeliverAll operation failed with error : " + errorMessage);

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        if (!mIsErrorDialogShown) {
            // The alert is built on the main looper because this method runs on whatever thread
            // the receiver's handler uses.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.assignment_failure_title)
                            .setMessage(errorMessage)
                            .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Pressing OK finishes the activity; any dismissal, by OK or
                                    // otherwise, clears the flag.
                                    mActivity.finish();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info);
                    alertDialog.show().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mIsErrorDialogShown = false;
                        }
                    });
                }
            });

            // Set right after posting, before the dialog exists, so a second failure arriving
            // before the post runs does not queue another alert.
            mIsErrorDialogShown = true;
        }
    }

    private synchronized void handleBeginDeliverAllPartialFailure(final Bundle resultData, String errorMessage) {
        // Only logs; whether to escalate is decided at the end of onReceiveResult from the
        // accumulated IDs.
        LogUtils.e(TAG, "BeginDeliverAll operation partially failed with error : " + errorMessage);
    }

    private void onSuccess(final Bundle resultData) {
        if (mProgressDialog != null) {
            // A final progress value, when present, is applied before dismissal; the itinerary
            // screen opens whether or not a dialog exists.
            if (resultData.containsKey("operation_progress")) {
                setProgress(resultData.getInt("operation_progress"));
            }
            mProgressDialog.dismiss();
        }

        openItineraryScreen();
    }

    private void openItineraryScreen() {
        // Starts the itinerary activity from an IntentUtil-built intent, then finishes this
        // activity so it is not left behind it.
        Intent intent = IntentUtil.createActivityIntent("com.amazon.rabbit.RabbitSDK.RABBIT_SDK_LAUNCH_ACTION", "Itinerary");

        mActivity.startActivity(intent);
        mActivity.finish();
    }

    private void openLoginActivity(Activity activity) {
        // Only starts the login screen; the current activity stays open.
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    private void setProgress(final int progress) {
        if (mProgressDialog != null) {
            // runOnUiThread keeps the dialog update on the UI thread whichever thread delivered
            // the result.
            mActivity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.setProgress(progress);
                        }
                    }
            );
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        String errorMessage;
        List<String> failedScannableIds;
        // Size before this result is handled, compared with the size afterwards by the closing
        // check.
        int previousFailedCount = mPackagesPartiallyFailed.size();
        switch (resultCode) {
            case 1000:
                Metrics.recordCounter(TAG, "BeginDeliverAllSuccess", Priority.NORMAL);
                LogUtils.i(TAG, "BeginDeliverAll successful");
                onSuccess(resultData);
                break;
            case 1002:

                errorMessage = mActivity.getString(R.string.deliver_all_network_failure_err_msg);
                failedScannableIds = extractFailedScananbleIds(resultData);
                // Equal counts mean every requested package failed in one report. With 5
                // requested, a report of 5 IDs shows the alert directly and leaves the accumulated
                // list untouched. A report of 3 adds those 3 IDs and only logs.
                if (failedScannableIds.size() == mRequestedPackagesCount) {
                    Metrics.recordCounter(TAG, "BeginDeliverAllFailure", Priority.NORMAL);
                    handleBeginDeliverAllFailure(resultData,errorMessage);
                } else {
                    Metrics.recordCounter(TAG, "BeginDeliverAllPartialFailure_", failedScannableIds.size(), Priority.NORMAL);
                    mPackagesPartiallyFailed.addAll(extractFailedScananbleIds(resultData));
                    handleBeginDeliverAllPartialFailure(resultData,errorMessage);
                }
                break;
            case 1008:
                Metrics.recordCounter(TAG, "BeginDeliverAllNoTrFound", Priority.NORMAL);
                // This case, like 1009, 1010 and 1014, adds its IDs and logs only, so it can raise
                // the alert only through the closing check.
                mPackagesPartiallyFailed.addAll(extractFailedScananbleIds(resultData));
                handleBeginDeliverAllPartialFailure(resultData,mActivity.getString(R.string.deliver_all_no_tr_err_msg));
                break;
            case 1009:
                Metrics.recordCounter(TAG, "BeginDeliverAllUnwantedTrsFound", Priority.NORMAL);
                mPackagesPartiallyFailed.addAll(extractFailedScananbleIds(resultData));
                handleBeginDeliverAllPartialFailure(resultData,mActivity.getString(R.string.deliver_all_unwanted_tr_err_msg));
                break;
            case 1010:
                Metrics.recordCounter(TAG, "BeginDeliverAllPartialTrsAssignmentFailed", Priority.NORMAL);

                mPackagesPartiallyFailed.addAll(extractFailedScananbleIds(resultData));
                handleBeginDeliverAllPartialFailure(resultData,mActivity.getString(R.string.deliver_all_partial_assignment_fail_msg));

                break;
            case 1011:
                Metrics.recordCounter(TAG, "BeginDeliverAllTrAssignmentFailed", Priority.NORMAL);
                // This case and the next show the alert without adding IDs, so they never change
                // the accumulated count.
                handleBeginDeliverAllFailure(resultData, mActivity.getString(R.string.deliver_all_tr_assignment_fail_msg));
                break;
            case 1012:
                Metrics.recordCounter(TAG, "BeginDeliverAllInvalidInput", Priority.NORMAL);
                handleBeginDeliverAllFailure(resultData,mActivity.getString(R.string.deliver_all_invalid_input_err_msg));
                break;
            case 1013:
                Metrics.recordCounter(TAG, "BeginDeliverAllInProgress", Priority.NORMAL);
                // Bundle.getInt returns 0 when the key is absent, so a progress result without a
                // value sets the dialog to 0.
                int progress = resultData.getInt("operation_progress");
                LogUtils.i(TAG, "BeginDeliverAll Progress: " + progress);
                setProgress(progress);
                break;
            case 1014:
                Metrics.recordCounter(TAG, "BeginDeliverAllTrInvalidState", Priority.NORMAL);

                //Get failed scannables
                mPackagesPartiallyFailed.addAll(extractFailedScananbleIds(resultData));
                handleBeginDeliverAllPartialFailure(resultData,"TRs are in invalid state for the operation.");
                break;
            case 2001:
                Metrics.recordCounter(TAG, "BeginDeliverAllReauthRequired", Priority.NORMAL);
                // Nothing is dismissed here; a progress dialog, if any, stays open while login is
                // shown.
                openLoginActivity(mActivity);
                break;
            default:
                // The result code is appended to the counter name, so each unlisted code gets its
                // own counter, and every such code shows the failure alert.
                Metrics.recordCounter(TAG, "BeginDeliverAllOtherFailure" + resultCode, Priority.NORMAL);
                handleBeginDeliverAllFailure(resultData,mActivity.getString(R.string.deliver_all_other_failure_msg));

        }

        // Runs after every result. When the accumulated failed IDs first reach the requested count,
        // every package has failed and the failure dialog is shown. For example, partial reports
        // of 2 and then 3 with a request of 5 trigger it after the second.
        if (previousFailedCount < mRequestedPackagesCount
                && mPackagesPartiallyFailed.size() >= mRequestedPackagesCount) {
            handleBeginDeliverAllFailure(resultData, mActivity.getString(R.string.deliver_all_tr_assignment_fail_msg));
        }
    }


}
