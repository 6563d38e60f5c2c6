/*
 * Runs a two-stage receive screen: containers are scanned and reported first, then packages, each
 * through a check-in scan screen. InitializeControls reads the expected counts from intent extras,
 * and onResume greys out the packages row while both counts are nonzero. Scan results return
 * through onActivityResult and pile up in the scanned lists; once a list reaches its expected
 * count, a success overlay opens, and the overlay's OK triggers an analytics event and a server
 * update. The outcome arrives in onTaskExecuted, which updates the remaining counts, shows the
 * confirm button on success and unlocks packages once containers succeed.
 */
package com.amazon.trans.storeapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.v2.CheckInActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesWithAccessPointOutput;
import com.amazon.trans.storeapp.util.AlertUtils;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public class ChooseReceiveActivity extends DrawerActionActivity
                                   implements AsyncTaskListener
{
    /**
     * Tag for the success and failure log lines written in onTaskExecuted.
     */
    private String TAG = ChooseReceiveActivity.class.getSimpleName();

    /**
     * Inflated layout placed in the base class's home_container frame; every view lookup in this
     * class goes through it, so onCreate must set it before InitializeControls or onResume run.
     */
    private View rootView;
    /**
     * Containers still expected; set from the intent extra, lowered by the successful part of a
     * partly failed update, and set to zero after a fully successful update.
     */
    private int totalContainersCount;
    /**
     * Grows across repeated check-in trips until it reaches totalContainersCount; the whole list
     * is sent in one update and cleared after a partly failed one.
     */
    private List<TrackingIdDetails> scannedContainers;
    /**
     * Packages still expected, kept the same way as totalContainersCount.
     */
    private int totalPackagesCount;
    /**
     * Package scans collected across trips, handled the same way as scannedContainers.
     */
    private List<TrackingIdDetails> scannedPackages;

    /**
     * Starts the child only when there is a data connection; offline, it shows a dialog and
     * onActivityResult is never called for that request.
     */
    private void checkNetworkAndStartActivity(Intent intent,
                                              int requestCode)
    {
        if (!NetworkUtils.hasDataConnectivity(this))
        {
            DialogUtils.showOfflineDialog(this,
                                          R.string.offline_open_activity_message);
        }
        else
        {
            startActivityForResult(intent,
                                   requestCode);
        }
    }

    /**
     * Undoes the greyed-out state set in onResume; called from onResume when either count is zero
     * and after a fully successful container update.
     */
    private void enablePackagesLayout()
    {
        rootView.findViewById(R.id.choose_receive_packages_layout)
                .setEnabled(true);
        ((TextView) rootView.findViewById(R.id.choose_receive_packages_desc))
                            .setTextColor(getResources().getColor(R.color.dark));
        ((TextView) rootView.findViewById(R.id.choose_receive_packages_val))
                            .setTextColor(getResources().getColor(R.color.dark));
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data)
    {
        // Cancelled results from any child screen are ignored, so the scanned lists stay as they
        // were.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case RequestCode.RECEIVE_PACKAGES:
                {
                    // A null result adds nothing. Otherwise the new scans join earlier ones, e.g.
                    // total 5: a trip returning 3 gives size 3 < 5, so no overlay; a later trip
                    // returning 2 gives 5 >= 5 and opens the overlay with count 5. With a total of
                    // 0, even an empty return reaches the overlay.
                    if (data != null)
                    {
                        // Add the packages scanned in the check-in screen
                        scannedPackages.addAll(data.<TrackingIdDetails> getParcelableArrayListExtra("TRACKING_ID_DETAILS_KEY"));

                        // Show overlay and update packages to server
                        // when all desired packages are scanned
                        if (CollectionUtils.size(scannedPackages) >= totalPackagesCount)
                        {
                            int completedPackagesCount = CollectionUtils.size(scannedPackages);

                            // Show CheckIn Overlay
                            Intent dropOffSuccessIntent = new Intent(this,
                                                                     DropOffSuccessOverlay.class);
                            dropOffSuccessIntent.putExtra("completedPackagesCount",
                                                          completedPackagesCount);
                            // The upload does not happen here; it is sent only when this overlay
                            // returns RESULT_OK under PACKAGE_DROPOFF_SUCCESS_OVERLAY.
                            startActivityForResult(dropOffSuccessIntent,
                                                   RequestCode.PACKAGE_DROPOFF_SUCCESS_OVERLAY);
                        }
                    }

                    break;
                }
                case RequestCode.RECEIVE_CONTAINERS:
                {
                    // Same accumulation as for packages, measured against totalContainersCount.
                    if (data != null)
                    {
                        // Add the containers scanned in the check-in screen
                        scannedContainers.addAll(data.<TrackingIdDetails> getParcelableArrayListExtra("TRACKING_ID_DETAILS_KEY"));

                        // Show overlay and update container to server
                        // when all desired containers are scanned
                        if (CollectionUtils.size(scannedContainers) >= totalContainersCount)
                        {
                            int completedContainersCount = CollectionUtils.size(scannedContainers);

                            // Show CheckIn Overlay
                            Intent dropOffSuccessIntent = new Intent(this,
                                                                     DropOffSuccessOverlay.class);
                            dropOffSuccessIntent.putExtra("completedContainersCount",
                                                          completedContainersCount);
                            // The container upload is sent only when this overlay returns
                            // RESULT_OK under CONTAINER_DROPOFF_SUCCESS_OVERLAY.
                            startActivityForResult(dropOffSuccessIntent,
                                                   RequestCode.CONTAINER_DROPOFF_SUCCESS_OVERLAY);
                        }
                    }

                    break;
                }
                // Records a container_dropoff counter event marked as success, then sends the
                // whole accumulated list. This activity is passed as the listener, so the server's
                // answer comes back through onTaskExecuted.
                case RequestCode.CONTAINER_DROPOFF_SUCCESS_OVERLAY:
                {
                    // Update scanned Containers to the server
                    AnalyticsEvent event =
                            MobileAnalyticsHelper.createEventWithCounterMetric("container_dropoff");
                    // The attribute value is the lower-cased string form of StatusCode.SUCCESS.
                    event.addAttribute("result_code",
                                       StatusCode.SUCCESS.toString().toLowerCase());

                    MobileAnalyticsHelper.recordEvent(event);

                    StoreApp.getContext()
                            .getFacadeAgent()
                            .updateContainersAsReceived(this,
                                                        this,
                                                        R.string.dialog_updatingContainer_waiting,
                                                        scannedContainers);
                    break;
                }
                // Package counterpart of the container case; its answer arrives under
                // UPDATE_PACKAGES_AS_RECEIVED.
                case RequestCode.PACKAGE_DROPOFF_SUCCESS_OVERLAY:
                {
                    // Update scanned Packages to the server
                    AnalyticsEvent event =
                            MobileAnalyticsHelper.createEventWithCounterMetric("package_dropoff");
                    event.addAttribute("result_code",
                                       StatusCode.SUCCESS.toString().toLowerCase());

                    MobileAnalyticsHelper.recordEvent(event);

                    StoreApp.getContext()
                            .getFacadeAgent()
                            .updatePackagesAsReceived(this,
                                                      this,
                                                      R.string.dialog_updatingPackage_waiting,
                                                      scannedPackages);
                    break;
                }
            }
        }

    }

    /**
     * Opens the check-in screen in container mode via the ReceiveContainer extra; the packages
     * intent carries no such extra. Unlike packages, this path does not check whether its row is
     * enabled.
     */
    public void onClickContainers(View view)
    {

        Intent receiveContainersIntent = new Intent(ChooseReceiveActivity.this,
                                                    CheckInActivity.class);

        receiveContainersIntent.putExtra("ReceiveContainer",
                                         true);

        checkNetworkAndStartActivity(receiveContainersIntent,
                                     RequestCode.RECEIVE_CONTAINERS);
    }

    public void onClickPackages(View view)
    {
        // While the packages row is disabled (both counts nonzero in onResume), an alert asks the
        // user to scan bags first instead of opening check-in.
        if (rootView.findViewById(R.id.choose_receive_packages_layout)
                    .isEnabled())
        {

            Intent receivePackagesIntent = new Intent(ChooseReceiveActivity.this,
                                                      CheckInActivity.class);

            checkNetworkAndStartActivity(receivePackagesIntent,
                                         RequestCode.RECEIVE_PACKAGES);
        }
        else
        {
            AlertUtils.showAlert(getString(R.string.scan_bags_first_dialog),
                                 this);
        }
    }

    /**
     * Builds the screen inside the drawer base layout: super creates the frame, the layout is
     * inflated into it, then the counts and labels are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrame = (FrameLayout) findViewById(R.id.home_container);

        rootView = LayoutInflater.from(this)
                                 .inflate(R.layout.activity_choose_receive,
                                          null);

        contentFrame.addView(rootView);

        InitializeControls();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The header text is replaced only if the base menu setup left a header view in place; the
        // base result is returned unchanged.
        boolean result = super.onCreateOptionsMenu(menu);
        TextView headerView = (TextView) findViewById(R.id.header_text);
        if (headerView != null)
        {
            headerView.setText(ResUtils.getString(R.string.choose_receive_header));
        }
        return result;
    }

    /**
     * Reads the expected counts, starts empty scan lists and fills in the count labels. A missing
     * extra defaults to 0, which shows that section's success image at once.
     */
    private void InitializeControls()
    {
        totalPackagesCount = getIntent().getIntExtra("PackagesCountToReceive",
                                                     0);
        scannedPackages = new ArrayList<TrackingIdDetails>();

        totalContainersCount = getIntent().getIntExtra("ContainersCountToReceive",
                                                       0);
        scannedContainers = new ArrayList<TrackingIdDetails>();

        ((TextView) rootView.findViewById(R.id.choose_receive_packages_val)).setText(String.valueOf(totalPackagesCount));
        ((TextView) rootView.findViewById(R.id.choose_receive_containers_val)).setText(String.valueOf(totalContainersCount));

        if (totalPackagesCount == 0)
        {
            rootView.findViewById(R.id.choose_receive_packages_success_image)
                    .setVisibility(View.VISIBLE);
        }

        if (totalContainersCount == 0)
        {
            rootView.findViewById(R.id.choose_receive_containers_success_image)
                    .setVisibility(View.VISIBLE);
        }
    }

    public void onReceiveConfirm(View view)
    {
        // Reports completion to the calling screen; the confirm button is made visible by
        // onTaskExecuted after a successful update.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, including the return from check-in or the overlay. The packages
        // row stays locked only while containers and packages are both outstanding, so it unlocks
        // once totalContainersCount reaches zero.
        if (totalContainersCount != 0 && totalPackagesCount != 0)
        {
            rootView.findViewById(R.id.choose_receive_packages_layout)
                    .setEnabled(false);
            ((TextView) rootView.findViewById(R.id.choose_receive_packages_desc)).setTextColor(getResources().getColor(R.color.text_grey_light));
            ((TextView) rootView.findViewById(R.id.choose_receive_packages_val)).setTextColor(getResources().getColor(R.color.text_grey_light));
        }
        else
        {
            enablePackagesLayout();
        }
    }

    @Override
    public void onTaskExecuted(TaskResult result)
    {
        // The operation tag tells the two update callbacks apart; both carry a
        // SetPackagesWithAccessPointOutput.
        switch (((ServiceOperation) result.getOperation()))
        {
            case UPDATE_CONTAINERS_AS_RECEIVED:
            {
                // With null data nothing changes: no toast, and the scanned list keeps its items.
                if (result.getData() != null)
                {
                    SetPackagesWithAccessPointOutput output = (SetPackagesWithAccessPointOutput) result.getData();
                    if (CollectionUtils.size(output.getFailedClientInfoList()) > 0)
                    {
                        ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed),
                                                   Toast.LENGTH_LONG);
                        LogUtils.e(TAG,
                                   "Update bags as received failed : " + output.getFailedClientInfoList());
                        // Takes off only the items that succeeded, e.g. total 10, scanned 10,
                        // failed 3 gives 10 - (10 - 3) = 3 remaining. Clearing the list afterwards
                        // makes the next trip count only new scans against those 3.
                        totalContainersCount -= CollectionUtils.size(scannedContainers)
                                                - output.getFailedClientInfoList()
                                                        .size();
                        ((TextView) rootView.findViewById(R.id.choose_receive_containers_val)).setText(String.valueOf(totalContainersCount));
                        scannedContainers.clear();
                    }
                    else
                    {
                        LogUtils.i(TAG,
                                   "Update bags as received successful");
                        // Full success: zero remaining, success image and confirm button shown,
                        // and the packages row unlocked for the second stage.
                        totalContainersCount = 0;
                        ((TextView) rootView.findViewById(R.id.choose_receive_containers_val)).setText(String.valueOf(totalContainersCount));
                        rootView.findViewById(R.id.choose_receive_containers_success_image)
                                .setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.choose_receive_confirm)
                                .setVisibility(View.VISIBLE);

                        // Enable packages layout on successful container state
                        // update
                        enablePackagesLayout();
                    }
                }
                break;
            }
            case UPDATE_PACKAGES_AS_RECEIVED:
            {
                if (result.getData() != null)
                {
                    SetPackagesWithAccessPointOutput output = (SetPackagesWithAccessPointOutput) result.getData();
                    if (CollectionUtils.size(output.getFailedClientInfoList()) > 0)
                    {
                        ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed),
                                                   Toast.LENGTH_LONG);
                        LogUtils.e(TAG,
                                   "Update packages as received failed : " + output.getFailedClientInfoList());
                        // Same partial-failure arithmetic for packages, e.g. total 4, scanned 4,
                        // failed 1 leaves 1 remaining.
                        totalPackagesCount -= CollectionUtils.size(scannedPackages)
                                              - output.getFailedClientInfoList()
                                                      .size();
                        ((TextView) rootView.findViewById(R.id.choose_receive_packages_val)).setText(String.valueOf(totalPackagesCount));
                        scannedPackages.clear();
                    }
                    else
                    {
                        LogUtils.i(TAG,
                                   "Update packages as received successful");
                        // Full package success marks the packages section done and shows confirm;
                        // the packages row is not locked again.
                        totalPackagesCount = 0;
                        ((TextView) rootView.findViewById(R.id.choose_receive_packages_val)).setText(String.valueOf(totalPackagesCount));
                        rootView.findViewById(R.id.choose_receive_packages_success_image)
                                .setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.choose_receive_confirm)
                                .setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            // Other operations are ignored here.
            default:
            {
                break;
            }
        }
    }
}
