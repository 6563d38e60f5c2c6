/*
 * Shows which delivery, pickup and return services are active for the store, and collects edits to
 * them before sending the whole store record back. onCreate inflates the layout, hides services
 * that the config turns off, and loads the store details when a partner id and a store id are both
 * set. Each arrow handler opens a child screen with a request code. onActivityResult maps that
 * code to a capability type, and updateCapability adds or changes the matching entry in the shared
 * storeDetails. Submit stays hidden until some capability has been updated. Pressing it sends
 * storeDetails through updateStore, and the screen finishes when that succeeds.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.AccessPointCapability;
import com.amazon.trans.storeapp.dao.entities.CapabilityStatus;
import com.amazon.trans.storeapp.dao.entities.CapabilityType;
import com.amazon.trans.storeapp.dao.entities.DayOfWeek;
import com.amazon.trans.storeapp.dao.entities.OperatingHours;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides functionality to manage the state of the
 * enabled and disabled services at a store
 */

public class ServiceDetailsMain extends DrawerActionOnboardingActivity implements AsyncTaskListener {

    private static final String TAG = ServiceDetailsMain.class.getSimpleName();
    /**
     * Used as both the opening and the closing time for every day when a capability is created
     * here.
     */
    private static final String dummyOperationHour = "00:00:00";

    /**
     * Holds the door-delivery maximum and minimum. They are filled from loaded details or from a
     * child screen's result, and passed to ServiceDetailsInput when it opens.
     */
    private int doorMaxDeliveryCapacity;
    private int doorMinDeliveryCapacity;
    private ImageView deliverCheckBox;
    private ImageView pickupCheckBox;
    private ImageView returnCheckBox;
    Button submitBtn;
    private RelativeLayout deliveryLayout;
    private RelativeLayout returnLayout;
    private RelativeLayout pickupLayout;
    private TextView deliveryAddTextBox;
    private TextView pickUpAddTextBox;
    private TextView customerReturnsAddTextBox;
    /**
     * Set only by a successful GET_STORE_DETAILS. While it is null, checkServicesEnabled does
     * nothing and updateCapability records no change.
     */
    private AccessPointAttributes storeDetails;

    /**
     * If service is enabled, make it visible to the user. Also list the
     * max capacity read from admiral.
     */
    private void checkServicesEnabled() {

        if (storeDetails == null) {
            return;
        }

        final List<AccessPointCapability> accessPointCapabilities = storeDetails.getAccessPointCapabilities();
        if (accessPointCapabilities == null) {
            return;
        }

        for (AccessPointCapability accessPointCapability : accessPointCapabilities) {
            // Skips capabilities that are not ACTIVE, so their check mark and Edit label are never
            // turned on. This method only shows them and never hides them.
            if (accessPointCapability.getCapabilityStatus() != CapabilityStatus.ACTIVE) {
                continue;
            }
            switch (accessPointCapability.getCapabilityType()) {
                case DOOR_DELIVERY: {
                    deliverCheckBox.setVisibility(View.VISIBLE);
                    deliveryAddTextBox.setText(ResUtils.getString(R.string.onboarding_edit));
                    // Only door delivery carries capacities on this screen. Pickup and return just
                    // get their check mark and Edit label.
                    doorMaxDeliveryCapacity = accessPointCapability.getCapacity();

                    // A missing minimum leaves the earlier value in place, which is 0 until
                    // something sets it.
                    if (accessPointCapability.getMinCapacity() != null) {
                        doorMinDeliveryCapacity = accessPointCapability.getMinCapacity();
                    }
                    break;
                }
                case ACCESS_POINT_PICKUP: {
                    pickupCheckBox.setVisibility(View.VISIBLE);
                    pickUpAddTextBox.setText(ResUtils.getString(R.string.onboarding_edit));
                    break;
                }
                case ACCESS_POINT_DROPOFF: {
                    returnCheckBox.setVisibility(View.VISIBLE);
                    customerReturnsAddTextBox.setText(ResUtils.getString(R.string.onboarding_edit));
                    break;
                }
                default: {
                    Log.e(TAG, "Unhandled capability");
                }
            }
        }
    }

