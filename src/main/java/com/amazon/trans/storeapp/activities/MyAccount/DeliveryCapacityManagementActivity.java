/*
 * Lets the store view and change its door-delivery package capacity: a maximum and a minimum
 * number of packages. Each onResume requests the store details, and the result comes back through
 * onTaskExecuted. onTaskExecutedGetStoreDetails then reads the DOOR_DELIVERY capability into
 * maxCapacity and minCapacity and builds the two spinners from them. On submit, onClickComplete
 * writes the selected values back into the same storeDetails object and sends it with
 * UPDATE_STORE. A successful update records an analytics event and closes the screen.
 * maxCapacityUpdated is reset on resume and set by any user interaction, and it decides whether
 * changing the maximum shows a reminder to review the minimum.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.AccessPointCapability;
import com.amazon.trans.storeapp.dao.entities.CapabilityStatus;
import com.amazon.trans.storeapp.dao.entities.CapabilityType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CapacityManagementUtil;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.views.CustomFontTextView;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

public class DeliveryCapacityManagementActivity extends DeliveryCapacityManagementContainerActivity
    implements AsyncTaskListener {

    protected final String TAG = getClass().getSimpleName();
    private AccessPointAttributes storeDetails;
    Spinner minNumPackages; 
    Spinner maxNumPackages;
    View view;
    /**
     * False after each onResume and true once onUserInteraction fires, so spinner selection
     * callbacks that run before the user touches the screen show no toast.
     */
    Boolean maxCapacityUpdated;
    /**
     * Start at 0 and keep their last values when the store has no DOOR_DELIVERY capability, so a
     * store without one gets spinners set up for 0.
     */
    private int maxCapacity;
    private int minCapacity;
    /**
     * Either "notification" or null; it is attached as the action source of the capacity update
     * analytics event.
     */
    private String actionSource;

    /**
     * Asynchronous: the store details arrive later in onTaskExecuted under GET_STORE_DETAILS, not
     * as a return value.
     */
    private void getStoreDetails() {
        StoreApp.getContext().getAdmiralAgent().executeOperation(
                ServiceOperation.GET_STORE_DETAILS, null,
                this, this, R.string.please_wait);
    }

    /**
     * Any exception while casting the data or building the spinners is caught here, so a malformed
     * result shows the failure toast instead of crashing the screen.
     */
    private void onTaskExecutedGetStoreDetails(final TaskResult taskResult) {
        try {
            storeDetails = (AccessPointAttributes) taskResult.getData();
            setupCurrentCapacities();
        } catch (final Exception e) {
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_get_store_details_failure));
            LogUtils.e(TAG, "Something went wrong while getting store details.", e);
        } finally {
            // Runs whether setup succeeded or threw, so the counter keyed by TAG is stopped once
            // per successful store details response.
            CtcfManager.getInstance().stopFeatureCounter(TAG);
        }
    }

    /**
     * Only the exact action "notification" is kept; any other action, or none, clears
     * actionSource, so a stale value from an earlier intent is not reused.
     */
    private void parseIntentAction() {
        String action = this.getIntent().getAction();
        if (action != null && action.equals("notification")) {
            LogUtils.d(TAG, "Visiting DeliveryCapacityManagementActivity through " +
                "action = " + action);
            actionSource = action;
        } else {
            actionSource = null;
        }
    }

    /**
     * If several DOOR_DELIVERY entries exist, the last one in the list wins because each match
     * overwrites the fields.
     */
    private void setMinMaxCapacities() {
        if (storeDetails != null) {
            List<AccessPointCapability> accessPointCapabilities = storeDetails
                    .getAccessPointCapabilities();

            if (accessPointCapabilities != null) {
                // Finding the Door Delivery capability from the AP object
                for (AccessPointCapability accessPointCapability : accessPointCapabilities) {
                    switch (accessPointCapability.getCapabilityType()) {
                    case DOOR_DELIVERY:
                        maxCapacity = accessPointCapability.getCapacity();
                        // A null minimum leaves minCapacity at its earlier value rather than
                        // unboxing null.
                        if(accessPointCapability.getMinCapacity() != null ) {
                            minCapacity = accessPointCapability.getMinCapacity();
                        }
                        break;
                    default:
                        // Logged once for each capability that is not DOOR_DELIVERY, so a store
                        // with two other capabilities logs this twice even if it also has door
                        // delivery.
                        Log.i(TAG, "Store does not have delivery capability");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Must run after storeDetails is set, because the spinners are seeded from the capacities read
     * out of it.
     */
    private void setupCurrentCapacities() {
        setMinMaxCapacities();
        maxNumPackages = CapacityManagementUtil.setupMaxSpinner(this, view, maxCapacity, R.id.max_num_package, R.array.max_num_packages);
        // The min spinner takes the max spinner as an argument, so it has to be built second.
        minNumPackages = CapacityManagementUtil.setupMinSpinner(this, view, maxNumPackages, minCapacity,  R.id.min_num_package, R.array.min_num_packages );   

        maxNumPackages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Rebuilds the min spinner each time the max selection changes, passing the
                // minimum currently selected; the spinner items are parsed as integers, so the min
                // array must hold numeric strings.
                minNumPackages = CapacityManagementUtil.setupMinSpinner(DeliveryCapacityManagementActivity.this, view, maxNumPackages, Integer.parseInt((String) minNumPackages.getSelectedItem()),  R.id.min_num_package, R.array.min_num_packages);    

                // Only shown once the user has interacted, which keeps the initial selection
                // callback from raising the reminder.
                if(maxCapacityUpdated) ToastUtils.showNotifyToast(R.string.toast_review_minimum_capacity, ToastUtils.LENGTH_SHORT);
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // Puts the delivery capability and capacities into the store details object.
    private void updateStoreDeliveryCapacity(int maxCapacity, int minCapacity) {
        // Edits storeDetails in place; onClickComplete then sends this same object, so any other
        // capabilities in it are sent back unchanged.
        if (storeDetails != null) {
            List<AccessPointCapability> accessPointCapabilities = storeDetails
                    .getAccessPointCapabilities();

            AccessPointCapability doorDelivery = null;
            if (accessPointCapabilities != null
                    && accessPointCapabilities.size() > 0) {
                // Finding the Door Delivery capability from the AP object
                for (AccessPointCapability accessPointCapability : accessPointCapabilities) {
                    if (CapabilityType.DOOR_DELIVERY.equals(accessPointCapability
                            .getCapabilityType())) {
                        doorDelivery = accessPointCapability;
                    }
                }
            } else {
                // A missing or empty list is replaced by a new list attached to storeDetails, so
                // the add below always has a list to add to.
                accessPointCapabilities = new ArrayList<>();
                storeDetails.setAccessPointCapabilities(accessPointCapabilities);
            }
            // Setting the new values
            if (doorDelivery == null) {
                // Door Delivery Capability is not present. We shall add
                // a new object here
                accessPointCapabilities.add(AccessPointCapability.builder()
                        .capabilityType(CapabilityType.DOOR_DELIVERY)
                        .capabilityStatus(CapabilityStatus.ACTIVE)
                        .capacity(maxCapacity).minCapacity(minCapacity).build());
            } else {
                // An existing entry is updated and forced to ACTIVE; for example, an INACTIVE
                // entry with capacity 5 becomes ACTIVE with the chosen max and min.
                doorDelivery.setCapacity(maxCapacity);
                doorDelivery.setMinCapacity(minCapacity);
                doorDelivery.setCapabilityStatus(CapabilityStatus.ACTIVE);
            }
        } else {
            Log.e(TAG, "StoreDetails are not present");
        }
    }

    @Override
    public void onClickComplete(View v) {
        // Both spinners exist only after store details have loaded, so a tap before that does
        // nothing.
        if (maxNumPackages == null || minNumPackages == null) {
            return;
        }
        // Example: max "20" and min "5" selected give updateStoreDeliveryCapacity(20, 5) before
        // the update is sent.
        updateStoreDeliveryCapacity(Integer.parseInt((String) maxNumPackages.getSelectedItem()), Integer.parseInt((String) minNumPackages.getSelectedItem()));
        StoreApp.getContext().getAdmiralAgent().executeOperation(
                ServiceOperation.UPDATE_STORE, storeDetails, this, this, R.string.please_wait);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final FrameLayout ff = (FrameLayout) findViewById(R.id.onboarding_container);

        final LayoutInflater li = LayoutInflater.from(this);
        // onboarding_container comes from the page that super.onCreate inflates, so the parent
        // must run first for the lookup above to find it.
        view = li.inflate(R.layout.onboarding_services_input, null);

        ff.addView(view);

        final CustomFontTextView itemText = (CustomFontTextView) view.findViewById(R.id.onboarding_service_min_follow);
        itemText.setText(ResUtils.getString(R.string.onboarding_services_min_follow_text));
        final LinearLayout lowerLayout = (LinearLayout) view.findViewById(R.id.onboarding_service_delivery_radius);
        // The shared onboarding layout also holds a delivery radius section and a status image,
        // which this screen hides.
        lowerLayout.setVisibility(View.GONE);
        final LinearLayout deliveryImage = (LinearLayout) view.findViewById(R.id.delivery_status_image);
        deliveryImage.setVisibility(View.GONE);
        parseIntentAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before reloading so the rebuilt spinners do not trigger the review reminder.
        maxCapacityUpdated = false;
        getStoreDetails();
    }

    @Override
    public void onTaskExecuted(final TaskResult taskResult) {
        if (taskResult == null) {
            LogUtils.e(TAG, "Error in onTaskExecuted. TaskResult is returned null.");
        } else {
            // Computed once before the switch; both operations branch on it.
            final boolean isStatusCodeSuccess = StatusCode.SUCCESS.equals(taskResult.getStatusCode());
            try {
                final ServiceOperation taskName = (ServiceOperation) taskResult.getOperation();
                switch (taskName) {
                case GET_STORE_DETAILS:
                    if (isStatusCodeSuccess) {
                        onTaskExecutedGetStoreDetails(taskResult);
                    } else {
                        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_get_store_details_failure));
                    }
                    break;
                case UPDATE_STORE:
                    // The event is built and recorded for both success and failure, with
                    // result_code set to the lowercased status name.
                    AnalyticsEvent updateCapacityEvent
                            = MobileAnalyticsHelper.createEventWithActionSource(
                            "delivery_capacity_update", actionSource);
                    if (isStatusCodeSuccess) {
                        updateCapacityEvent.addAttribute("result_code",
                                StatusCode.SUCCESS.toString().toLowerCase());
                        ToastUtils.showNotifyToast(R.string.toast_update_store_success, ToastUtils.LENGTH_SHORT);
                        // Closing only on success leaves the screen open with its selections after
                        // a failed update, so the user can submit again.
                        finish();
                    } else {
                        updateCapacityEvent.addAttribute("result_code",
                                StatusCode.FAILURE.toString().toLowerCase());
                        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_update_failed));
                    }
                    MobileAnalyticsHelper.recordEvent(updateCapacityEvent);
                    break;
                default:
                    break;
                }
            } catch (final Exception e) {
                // Also catches a non-ServiceOperation operation failing the cast above, which is
                // logged rather than thrown.
                LogUtils.e(TAG, "Error in onTaskExecuted", e);
            }
        }
    }

    // Marks that the user has interacted with the screen.
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch, key or trackball event on the screen counts, not only a change to the max
        // spinner.
        maxCapacityUpdated = true;
    }
}
