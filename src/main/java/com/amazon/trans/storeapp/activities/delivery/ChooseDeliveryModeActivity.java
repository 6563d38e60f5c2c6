/*
 * Gathers the scannable IDs of packages to deliver, then lets the user deliver all of them through
 * the Flex API or pick some in the Rabbit pickup screen. onCreate creates two ID sets. With no
 * connectivity it fills them at once from the local database. Otherwise it requests them through
 * the facade agent, whose result arrives in onTaskExecuted and is routed to
 * onTaskExecutedGetDeliveryPackages. allDeliveryScannableIds holds every package, while
 * toDeliverScannableIds leaves out returned or rejected ones. Deliver all sends the to-deliver
 * set, and Deliver some sends the full set as allowed barcodes.
 */
package com.amazon.trans.storeapp.activities.delivery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.rabbit.android.sdk.exceptions.RabbitNotInstalledException;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.activities.StoreFrontActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.offlineData.util.DeliverableIds;
import com.amazon.trans.storeapp.receivers.BeginDeliverAllResultReceiver;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.util.AlertUtils;
import com.amazon.trans.storeapp.util.IntentUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ChooseDeliveryModeActivity extends DrawerActionActivity implements AsyncTaskListener {

    /**
     * Extra key under which the launched pickup screen receives the allowed barcode IDs.
     */
    public static final String ARG_ALLOWED_BARCODES = "com.amazon.rabbit.android.presentation.pickup.PickupActivity.SCANNABLE_BARCODE_IDS";

    private static final String TAG = ChooseDeliveryModeActivity.class.getSimpleName();

    /**
     * Client reference IDs of every fetched package, handed to the pickup screen by
     * onClickDeliverSome.
     */
    private Set<String> allDeliveryScannableIds;
    /**
     * The subset passed to beginDeliverAll; its size is also the count given to the result
     * receiver.
     */
    private Set<String> toDeliverScannableIds;

    private ProgressDialog mProgressDialog = null;

    /**
     * Keeps the client reference ID of each package whose sub-state is neither READY_TO_RETURN nor
     * REJECTED. A null sub-state is kept, because the comparison calls equals on the constant.
     * Duplicates stay in the list and collapse once added to a set.
     */
    private List<String> extractToDeliverScannableIds(List<Package> packageList) {
        List<String> scannableIds = new ArrayList<>();
        for (Package p : packageList) {
            String subState = p.getSubState();
            if (!ShipmentStatus.READY_TO_RETURN.getFacadeCode().equals(subState)
                    && !ShipmentStatus.REJECTED.getFacadeCode().equals(subState)) {
                scannableIds.add(p.getClientInfo().getClientReferenceId());
            }
        }
        return scannableIds;
    }


    /**
     * Splits on bare commas without trimming. For example, "A,B,A" gives {A, B}, while "A, B"
     * keeps " B" with its leading space.
     */
    private Set<String> getListFromString(String str) {
        return new HashSet<>(Arrays.asList(str.split(",")));
    }

    public void getDeliveryPackages(final String accessPoint) {
        // Offline, the stored comma-joined strings replace both sets. Online, the call returns at
        // once and the sets are filled later by onTaskExecutedGetDeliveryPackages.
        if (!NetworkUtils.hasDataConnectivity(this)) {
            DeliverableIds deliverableIds = StoreApp.getContext().getDbHandler().getDeliverableIds();
            allDeliveryScannableIds = getListFromString(deliverableIds.getAllDeliveryScannableIds());
            toDeliverScannableIds = getListFromString(deliverableIds.getToDeliverScannableIds());
        } else {
            // This activity is both the context and the listener, so the response comes back
            // through onTaskExecuted; accessPoint is passed through unchanged and is null from
            // onCreate.
            StoreApp.getContext().getFacadeAgent().getDeliveryPackagesWithAccessPoint(this, this, R.string.dialog_loadingPackages_waiting, accessPoint);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(this);
        FrameLayout homeContainer = (FrameLayout) findViewById(R.id.home_container);
        View customLayout = inflater.inflate(R.layout.activity_choose_delivery_mode, null);
        homeContainer.addView(customLayout);

        // The sets must exist before the request, because the online path adds to them rather than
        // replacing them.
        allDeliveryScannableIds = new HashSet<>();
        toDeliverScannableIds = new HashSet<>();
        getDeliveryPackages(null);
        checkAndInitializeFlexApi(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        final TextView toolbarText = (TextView) findViewById(R.id.header_text);
        if (!Objects.isNull(toolbarText)) {
            toolbarText.setText(ResUtils.getString(R.string.delivery_header));
        }
        return result;
    }

    public void onClickDeliverAll(View v) {

        try {
            Metrics.recordCounter(TAG, "IHSDeliverAllPackages", Priority.NORMAL);
            // The dialog is created only while the activity is alive; otherwise the receiver below
            // gets whatever mProgressDialog already holds, possibly null.
            if (!isFinishing() && !isDestroyed()) {
                mProgressDialog = new ProgressDialog(this);
                // A horizontal bar of 100 steps, with both text formats set to null, shows
                // progress without percent or count labels.
                mProgressDialog.setMax(100);
                mProgressDialog.setMessage(getString(R.string.dialog_assigningPackages_waiting));
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setProgressPercentFormat(null);
                mProgressDialog.setProgressNumberFormat(null);
                mProgressDialog.show();
            }
            getFlexApi().beginDeliverAll(toDeliverScannableIds, new BeginDeliverAllResultReceiver(this, toDeliverScannableIds.size(), mProgressDialog));
        } catch (RabbitNotInstalledException e) {
            LogUtils.e(TAG, "Rabbit not installed on the device.", e);
            // Closes the dialog opened above before the alert that Rabbit is missing.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            AlertUtils.showAlert(ResUtils.getString(R.string.delivery_tab_no_rabbit_msg), this);
        }
    }

    public void onClickDeliverSome(View v) {
        Metrics.recordCounter(TAG, "IHSDeliverSomePackages", Priority.NORMAL);
        // Launches the Rabbit SDK action for the Pickup screen, limited to the IDs in
        // allDeliveryScannableIds, then closes this activity.
        final Intent launchRabbit = IntentUtil.createActivityIntent("com.amazon.rabbit.RabbitSDK.RABBIT_SDK_LAUNCH_ACTION", "Pickup");
        launchRabbit.putStringArrayListExtra(ARG_ALLOWED_BARCODES, new ArrayList<>(allDeliveryScannableIds));
        startActivity(launchRabbit);
        finish();
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        try {
            LogUtils.d(TAG, taskResult.toString());
            final ServiceOperation operation = (ServiceOperation) taskResult.getOperation();

            // Only the package fetch is handled; results of other operations are ignored.
            switch (operation) {
                case GET_PACKAGES_WITH_ACCESS_POINT: {
                    onTaskExecutedGetDeliveryPackages(taskResult);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure, including a bad cast of the operation, is counted under a name ending
            // in the exception class, e.g. ExceptionInOnTaskExecuted_ClassCastException. The user
            // is then sent to StoreFrontActivity with CLEAR_TOP.
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
            Intent intent = new Intent(getApplicationContext(), StoreFrontActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }


    public void onTaskExecutedGetDeliveryPackages(TaskResult taskResult) {
        try {
            // On success the IDs are added to the existing sets, so a repeated response
            // accumulates rather than replaces them; a null output adds nothing.
            if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "GetDeliveryPackageSuccess", Priority.NORMAL);
                GetPackagesOutput packagesOutput = (GetPackagesOutput) taskResult.getData();

                if (packagesOutput != null) {
                    Log.e(TAG,packagesOutput.toString());
                    // The all set takes every package; the to-deliver set takes the filtered list.
                    for (Package p : packagesOutput.getPackages()) {
                        allDeliveryScannableIds.add(p.getClientInfo().getClientReferenceId());
                    }
                    toDeliverScannableIds.addAll(extractToDeliverScannableIds(packagesOutput.getPackages()));
                }
            } else {
                // A failed status closes the screen, whereas an exception below is only logged and
                // counted and leaves the screen open.
                Metrics.recordCounter(TAG, "GetDeliveryPackageFailed", Priority.NORMAL);
                ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_loadPackagesFail));
                finish();
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "GetDeliveryPackageException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error while processing get delivery packages response", e);
        }
    }
}
