/*
 * Lets the user pick maximum and minimum package capacities and a store delivery radius, then
 * saves the radius and hands both capacities back to the activity that started it. onCreate builds
 * the two capacity spinners from the incoming extras and then the radius spinner, and starts a
 * fetch of the stored radius. onTaskExecuted handles both the fetch and the save results. When the
 * save succeeds, closeScreen puts the selected capacities in the result intent and finishes. The
 * maxCapacityUpdated flag is cleared in onResume and set in onUserInteraction, and it decides
 * whether a change to the maximum shows a reminder toast.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Jurisdiction;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.CapacityManagementUtil;
import com.amazon.trans.storeapp.util.CtcfManager;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.views.CustomFontTextView;

/**
 * This class provides functionality that captures the maximum
 * capacity to be set for each service.
 */

public class ServiceDetailsInput extends DrawerActionOnboardingActivity
        implements AdapterView.OnItemSelectedListener, AsyncTaskListener {

    /**
     * Created by CapacityManagementUtil.setupMaxSpinner in onCreate; its selection is parsed as an
     * integer when the screen closes.
     */
    Spinner maxNumPackages;
    /**
     * Rebuilt each time the maximum changes, because setupMinSpinner is given the max spinner
     * along with the current minimum.
     */
    Spinner minNumPackages;
    private Spinner deliveryRadius;
    private TextView deliveryRadiusTV;
    /**
     * Never read or written in this class.
     */
    private boolean showRadius;

    /**
     * Boxed Boolean that stays null until onResume first runs, and is unboxed in the max-spinner
     * callback.
     */
    Boolean maxCapacityUpdated;

    /**
     * Get the store delivery radius
     */
    private void getStoreDeliveryRadius() {
        // Both listener arguments are this activity, so the result comes back through
        // onTaskExecuted as GET_STORE_DELIVERY_RADIUS.
        getApplicationContext().getAdmiralAgent().getStoreDeliveryRadius(this, this,
                R.string.dialog_get_store_delivery_radius);
    }


    /**
     * This function is called to register a call back function to
     * be invoked when an item in this AdapterView has been selected.
     *
     * @param view parent view
     */
    private void setupMaxSpinnerItemSelectListener(final View view) {

        maxNumPackages.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Passes the minimum that is selected now as the preferred value, so the rebuilt
                // minimum spinner keeps the user's choice when the util allows it under the new
                // maximum.
                minNumPackages = CapacityManagementUtil.setupMinSpinner(ServiceDetailsInput.this, view, maxNumPackages,
                        Integer.parseInt((String) minNumPackages.getSelectedItem()),
                        R.id.min_num_package, R.array.min_num_packages);

                // Shows the toast only after onUserInteraction has run since the last onResume, so
                // a selection callback that arrives before any touch stays silent.
                if (maxCapacityUpdated) {
                    ToastUtils.showNotifyToast(R.string.toast_review_minimum_capacity, ToastUtils.LENGTH_SHORT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No action required
            }

        });
    }

    /**
     * Setup store delivery radius
     *
     * @param view parent view
     */
    private void setupStoreDeliveryRadius(final View view) {
        final CustomFontTextView radiusMessage = (CustomFontTextView) view.findViewById(R.id.onboarding_service_min_follow);
        radiusMessage.setText(ResUtils.getString(R.string.onboarding_services_delivery_radius_header));

        deliveryRadius = (Spinner) view.findViewById(R.id.store_delivery_radius);

        ArrayAdapter<CharSequence> stringArrayAdapter =
                ArrayAdapter
                        .createFromResource(this, R.array.store_radius,
                                android.R.layout.simple_spinner_dropdown_item);
        // The adapter is set before the label is formatted, so getSelectedItem returns the first
        // entry of R.array.store_radius.
        deliveryRadius.setAdapter(stringArrayAdapter);

        deliveryRadiusTV = (TextView) view.findViewById(R.id.delivery_radius_text);
        String radius = String.format(ResUtils.getString(R.string.onboarding_delivery_radius_unit),
                (String) deliveryRadius.getSelectedItem());
        deliveryRadiusTV.setText(radius);
        // This activity is the listener, and its onItemSelected keeps the unit label in step with
        // the spinner.
        deliveryRadius.setOnItemSelectedListener(this);

        // Runs after the spinner has its adapter, so the fetched radius can be selected when the
        // result arrives.
        getStoreDeliveryRadius();
    }

    /**
     * Close screen.
     */
    public void closeScreen() {
        Intent resultIntent = new Intent();
        // These keys must match the ones ServiceDetailsMain reads in updateCapability. The spinner
        // items are strings, so each one is parsed back into an int.
        resultIntent.putExtra("MaxNumberOfPackages", Integer.parseInt((String) maxNumPackages.getSelectedItem()));
        resultIntent.putExtra("MinNumberOfPackages", Integer.parseInt((String) minNumPackages.getSelectedItem()));

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onClickComplete(View view) {
        // Starts a feature counter against ServiceDetailsMain. This screen does not stop it, so it
        // is left for the parent screen to handle.
        CtcfManager.getInstance().startFeatureCounter(TAG, ServiceDetailsMain.class.getSimpleName());

        final Jurisdiction jurisdiction = new Jurisdiction();
        // Only the radius is saved here. The capacities go back to the caller through closeScreen
        // after the save succeeds.
        jurisdiction.setRadius(Integer.parseInt((String) deliveryRadius.getSelectedItem()));

        getApplicationContext().getAdmiralAgent().saveStoreDeliveryRadius(this, this,
                R.string.dialog_save_store_delivery_radius, jurisdiction);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        final FrameLayout container = (FrameLayout) findViewById(R.id.onboarding_container);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.onboarding_services_input, null);
        container.addView(view);

        // Falls back to 10 and 0 when no extras are given. ServiceDetailsMain always passes both
        // values, and they are 0 until a capacity has been loaded or set.
        int maxNumber = getIntent().getIntExtra("MaxNumberOfPackages", 10);
        int minNumber = getIntent().getIntExtra("MinNumberOfPackages", 0);

        // Setup values for maximum and minimum capacity
        this.maxNumPackages = CapacityManagementUtil.setupMaxSpinner(this, view, maxNumber,
                R.id.max_num_package, R.array.max_num_packages);
        // Must run after the max spinner exists, because the min spinner is built from it.
        this.minNumPackages = CapacityManagementUtil.setupMinSpinner(this, view, maxNumPackages, minNumber,
                R.id.min_num_package, R.array.min_num_packages);
        // The listener is registered only after both spinners are built, so the callback always
        // finds minNumPackages set.
        setupMaxSpinnerItemSelectListener(view);

        setupStoreDeliveryRadius(view);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        final TextView headerText = (TextView) findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(ResUtils.getString(R.string.onboarding_services));
        }

        Button submitBtn = (Button) findViewById(R.id.onboarding_submit_button);
        submitBtn.setText(ResUtils.getString(R.string.button_submit));
        TextView instruction = (TextView) findViewById(R.id.onboarding_instruction);
        instruction.setText(ResUtils.getString(R.string.onboarding_service_delivery_header));

        return result;
    }

    @Override
    public void onItemSelected(AdapterView<?> spinnerAdapter, View spinnerView, int spinnerPosition, long id) {
        // Reads the spinner field instead of the callback arguments. The same text is built in
        // setupStoreDeliveryRadius.
        String radius = String.format(ResUtils.getString(R.string.onboarding_delivery_radius_unit),
                (String) deliveryRadius.getSelectedItem());
        deliveryRadiusTV.setText(radius);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Empty
    }

    @Override
    public void onResume() {
        super.onResume();

        maxCapacityUpdated = false;
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        switch ((ServiceOperation) taskResult.getOperation()) {
            case GET_STORE_DELIVERY_RADIUS:
                if (taskResult.getStatusCode() == StatusCode.SUCCESS) {
                    Metrics.recordCounter(TAG, "GetStoreDeliveryRadiusSuccess", Priority.NORMAL);
                    final int radius = Integer.parseInt((String) taskResult.getData());
                    // Turns the stored radius into a spinner position one lower. For example, a
                    // radius of 3 selects position 2.
                    deliveryRadius.setSelection(radius - 1);
                }
                // Stops the feature counter whether or not the fetch succeeded.
                // ServiceDetailsMain.onDeliveryArrow started it before opening this screen.
                CtcfManager.getInstance().stopFeatureCounter(TAG);
                break;
            case SAVE_STORE_DELIVERY_RADIUS:
                if (taskResult.getStatusCode() == StatusCode.SUCCESS) {
                    Metrics.recordCounter(TAG, "SaveStoreDeliveryRadiusSuccess", Priority.NORMAL);
                    // The screen closes only when the save succeeds. On failure the user stays
                    // here with their selections.
                    closeScreen();
                }
            default:
                break;
        }
    }

    @Override
    public void onUserInteraction() {

        super.onUserInteraction();

        // Called for every touch or key event, and onResume clears it again.
        this.maxCapacityUpdated = true;
    }

}