    /**
     * Create dummy operating hours
     *
     * @return {@link Map} operating hours
     */
    private Map<DayOfWeek, OperatingHours> createDummyOperatingHours() {
        // Builds all seven days with the same zero opening and closing times and a fresh empty
        // list of midday closures, so no day shares a list with another.
        final Map<DayOfWeek, OperatingHours> dummyOperatingHours = new HashMap<>();
        dummyOperatingHours.put(DayOfWeek.SUNDAY, OperatingHours.builder()
                .openingTime(dummyOperationHour)
                .closingTime(dummyOperationHour)
                .middayClosures(new ArrayList<>()).build());
        dummyOperatingHours.put(DayOfWeek.MONDAY, OperatingHours.builder()
                .openingTime(dummyOperationHour)
                .closingTime(dummyOperationHour)
                .middayClosures(new ArrayList<>()).build());
        dummyOperatingHours.put(DayOfWeek.TUESDAY, OperatingHours.builder()
                .openingTime(dummyOperationHour)
                .closingTime(dummyOperationHour)
                .middayClosures(new ArrayList<>()).build());
        dummyOperatingHours.put(DayOfWeek.WEDNESDAY, OperatingHours.builder()
                .openingTime(dummyOperationHour)
                .closingTime(dummyOperationHour)
                .middayClosures(new ArrayList<>()).build());
        dummyOperatingHours.put(DayOfWeek.THURSDAY, OperatingHours.builder()
                .openingTime(dummyOperationHour)
                .closingTime(dummyOperationHour)
                .middayClosures(new ArrayList<>()).build());
        dummyOperatingHours.put(DayOfWeek.FRIDAY, OperatingHours.builder()
                .openingTime(dummyOperationHour)
                .closingTime(dummyOperationHour)
                .middayClosures(new ArrayList<>()).build());
        dummyOperatingHours.put(DayOfWeek.SATURDAY, OperatingHours.builder()
                .openingTime(dummyOperationHour)
                .closingTime(dummyOperationHour)
                .middayClosures(new ArrayList<>()).build());
        return dummyOperatingHours;
    }

    /**
     * Load store details
     */
    private void loadStoreDetails() {

        // The result comes back to onTaskExecuted as GET_STORE_DETAILS, and R.string.please_wait
        // is shown while it runs.
        getApplicationContext().getAdmiralAgent().getStoreDetails(this, this,
                R.string.please_wait);
    }

    /**
     * Show/hide the services depending on the configurations.
     */
    private void setupView() {

        // A service whose flag is false loses its whole row, arrow included, so it cannot be
        // opened.
        if (!StoreApp.getContext().getConfigMap().getBoolean("ONBOARDING_DOOR_DELIVERY_SERVICE_ENABLED"))
            deliveryLayout.setVisibility(View.GONE);
        if (!StoreApp.getContext().getConfigMap().getBoolean("ONBOARDING_STORE_PICKUP_SERVICE_ENABLED"))
            pickupLayout.setVisibility(View.GONE);
        if (!StoreApp.getContext().getConfigMap().getBoolean("ONBOARDING_CUSTOMER_RETURNS_SERVICE_ENABLED"))
            returnLayout.setVisibility(View.GONE);
    }

