/*
 * Shows an end-of-day summary of how many packages and how much cash remain at the XPT, and lets
 * the user open the list of those packages. When the view is created with data connectivity,
 * initViews starts up to three independent loads. The DebriefPackagesProvider reports through
 * onPackageLoadSuccess, which fills receivedPackages and totalCash. Two facade calls report
 * through onTaskExecuted: one removes the packages returned with the access point and shows the
 * remaining count, and the other, only when COD is enabled, subtracts collected cash and shows the
 * balance. Both facade handlers read the state that onPackageLoadSuccess writes, so what they
 * display depends on what that callback has stored by the time they run.
 */
package com.amazon.trans.storeapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.InStorePackageEODListActivity;
import com.amazon.trans.storeapp.appconfig.AppConfig;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.PackageContainer;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.interfaces.PackageLoadListener;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.providers.DebriefPackagesProvider;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForCashTransferOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.User;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MediaUtils;
import com.amazon.trans.storeapp.util.NetworkUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.math.BigDecimal;
import java.util.List;

/**
 * Displays the EOD count information for the packages and cash at the XPT
 */
public class EODCountXPTFragment extends BaseV4Fragment implements AsyncTaskListener, PackageLoadListener {
    /**
     * Used as the log tag and as the name under which the exception counter in onTaskExecuted is
     * recorded.
     */
    private String TAG = EODCountXPTFragment.class.getSimpleName();
    /**
     * Looked up again from the parent activity each time the received-packages result arrives, not
     * when the view is inflated.
     */
    private TextView ndr_eod_item_count;
    // Packages remaining after the ones received with the access point are removed
    private PackageContainer receivedPackages;
    /**
     * Set from the provider's cash total, then reduced by each collected amount. For example,
     * 100.0 with payments of 30 and 20 gives 50.0, while payments of 120 give -20.0, which is
     * displayed as 0.0.
     */
    private double totalCash = 0.0;
    /**
     * Read from the CHOOSE_LOGIN_NEXT class config, and used as the destination after a
     * preferences update and after any exception in onTaskExecuted.
     */
    private Class homeActivityClass;

    /**
     * Loads the XPT packages and cash, the received packages and, if COD is enabled, the cash information
     */
    private void initViews() {

        // This store-typed user is passed only to the provider. The facade calls below do not
        // receive it.
        User user = new User();
        user.setStoreId(AppConfig.getNonEmptyStoreId());
        user.setType("STORE");

        // The three loads are started one after another without waiting, and each result comes
        // back through a callback on this fragment.
        loadPkgsAndCashAtXPT(user);

        loadPackagesReceived();

        // If COD is enabled, load cash information
        if (StoreApp.getContext().getConfigMap().isFeatureEnabled("COD_ENABLED")) {
            loadCashData();
        }

    }

    /**
     * Passes this fragment as the listener. The switch in onTaskExecuted routes the cash-transfer
     * operation to onTaskExecutedGetPackagesForReconciliation.
     */
    private void loadCashData() {
        StoreApp.getContext().getFacadeAgent().
                getPackagesForCashTransfer(getParentActivity(), this, R.string.load_cash_info, null);
    }

    private void loadPackagesReceived() {
        StoreApp.getContext().getFacadeAgent().
                getAllPackagesWithAccessPoint(getParentActivity(), this, R.string.dialog_loadingPackages_waiting, null);
    }

    private void loadPkgsAndCashAtXPT(User user) {
        // This fragment is the provider's PackageLoadListener, so its result arrives in
        // onPackageLoadSuccess or onPackageLoadError.
        DebriefPackagesProvider dpp = new DebriefPackagesProvider(getParentActivity(), user, this, 0);
        dpp.providePackages();
    }

