/*
 * Pickup-complete screen that loads its packages from the service instead of the intent.
 * initList(View) is overridden to store the view and request packages with access point, with this
 * activity as the listener. onTaskExecuted sends that result to addPackagesWithAccessPoint, which
 * turns the filtered return packages into tracking-ID rows and hands them to the base
 * initList(View, List, int). Because the base calls initList(View) from onCreate, onResume and
 * pull-to-refresh, each of these sends a fresh request. A tap always goes to cash pickup with
 * RequestCode.NO_UPDATE.
 */
package com.amazon.trans.storeapp.activities.flowcomplete;

import android.content.Intent;
import android.view.View;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.cod.CashPickupActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.dao.entities.TrackingIdDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PackagesFilterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the creation of the Pickup Complete activity.
 */
public class PickupCompleteWithoutUpdate extends PickupComplete implements AsyncTaskListener {

    /**
     * Separate from the base class field of the same name; it holds the view last passed to
     * initList so the asynchronous result can render into it.
     */
    private View v;

    private void addPackagesWithAccessPoint(TaskResult result) {
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                GetPackagesOutput output = (GetPackagesOutput) result.getData();
                // A fresh list on each load, so results replace the shown rows rather than append
                // to them.
                List<TrackingIdDetails> trackingIdDetailsList = new ArrayList<TrackingIdDetails>();
                if (output != null) {
                    // An empty load still calls initList(view, list, count), so a swipe-triggered
                    // refresh re-enables pull-to-refresh and replaces the old list.
                    if (output.getPackages().size() != 0) {
                        // Only packages kept by filterReturnPackages become rows, and each row
                        // adds one to the inherited totalCount.
                        for (Package p : PackagesFilterUtil
                                .filterReturnPackages(output.getPackages())) {
                            trackingIdDetailsList.add(new TrackingIdDetails(p.getTrackingId(), p
                                    .getCustomerName()));
                            totalCount++;
                        }
                    }
                }
                // The list size is passed as both numbers, so 3 rows show as 3 of 3 and a null
                // output shows 0 of 0.
                initList(v, trackingIdDetailsList, trackingIdDetailsList.size());
            } else {
                LogUtils.e(TAG, "Failed to get packages");
                // A failed load keeps the old list and lets the user pull again.
                mPullDownRefreshLayout.setEnabled(true);
            }
        } catch (Exception ex) {
            // Exceptions here are only logged, for example a failed cast of the data to
            // GetPackagesOutput or a null package list.
            LogUtils.e(TAG, "Failed to get packages", ex);
        }
    }

    private void startCashPickupActivity() {
        Intent startCashPickupActivityIntent = new Intent(getApplicationContext(),
                CashPickupActivity.class);
        // RequestCode.NO_UPDATE makes the superclass finish on any result from cash pickup.
        startCashPickupActivityIntent.putExtra("NoUpdate", true);
        startActivityForResult(startCashPickupActivityIntent, RequestCode.NO_UPDATE);
    }

    protected void getPackagesFromSystem() {
        // The loading-dialog string is shown while the request runs; the result comes back through
        // onTaskExecuted.
        StoreApp.getContext()
                .getFacadeAgent()
                .getPackagesWithAccessPoint(this, this,
                        R.string.dialog_loadingPackages_waiting, null);
    }

    @Override
    protected void initList(View view) {
        v = view;
        getPackagesFromSystem();
    }

    @Override
    public void onClickComplete(View v) {
        // Ignores the counts and COD flags the base class computed.
        startCashPickupActivity();
    }

    @Override
    public final void onTaskExecuted(TaskResult result) {
        try {
            // The operation is cast to ServiceOperation; any operation other than
            // GET_PACKAGES_WITH_ACCESS_POINT is ignored.
            switch ((ServiceOperation) result.getOperation()) {
            case GET_PACKAGES_WITH_ACCESS_POINT:
                addPackagesWithAccessPoint(result);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            // The counter name carries the exception's simple class name, e.g.
            // "ExceptionInOnTaskExecuted_ClassCastException" when the cast fails.
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(),
                    Priority.NORMAL);
            LogUtils.e(TAG, "Failed to load pickup packages info", e);
        }
    }
}