    /**
     * Add or update the capability of the given type with the capacity values
     * and show the submit button.
     *
     * @param capabilityType service type to add or update
     * @param intent         intent containing max and min capacity values
     */
    private void updateCapability(CapabilityType capabilityType, Intent intent) {

        if (storeDetails != null) {
            List<AccessPointCapability> accessPointCapabilities = storeDetails.getAccessPointCapabilities();

            // These extras are read into the door capacity fields whatever the capabilityType is.
            // Any key that is missing reads as 0.
            doorMaxDeliveryCapacity = intent.getIntExtra("MaxNumberOfPackages", 0);
            doorMinDeliveryCapacity = intent.getIntExtra("MinNumberOfPackages", 0);

            AccessPointCapability scheduledAccessPointCapability = null;

            if (accessPointCapabilities != null && accessPointCapabilities.size() > 0) {
                // Keeps the last entry whose type matches, so if the list holds two entries of the
                // same type, only the later one is updated.
                for (AccessPointCapability accessPointCapability : accessPointCapabilities) {
                    if (accessPointCapability.getCapabilityType() == capabilityType) {
                        scheduledAccessPointCapability = accessPointCapability;
                    }
                }
            } else {
                // An empty or null list is replaced by a new list that is attached to storeDetails
                // before anything is added, so the new entry goes out with the next updateStore.
                accessPointCapabilities = new ArrayList<>();
                storeDetails.setAccessPointCapabilities(accessPointCapabilities);
            }

            if (scheduledAccessPointCapability == null) {
                // A new capability starts out ACTIVE, with placeholder hours for every weekday and
                // no exception hours.
                scheduledAccessPointCapability = AccessPointCapability.builder()
                        .capabilityType(capabilityType)
                        .capabilityStatus(CapabilityStatus.ACTIVE)
                        .capacity(doorMaxDeliveryCapacity)
                        .minCapacity(doorMinDeliveryCapacity)
                        .exceptionOperatingHours(null)
                        .standardOperatingHours(createDummyOperatingHours())
                        .build();
                scheduledAccessPointCapability.setCapabilityType(capabilityType);
                accessPointCapabilities.add(scheduledAccessPointCapability);
            } else {
                scheduledAccessPointCapability.setCapacity(doorMaxDeliveryCapacity);
                scheduledAccessPointCapability.setMinCapacity(doorMinDeliveryCapacity);
                // Turns an existing inactive capability back on, so checkServicesEnabled shows it
                // afterwards.
                scheduledAccessPointCapability.setCapabilityStatus(CapabilityStatus.ACTIVE);
            }
        } else {
            Log.e(TAG, "StoreDetails is not present");
        }
        // Runs even when storeDetails is null. This depends on onCreateOptionsMenu having already
        // assigned submitBtn.
        submitBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A child screen that finishes without an intent changes nothing, and this path also skips
        // stopping the feature counter.
        if (intent == null) {
            return;
        }

        switch (requestCode) {
            // Request codes RequestCode.REQUEST_ONBOARDING_STORE_DELIVERY_CAPABILITY,
            // REQUEST_ONBOARDING_STORE_PICKUP_CAPABILITY and
            // REQUEST_ONBOARDING_STORE_CRETURNS_CAPABILITY must match those passed to
            // startActivityForResult in the arrow handlers.
            case RequestCode.REQUEST_ONBOARDING_STORE_DELIVERY_CAPABILITY: {
                updateCapability(CapabilityType.DOOR_DELIVERY, intent);
                break;
            }
            case RequestCode.REQUEST_ONBOARDING_STORE_PICKUP_CAPABILITY: {
                updateCapability(CapabilityType.ACCESS_POINT_PICKUP, intent);
                break;
            }
            case RequestCode.REQUEST_ONBOARDING_STORE_CRETURNS_CAPABILITY: {
                updateCapability(CapabilityType.ACCESS_POINT_DROPOFF, intent);
                break;
            }
            default: {
                Log.e(TAG, "Invalid activity : Not started from here");
                break;
            }
        }

        // Refreshes the check marks and Edit labels so a capability that was just added or changed
        // shows up.
        checkServicesEnabled();
        CtcfManager.getInstance().stopFeatureCounter(TAG);
    }

    @Override
    public void onClickComplete(View view) {
        CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingDashboard.class.getSimpleName());

        // Sends the whole storeDetails object, including every change updateCapability has made.
        // If the details never loaded, this is null.
        getApplicationContext().getAdmiralAgent().updateStore(this, this,
                R.string.please_wait, storeDetails);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final FrameLayout containerLayout = (FrameLayout) findViewById(R.id.onboarding_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.onboarding_service_main, null);
        containerLayout.addView(view);

        deliveryLayout = (RelativeLayout) view.findViewById(R.id.onboarding_service_home_delivery_layout);
        pickupLayout = (RelativeLayout) view.findViewById(R.id.onboarding_service_store_pickup_layout);
        returnLayout = (RelativeLayout) view.findViewById(R.id.onboarding_service_store_return_layout);

        // Called right after the three row layouts are looked up, because it hides them by config.
        setupView();

        deliverCheckBox = (ImageView) view.findViewById(R.id.delivery_check_box);
        pickupCheckBox = (ImageView) view.findViewById(R.id.pickup_check_box);
        returnCheckBox = (ImageView) view.findViewById(R.id.returns_check_box);

        deliveryAddTextBox = (TextView) view.findViewById(R.id.delivery_add_text_box);
        pickUpAddTextBox = (TextView) view.findViewById(R.id.pickup_add_text_box);
        customerReturnsAddTextBox = (TextView) view.findViewById(R.id.customer_returns_add_text_box);