    /**
     * On success with non-null output, subtracts every payment's collected cash from totalCash and
     * writes the balance. Null output leaves the view untouched. A failure status or any exception
     * plays error audio and shows a load-failure toast, and an exception is also logged.
     */
    private void onTaskExecutedGetPackagesForReconciliation(TaskResult result) {
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {

                GetPackagesForCashTransferOutput getPackagesForReconciliationOutput =
                        (GetPackagesForCashTransferOutput) result.getData();

                if (getPackagesForReconciliationOutput != null) {

                    List<PaymentDetails> paymentDetailsList = getPackagesForReconciliationOutput
                            .getPaymentDetailsList();
                    if (paymentDetailsList != null) {
                        for (PaymentDetails paymentDetails : paymentDetailsList) {
                            // Converts the double to BigDecimal, subtracts, and converts back for
                            // each payment. A null entry or a null cash value throws and is
                            // handled by the catch below.
                            totalCash = new BigDecimal(totalCash)
                                    .subtract(paymentDetails.getCashCollected().getValue())
                                    .doubleValue();
                        }
                    }

                    TextView ndr_cash_amount_xpt = (TextView) getParentActivity().findViewById(R.id.ndr_cash_amount_xpt);
                    // Negative balances are clamped to 0.0 before formatting with the local
                    // currency symbol.
                    ndr_cash_amount_xpt.setText(String.format(ResUtils.getString(R.string.ndr_eod_total_cash),
                            LocalizedProperties.getCurrency().getSymbol(), totalCash > 0.0 ? totalCash : 0.0));
                }
            }
            else {
                MediaUtils.playErrorAudio();
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail), Toast.LENGTH_LONG);
            }
        }
        catch (Exception e) {

            MediaUtils.playErrorAudio();
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail), Toast.LENGTH_LONG);
            LogUtils.e(TAG, "EODCountXPTFragment:" + "onTaskExecutedGetPackagesForReconciliation failed", e);
        }

    }

    /**
     * Handles the result of loading the packages received with the access point
     *
     * @param result the task result
     */
    private void onTaskExecutedLoadReceivedPackages(TaskResult result) {
        // Each returned package is removed from receivedPackages, and the count of what is left is
        // then shown. A null package list throws in the loop, and like any other exception here it
        // is only logged, so no count is shown.
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                GetPackagesOutput getPackagesOutput =
                        (GetPackagesOutput) result.getData();

                if (getPackagesOutput != null) {

                    LogUtils.d(TAG, "Response of load received packages " + getPackagesOutput);

                    List<com.amazon.trans.storeapp.service.facade.model.Package> packages = getPackagesOutput.getPackages();

                    for (com.amazon.trans.storeapp.service.facade.model.Package pkg : packages) {
                        // remove this pkg from receivedPackages
                        receivedPackages.remove(new com.amazon.trans.storeapp.dao.entities.Package(pkg));
                    }
                    ndr_eod_item_count = (TextView) getParentActivity().findViewById(R.id.ndr_eod_item_xpt_count);
                    String ndr_eod_item_count_text = String.format(ResUtils.getString(R.string.ndr_eod_total_pkgs_count),
                            receivedPackages.getAllPackages().size());
                    ndr_eod_item_count.setText(ndr_eod_item_count_text);

                }
            }
            else {
                // A failure status closes the whole parent activity, not just this fragment.
                ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_loadPackagesFail));
                getParentActivity().finish();
            }
        }
        catch (Exception e) {
            LogUtils.e(TAG, "EODCountXPTFragment:" + "onTaskExecutedLoadReceivedPackages failed", e);
        }


    }

    /** Sets views on the screen according to app configuration settings
     * @param view Rootview
     */
    private void setUpView(View view) {

        // If COD is not enabled in the config, don't show cash-related information
        if (!StoreApp.getContext().getConfigMap().isFeatureEnabled("COD_ENABLED")) {
            // Matches initViews, which skips the cash load under the same flag, so the hidden row
            // never receives a value.
            view.findViewById(R.id.ndr_cash_count_xpt_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the list into a new container. A null list yields an empty container and an error log
     * instead of an exception.
     */
    public PackageContainer createPackageContainer(List<com.amazon.trans.storeapp.dao.entities.Package> packages) {
        PackageContainer packageContainer = new PackageContainer();
        if (packages != null) {
            for (com.amazon.trans.storeapp.dao.entities.Package pkg : packages) {
                packageContainer.add(pkg);
            }
        }
        else {
            LogUtils.e(TAG, "No packages found to convert to container");
        }

        return packageContainer;
    }

    /**
     * Load xpt and received package count here from server
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A fresh container on every view creation means a recreated view starts empty until the
        // loads refill it.
        receivedPackages = new PackageContainer();
        homeActivityClass = StoreApp.getContext().getConfigMap()
                .getClassConfig("CHOOSE_LOGIN_NEXT");

        View view = inflater.inflate(R.layout.fragment_eod_count_xpt,
                container, false);

        setUpView(view);

        view.findViewById(R.id.ndr_pkg_count_xpt_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWithXptArrowPressed(view);
            }
        });

        // Without connectivity no load runs, so the count and cash views keep their layout
        // defaults and a row tap sends an empty list.
        if (NetworkUtils.hasDataConnectivity(getParentActivity())) {
            initViews();
        }

        return view;
    }

    @Override
    public void onPackageLoadError(String message) {
        ToastUtils.showCustomToast(message, Toast.LENGTH_LONG);
        LogUtils.e(TAG, "onPackageLoad failed");
    }

    @Override
    public void onPackageLoadSuccess(List<com.amazon.trans.storeapp.dao.entities.Package> packages) {
        // Packages reported without a cash figure are treated as carrying 0.0 cash.
        onPackageLoadSuccess(packages, 0.0d);
    }

    @Override
    public void onPackageLoadSuccess(List<com.amazon.trans.storeapp.dao.entities.Package> packages, double totalCash) {
        // Cash is overwritten, while packages are appended to whatever the container already
        // holds.
        this.totalCash = totalCash;
        receivedPackages.addPackageList(createPackageContainer(packages).getAllPackages());
    }

    /**
     * Handles all the operation types
     * @param taskResult the result
     */
    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        try {
            LogUtils.d(TAG, "Response of operation : " + taskResult.getOperation() + " = " + taskResult);

            // The cast assumes a ServiceOperation. Any other operation type throws and takes the
            // catch path to the home activity.
            switch ((ServiceOperation) taskResult.getOperation()) {

                case GET_ALL_PACKAGES_WITH_ACCESS_POINT:
                    onTaskExecutedLoadReceivedPackages(taskResult);
                    break;
                case UPDATE_STORE_APP_PREFERENCES:
                    // Records the outcome as a lowercase result code, using SUCCESS for a
                    // successful status and FAILURE for any other status.
                    final AnalyticsEvent eventSeenUpdatedOnEOD = MobileAnalyticsHelper.createEvent("my_account_seen_update_on_eod");
                    if (StatusCode.SUCCESS.equals(taskResult.getStatusCode())) {
                        eventSeenUpdatedOnEOD.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                    } else {
                        eventSeenUpdatedOnEOD.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                    }
                    MobileAnalyticsHelper.recordEvent(eventSeenUpdatedOnEOD);

                    // Navigation to the home activity happens whether the preferences update
                    // succeeded or not.
                    Intent homeIntent = new Intent(getParentActivity(), homeActivityClass);
                    startActivity(homeIntent);
                    break;
                case GET_PACKAGES_FOR_CASH_TRANSFER:
                    onTaskExecutedGetPackagesForReconciliation(taskResult);
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            // The counter name carries the exception type, for example
            // ExceptionInOnTaskExecuted_NullPointerException. The user is then sent home with
            // CLEAR_TOP.
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(),
                    Priority.NORMAL);
            Intent intent = new Intent(getParentActivity(), homeActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    public void onWithXptArrowPressed(View view) {
        Intent intent = new Intent(getParentActivity(), InStorePackageEODListActivity.class);
        Bundle bundle = new Bundle();
        // Sends the packages that remain after the received-package removal under the "packages"
        // key. The class loader is set so the receiving side can unparcel them.
        bundle.putParcelableArrayList("packages", receivedPackages.getAllPackages());
        bundle.setClassLoader(com.amazon.trans.storeapp.service.facade.model.Package.class.getClassLoader());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
