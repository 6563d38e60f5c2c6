/*
 * Shows one package's details for the tracking id passed in the "trackingId" extra. onCreate adds
 * the layout, reads the id, starts an asynchronous lookup through the facade agent with this
 * activity as listener, and then fills the views at once, at which point only the tracking id is
 * known. When the lookup finishes, onTaskExecuted sends the GET_PACKAGE_BY_TRACKINGID result to
 * onTaskExecutedLoadPackages. That method stores status, customer name and last update in fields
 * and calls refreshViews again, so these fields are the state shared between loading and display.
 * A failed load gives error audio and a toast, and an exception while dispatching opens the
 * CHOOSE_LOGIN_NEXT screen.
 */
package com.amazon.trans.storeapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceOutput;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The Activity for showing the details of a Package. The package is loaded
 * by the tracking id passed in the intent.
 */
public class PackageDetailsActivity extends DrawerActionActivity implements AsyncTaskListener
{
    /**
     * Takes the runtime class name, so a subclass logs and records metrics under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Filled from the "currentPosition" extra in onHelp; the value 6 selects the completed-today
     * help text.
     */
    private int currentPosition;

    private String className;

    private String trackingId;

    /**
     * This field, lastUpdateDate and status stay null until a successful load fills them;
     * refreshViews leaves the matching view unchanged while a value is null.
     */
    private String customerName;

    private Date lastUpdateDate;

    private String status;

    /**
     * Both codes are matched ignoring case, so "CULLED" and "culled" also count as culled.
     */
    private static final String UNDELIVERABLE_REASON_CODE_CULLED = "Culled";
    private static final String UNDELIVERABLE_REASON_CODE_REJECTED_BY_CUSTOMER = "RejectedByCustomer";

    /**
     * Get a more detailed status description that includes all details of the
     * Package state
     *
     * @param reasonCode The reason code specifying if it was "Culled" or "Rejected by Customer"
     * @return The detailed description of the package status
     */
    private String getReasonCodeMessage(String reasonCode)
    {
        String packageStatusReasonCode;

        // There are three outcomes. A null code gives an empty string, the two known codes give
        // their localized descriptions, and any other code gives null. The empty string is not
        // null, so a READY_TO_RETURN package with no reason code still takes the formatted branch
        // of the caller, with nothing inserted.
        if (reasonCode == null)
        {
            packageStatusReasonCode = "";
        }
        else if (UNDELIVERABLE_REASON_CODE_CULLED.equalsIgnoreCase(reasonCode))
        {
            packageStatusReasonCode = ResUtils
                    .getString(R.string.desc_packageStatus_culled);
        }
        else if (UNDELIVERABLE_REASON_CODE_REJECTED_BY_CUSTOMER
                .equalsIgnoreCase(reasonCode))
        {
            packageStatusReasonCode = ResUtils
                    .getString(R.string.desc_packageStatus_rejected);
        }
        else
        {
            packageStatusReasonCode = null;
        }

        return packageStatusReasonCode;
    }

    /**
     * Get a more detailed status description from the package that includes all
     * details of the Package state
     *
     * @param amwsPackage package
     * @return The detailed description of the package status
     */
    private String getShipmentStatusStringFromShipmentStatus(
            Package amwsPackage)
    {
        // Only READY_TO_RETURN with a known reason code gets a formatted message, so the status
        // description is used for every other sub-state and for an unknown reason code.
        ShipmentStatus shipmentStatus = ShipmentStatus.getShipmentStatus(amwsPackage.getSubState());
        String packageStatusReasonCode = null;
        String reasonCodeMessage = getReasonCodeMessage(amwsPackage.getUndeliverableReasonCode());
        // The constant is on the left, so this comparison does not throw when shipmentStatus is
        // null.
        if (ShipmentStatus.READY_TO_RETURN.equals(shipmentStatus) && reasonCodeMessage != null)
        {
            // Example: sub-state READY_TO_RETURN with code "Culled" inserts the culled description
            // into the readyToReturn format string.
            packageStatusReasonCode = String.format(
                    ResUtils.getString(R.string.desc_packageStatus_readyToReturn),
                    reasonCodeMessage);
        }

        return packageStatusReasonCode == null ? shipmentStatus.getDescription() : packageStatusReasonCode;
    }