        // The name is inverted from what it holds: it is true only when the partner id and the
        // store id are both non-empty, and the details are loaded only in that case.
        final boolean isInitialConfiguration = !(AppConfig.getPartnerId().isEmpty() || AppConfig.getStoreId().isEmpty());
        if (isInitialConfiguration)
            loadStoreDetails();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean result = super.onCreateOptionsMenu(menu);

        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.onboarding_services));
        }

        submitBtn = (Button) findViewById(R.id.onboarding_submit_button);
        submitBtn.setText(ResUtils.getString(R.string.button_submit));
        // Stays hidden until updateCapability shows it, so a store cannot be submitted before any
        // service has been edited.
        submitBtn.setVisibility(View.GONE);
        TextView instruction = (TextView) findViewById(R.id.onboarding_instruction);
        instruction.setText(ResUtils.getString(R.string.onboarding_service_main_header));


        return result;
    }

    public void onDeliveryArrow(View view) {
        // The counter is stopped by ServiceDetailsInput when its radius fetch returns, or here in
        // onActivityResult.
        CtcfManager.getInstance().startFeatureCounter(TAG, ServiceDetailsInput.class.getSimpleName());

        Intent inputIntent = new Intent(ServiceDetailsMain.this,
                ServiceDetailsInput.class);
        // Hands over the current door capacities so the input screen opens with them selected.
        // ServiceDetailsInput returns them under the same keys.
        inputIntent.putExtra("MaxNumberOfPackages", doorMaxDeliveryCapacity);
        inputIntent.putExtra("MinNumberOfPackages", doorMinDeliveryCapacity);
        startActivityForResult(inputIntent, RequestCode.REQUEST_ONBOARDING_STORE_DELIVERY_CAPABILITY);
    }

    public void onPickupArrow(View view) {
        CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingServicePickupReturn.class.getSimpleName());

        Intent inputIntent = new Intent(ServiceDetailsMain.this,
                OnboardingServicePickupReturn.class);
        // The pickup and return screens share one activity class, and only the header and message
        // text differ between them.
        inputIntent.putExtra("InputScreenHeader", ResUtils.getString(R.string.onboarding_service_pickup_header));
        inputIntent.putExtra("ServicePickupReturnMessage", ResUtils.getString(R.string.onboarding_services_pickup_msg));
        startActivityForResult(inputIntent, RequestCode.REQUEST_ONBOARDING_STORE_PICKUP_CAPABILITY);
    }

    public void onReturnArrow(View view) {
        CtcfManager.getInstance().startFeatureCounter(TAG, OnboardingServicePickupReturn.class.getSimpleName());

        Intent inputIntent = new Intent(ServiceDetailsMain.this,
                OnboardingServicePickupReturn.class);
        inputIntent.putExtra("InputScreenHeader", ResUtils.getString(R.string.onboarding_service_creturn_header));
        inputIntent.putExtra("ServicePickupReturnMessage", ResUtils.getString(R.string.onboarding_services_creturn_msg));
        startActivityForResult(inputIntent, RequestCode.REQUEST_ONBOARDING_STORE_CRETURNS_CAPABILITY);
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        // Worked out once before the switch and shared by both operations.
        final boolean isTaskSuccessful = taskResult.getStatusCode() == StatusCode.SUCCESS;
        switch ((ServiceOperation) taskResult.getOperation()) {
            case GET_STORE_DETAILS: {
                if (isTaskSuccessful) {
                    Metrics.recordCounter(TAG, "GetStoreDetailsSuccess", Priority.NORMAL);
                    storeDetails = (AccessPointAttributes) taskResult.getData();
                    checkServicesEnabled();
                } else {
                    Metrics.recordCounter(TAG, "GetStoreDetailsFailed", Priority.NORMAL);
                    // On failure the fields keep their earlier values. The counter is still
                    // stopped in the next step.
                    handleError(taskResult);
                }
                CtcfManager.getInstance().stopFeatureCounter(TAG);
                break;
            }
            case UPDATE_STORE: {
                if (isTaskSuccessful) {
                    Metrics.recordCounter(TAG, "UpdateStoreSuccess", Priority.NORMAL);
                    // Ends the onboarding step only when the update succeeds. A failure leaves the
                    // screen open so the user can submit again.
                    finish();
                } else {
                    Metrics.recordCounter(TAG, "UpdateStoreFailed", Priority.NORMAL);
                    handleError(taskResult);
                }
                break;
            }
            default:
                break;
        }
    }
}
