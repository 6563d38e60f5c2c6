/*
 * Builds the account dashboard inside the drawer activity's home container, then attaches click
 * handlers to the payments, working-hours and capacity-management entries. Payments is shown only
 * to users with the StoreOwner role, and capacity management also requires the delivery
 * capability; working hours is always shown. Each handler checks data connectivity when it is
 * clicked and shows an offline dialog instead of navigating when there is none. The activity
 * registers itself as the listener in MyAccountUtil.markMyAccountNotObsolete, and onTaskExecuted
 * turns the store-preferences update result into analytics events.
 */
package com.amazon.trans.storeapp.activities.MyAccount;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.StoreOperation;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.DialogUtils;
import com.amazon.trans.storeapp.util.MyAccountUtil;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.UserInfoUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

public class MyAccountDashboardActivity extends DrawerActionActivity implements AsyncTaskListener{

    private View accentBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container layout is added to home_container first, so the accent bar and the frame
        // container looked up afterwards are in the view hierarchy.
        this.inflateMyAccountContainerLayout();
        accentBarView = findViewById(R.id.accent_bar_my_account);
        accentBarView.setBackground(new ColorDrawable(getResources().getColor(R.color.background_grey)));
        this.inflateModuleWiseLayout();
        setupEventHandlers();
        // Passes this activity as both context and task listener, so the outcome comes back
        // through onTaskExecuted.
        MyAccountUtil.markMyAccountNotObsolete(this, this);
    }

    private void inflateModuleWiseLayout() {
        ((FrameLayout) findViewById(R.id.my_account_frame_container)).addView(
                LayoutInflater.from(this).inflate(R.layout.my_account_content_template, null));
    }

    private void inflateMyAccountContainerLayout(){
        FrameLayout homeActivityFrameLayout = (FrameLayout) findViewById(R.id.home_container);
        View view  =  LayoutInflater.from(this).inflate(R.layout.my_account_container, null);
        // customActionBar is inherited from the drawer activity and gets a white background here.
        customActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        homeActivityFrameLayout.addView(view);
    }

    private void setupEventHandlers() {
        setupPaymentsViewEvents();
        setupWorkingHoursViewEvents();
        setupCapacityManagementViewEvents();
    }

    private void setupCapacityManagementViewEvents() {
        View capacityManagementView = findViewById(R.id.my_account_capacity_management);

        // Both checks must pass; a user with the role but not the delivery capability, or the
        // reverse, gets the entry hidden with GONE, so it takes no layout space.
        if (UserInfoUtils.hasCapability(StoreOperation.DELIVERY.value()) && UserInfoUtils.hasRole("StoreOwner")) {
            capacityManagementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is tested at click time, so losing the connection after the
                    // screen opens still produces the offline dialog.
                    if (!NetworkUtils.hasDataConnectivity(v.getContext())) {
                        DialogUtils.showOfflineDialog(v.getContext(), R.string.offline_edit_CapacityManagement_activity_message);
                    } else {
                        MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper
                                .createEvent("delivery_capacity_click"));
                        CtcfManager.getInstance().startFeatureCounter(TAG, DeliveryCapacityManagementActivity.class.getSimpleName());
                        Intent intent = new Intent(getApplicationContext(), DeliveryCapacityManagementActivity.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            capacityManagementView.setVisibility(View.GONE);
        }
    }

    private void setupPaymentsViewEvents() {
        View paymentView = findViewById(R.id.my_account_payments_setup);
        // Non-owners get the payments entry hidden, so no listener is ever attached to it.
        if(UserInfoUtils.hasRole("StoreOwner")){
            paymentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.hasDataConnectivity(v.getContext())) {
                        DialogUtils.showOfflineDialog(v.getContext(), R.string.offline_edit_BankDetails_activity_message);
                    }
                    else {
                        // The payments entry first opens a reauthentication screen and, unlike the
                        // other entries, records no analytics click event.
                        CtcfManager.getInstance().startFeatureCounter(TAG, ReauthenticationActivity.class.getSimpleName());
                        Intent intent = new Intent(getApplicationContext(), ReauthenticationActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }else{
            paymentView.setVisibility(View.GONE);
        }
    }

    private void setupWorkingHoursViewEvents() {
        View workingHoursView = findViewById(R.id.my_account_working_hours);
        // The working-hours entry has no role or capability check, so every user can open it when
        // online.
        workingHoursView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.hasDataConnectivity(v.getContext())) {
                    DialogUtils.showOfflineDialog(v.getContext(), R.string.offline_edit_WorkingHours_activity_message);
                }
                else {
                    MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper
                            .createEvent("my_account_working_hours_click"));
                    CtcfManager.getInstance().startFeatureCounter(TAG, ManageStoreWorkingHoursActivity.class.getSimpleName());
                    Intent intent = new Intent(getApplicationContext(), ManageStoreWorkingHoursActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // set header text
        TextView headerText = (TextView)findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.my_account_header);
        }
        return result;
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        // The task result's operation is cast to ServiceOperation so the switch can pick which
        // results to handle.
        ServiceOperation operation = (ServiceOperation)taskResult.getOperation();

        switch (operation) {
            case UPDATE_STORE_APP_PREFERENCES:
                MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("my_account_view"));
                // Each handled result records two events: the view event and an update event whose
                // result_code attribute is the lower-cased string form of SUCCESS or FAILURE.
                AnalyticsEvent event = MobileAnalyticsHelper.createEvent("my_account_seen_update");
                // Any status code other than SUCCESS, including an unexpected one, is reported as
                // FAILURE.
                if(StatusCode.SUCCESS.equals(taskResult.getStatusCode()))
                    event.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                else
                    event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                MobileAnalyticsHelper.recordEvent(event);
                break;
            // Results of every other operation are ignored.
            default:
                break;
        }
    }
}