    /**
     * Start the package loading process
     *
     * @param trackingId the tracking id of the package to load
     */
    private void loadPackages(String trackingId)
    {
        // This activity is passed both as the context and as the AsyncTaskListener, so the result
        // arrives later in onTaskExecuted rather than being returned here.
        getApplicationContext()
                .getFacadeAgent()
                .getPackageByTrackingId(this, this,
                        R.string.dialog_loadingPackages_waiting,
                        trackingId);
    }

    /**
     * Handle the response when the mobile requested to load packages
     *
     * @param result The {@link TaskResult} returned from the AsyncTask
     * execution
     */
    private void onTaskExecutedLoadPackages(TaskResult result)
    {
        try
        {

            // A null status code throws here, and the catch below reports it as a failed load.
            if (result.getStatusCode().equals(StatusCode.SUCCESS))
            {
                // Data of another type throws ClassCastException, which the catch below also
                // handles.
                GetPackageByClientReferenceOutput getPackageOutput = (GetPackageByClientReferenceOutput) result
                        .getData();

                // Handle the case when no data is sent back.
                if (getPackageOutput != null)
                {

                    Package amwsPackage = getPackageOutput.getAccessPointPackage();

                    // A null output or a null package ends the handling quietly, with no toast,
                    // and the views keep what onCreate showed.
                    if (amwsPackage != null)
                    {
                        if (amwsPackage.getSubState() != null)
                        {
                            status = getShipmentStatusStringFromShipmentStatus(amwsPackage);
                        }

                        if (amwsPackage.getRecipientInfo() != null)
                        {
                            customerName = amwsPackage.getRecipientInfo().getRecipientName();
                        }

                        // This is assigned even when null, unlike status and customerName, which
                        // are only replaced when their source is present.
                        lastUpdateDate = amwsPackage.getLastUpdated();

                        // The view from onCreate is not kept in a field, so the content root is
                        // searched instead; findViewById also looks through its descendants, which
                        // include the added layout.
                        this.refreshViews(getWindow().getDecorView().findViewById(android.R.id.content));
                    }
                }
            }
            else
            {
                // Any non-success status leaves all fields as they were and only alerts the user.
                MediaUtils.playErrorAudio();

                ToastUtils
                        .showCustomToast(
                                ResUtils.getString(R.string.toast_loadPackagesFail),
                                Toast.LENGTH_LONG);
            }
        }

        catch (Exception exception)
        {
            MediaUtils.playErrorAudio();

            ToastUtils.showCustomToast(
                    ResUtils.getString(R.string.toast_loadPackagesFail),
                    Toast.LENGTH_LONG);

            LogUtils.e(TAG,
                    "Error while processing load packages response", exception);
        }
    }

    private void refreshViews(View view) {

        // Each of the four views is updated only when its field is non-null. This method runs once
        // from onCreate, before any data arrives, and again after each successful load.
        TextView customerNameTextView = (TextView) view
                .findViewById(R.id.package_details_customer_name);

        if (customerName != null)
        {
            customerNameTextView.setText(customerName);
        }

        String formattedLastUpdateDate = null;

        Set<Date> dateSet = new HashSet<Date>();

        if (lastUpdateDate != null)
        {
            // hh is a 12-hour clock padded to two digits and a is the AM/PM marker; the formatter
            // uses the device default locale and time zone.
            DateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd | hh:mm a");
            formattedLastUpdateDate = dateFormat.format(lastUpdateDate);
        }

        TextView packageIdTextView = (TextView) view
                .findViewById(R.id.package_details_package_id);

        if (trackingId != null)
        {
            packageIdTextView.setText(trackingId);
        }

        TextView statusTextView = (TextView) view
                .findViewById(R.id.package_details_package_status);

        if (status != null)
        {
            statusTextView.setText(status);
        }

        TextView lastUpdateTextView = (TextView) view
                .findViewById(R.id.package_details_last_updated);

        if (formattedLastUpdateDate != null)
        {
            // append keeps the text already in the view and adds the date after a space. onCreate
            // never reaches this line because the date is still null, so the date is added once
            // per successful load.
            lastUpdateTextView.append(" " + formattedLastUpdateDate);
        }
    }

    private void setUpTrackingId() {

        // The value is null if the caller did not put a "trackingId" extra.
        trackingId = getIntent().getStringExtra("trackingId");

    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final FrameLayout container = (FrameLayout) findViewById(R.id.home_container);
        final LayoutInflater inflater = LayoutInflater
                .from(this);
        final View view = inflater.inflate(
                R.layout.activity_package_details, null);
        container.addView(view);

        // sets the left navigation padding
        ((ListView) findViewById(R.id.left_drawer)).setPadding(0,
                (int) ResUtils.getDimen(R.dimen.bar_height), 0, 0);

        // The tracking id must be read first because both loadPackages and refreshViews use it.
        // The load is asynchronous, so this refresh can show only the tracking id.
        setUpTrackingId();
        this.loadPackages(trackingId);
        this.refreshViews(view);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final boolean result = super.onCreateOptionsMenu(menu);
        TextView headerTextView = (TextView) findViewById(R.id.header_text);
        if (headerTextView != null) {
            // XPT-only mode shows the container header, and every other mode shows the package
            // header.
            if (StoreApp.isXPTOnly())
            {
                headerTextView.setText(ResUtils.getString(R.string.container_details_header));
            }
            else
            {
                headerTextView.setText(ResUtils.getString(R.string.package_details_header));
            }
        }
        return result;
    }

    /**
     * Shows the contextual help text, chosen by the position passed in the
     * intent.
     */
    @Override
    public void onHelp(View view) {
        super.onHelp(view);
        Metrics.recordCounter(TAG, "HelpPressed", Priority.NORMAL);
        // dialog is an inherited field, read here after super.onHelp(view) has run, and the help
        // text is written into that dialog's view.
        TextView contextualHelpTextView = (TextView) dialog
                .findViewById(R.id.lost_pakage_problem_complete_done);

        className = this.getIntent().getStringExtra("callerClassName");
        // A missing extra gives 7. Only 6 selects the completed-today text, so 7, a missing extra
        // or any other value shows the completed-yesterday text.
        currentPosition = this.getIntent().getIntExtra("currentPosition", 7);

        if (currentPosition == 6)
        {
            contextualHelpTextView
                    .setText(R.string.contextual_help_package_details_activity_completed_today);
        }
        else
        {
            contextualHelpTextView
                    .setText(R.string.contextual_help_package_details_activity_completed_yesterday);
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.amazon.trans.storeapp.asynctasks.AsyncTaskListener#onTaskExecuted(
     * com.amazon.trans.storeapp.asynctasks.TaskResult)
     */
    @Override
    public void onTaskExecuted(TaskResult result)
    {
        try
        {
            LogUtils.d(TAG, result.toString());
            // The operation is cast to ServiceOperation, and every operation other than
            // GET_PACKAGE_BY_TRACKINGID is ignored.
            switch ((ServiceOperation) result.getOperation())
            {
                case GET_PACKAGE_BY_TRACKINGID:
                    onTaskExecutedLoadPackages(result);
                    break;
                default:
                    break;
            }
        }

        catch (Exception exception)
        {
            // The counter name carries the exception type, for example
            // ExceptionInOnTaskExecuted_ClassCastException, so each failure kind is counted
            // separately.
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_"
                    + exception.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskExecuted", exception);
            ToastUtils.showCustomToast(
                    ResUtils.getString(R.string.toast_unexpected_error),
                    Toast.LENGTH_LONG);

            // The target screen comes from the config map. FLAG_ACTIVITY_CLEAR_TOP closes any
            // activities above that screen if it is already in the task.
            Class<?> loginNextClass = getApplicationContext().getConfigMap().getClassForKey("CHOOSE_LOGIN_NEXT");
            Intent intent = new Intent(getApplicationContext(), loginNextClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
    }
}
