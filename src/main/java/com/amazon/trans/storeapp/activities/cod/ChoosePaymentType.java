/*
 * Lets the driver pick how a cash-on-delivery payment was collected and then records the delivery
 * on the server. Cash is always offered, and card is offered only when the MPOS_ENABLED config
 * flag is true. The cash path opens a confirmation screen, then a configured next screen whose
 * result runs onSignatureDone, which sends one batch update. The card path first fetches an app
 * key from the service, then runs the card payment through PaymentProcessor; a successful payment
 * hands off to the subclass hook onPaymentSuccessTakeSignature. Server replies come back through
 * onTaskExecuted and are routed by operation, while updateCallsSent counts outstanding calls so
 * the activity finishes only after the last successful reply.
 */
package com.amazon.trans.storeapp.activities.cod;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.DrawerActionActivity;
import com.amazon.trans.storeapp.activities.pickup.checkout.CODSignatureActivity;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.cod.CODPaymentDetails;
import com.amazon.trans.storeapp.constants.PaymentMethod;
import com.amazon.trans.storeapp.constants.Reason;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.ShipmentStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.Package;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.payment.AbstractResponse;
import com.amazon.trans.storeapp.payment.PaymentProcessor;
import com.amazon.trans.storeapp.payment.PaymentSuccessResponse;
import com.amazon.trans.storeapp.payment.PendingTransactionHandler;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetEzetapAppKeyOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredOutput;
import com.amazon.trans.storeapp.service.facade.model.StorePackage;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This activity displays the list of payment methods to select
 * that is shown to driver when he collects the cash on delivery payment
 *
 */
public abstract class ChoosePaymentType extends DrawerActionActivity implements AsyncTaskListener {

    /**
     * Used as the log tag and as the metrics source; getClass() gives the concrete subclass name,
     * so each subclass reports under its own name.
     */
    final String TAG = getClass().getSimpleName();

    /**
     * Set to 1 before the server updates are sent, so endActivityWithResult reports RESULT_OK;
     * onTaskCompleteUpdatePackageStatus also uses it to decide whether to show its own success
     * toast.
     */
    int resultCode;
    /**
     * Set by the list click handler; it must be set before startNextActivityForResult or
     * startSignatureActivityForResult run, because both call getCode() on it.
     */
    PaymentMethod paymentMethod;
    /**
     * Fetched again in onCreate; startCardPayment skips the payment while it is null.
     */
    PaymentProcessor mPaymentProcessor = PaymentProcessor.getInstance();

    /*
     * Number of server update calls still waiting for their result
     */
    private AtomicInteger updateCallsSent = new AtomicInteger();

    /**
     * Holds the adapter of display strings built in onCreate.
     */
    ListView listView;
    /**
     * Display strings, index-aligned with paymentMethodsIds: entry i is the resolved text of
     * string id i.
     */
    private String[] paymentMethods;
    private int[] paymentMethodsIds;

    /**
     * Maps a list position to the string resource id shown there, and the click handler switches
     * on that id; with MPOS enabled, position 0 maps to pay_by_cash and position 1 to pay_by_card.
     */
    Map<Integer, Integer> paymentMethodItemPositionMap;

    /**
     * End this activity with the given result code
     *
     * @param resultCode the result code
     */
    private void endActivityWithResult(final int resultCode) {
        // Only the value 1 is turned into RESULT_OK; any other value is passed through as is, so
        // the initial 0 finishes with RESULT_CANCELED.
        LogUtils.d(TAG, "endActivityWithResult with result code : " + resultCode);
        setResult(resultCode == 1 ? Activity.RESULT_OK : resultCode);
        this.finish();
    }

    /**
     * It handles MPOS payment response by taking appropriate action
     *
     * @param requestCode request code from activity result
     * @param resultCode  result code from activity result
     * @param data        intent object from activity result
     */
    private void handleMPOSPaymentResponse(int requestCode, int resultCode, Intent data) {
        // When the singleton is null the payment result is dropped and the screen stays open.
        PaymentProcessor pp = PaymentProcessor.getInstance();
        if (pp != null) {
            // The processor turns the raw activity result into a response; a successful response
            // is assumed to be a PaymentSuccessResponse, which the cast below relies on.
            AbstractResponse pr = pp.handleResultCode(requestCode, resultCode, data);
            LogUtils.d(TAG, pr.getMessage());
            if (pr.getIsSuccess()) {
                PaymentSuccessResponse psr = (PaymentSuccessResponse) pr;
                // Next action 1 starts the card payment again (startCardPayment then picks the
                // pending request code if a transaction is still open); 2 records COD_CARD and
                // passes control to the subclass hook; any other value is logged and thrown.
                switch (psr.getNextAction()) {
                    case 1:
                        startCardPayment();
                        break;
                    case 2:
                        CODPaymentDetails.setPaymentMethod(PaymentMethod.COD_CARD);
                        onPaymentSuccessTakeSignature();
                        break;
                    default:
                        LogUtils.e(TAG, "A wrong next step returned by the application");
                        throw new RuntimeException("Application not able to determine the next step to execute");
                }

            } else {
                // On a failed payment the screen stays open, so the driver can pick a method
                // again.
                Metrics.recordCounter(TAG, "Mpos_Payment_Failed", Priority.NORMAL);
                LogUtils.e(TAG, "Error occurred while handling mpos payment response : " + pr.getMessage());
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_mpos_device_payment_failed), 1);
            }
        }
    }

    /**
     * When the signature has been properly saved
     */
    private void onSignatureDone() {
        // Updating the server
        List<StorePackage> list = new ArrayList<StorePackage>();
        // Every package in CODPaymentDetails is marked COLLECTED with the DEFAULT reason; the
        // "Departed" state is set only on the StorePackage sent to the server, not on the Package.
        for (int i = 0; i < CODPaymentDetails.pkgsSize(); i++) {
            CODPaymentDetails.getPkg(i).setStatus(ShipmentStatus.COLLECTED);
            CODPaymentDetails.getPkg(i).setReason(Reason.DEFAULT);
            StorePackage tmp = (CODPaymentDetails.getPkg(i).toStorePackage());
            tmp.setState("Departed");
            list.add(tmp);
        }

        // The counter is reset before the single batch call, so that call's one successful reply
        // brings it back to zero and ends the activity.
        updateCallsSent.set(0);
        updateCodPackageStatus(list);
        // 1 makes endActivityWithResult finish with RESULT_OK once the counter reaches zero.
        resultCode = 1;
    }

    /**
     * Handles the SET_PACKAGES_AS_DELIVERED reply; a partial failure, a null output and full
     * success each show a different toast.
     */
    private void onTaskCompleteUpdateCodPackageStatus(TaskResult result) {
        LogUtils.d(TAG, "onTaskCompleteUpdatePackageStatus " + result.getStatusCode());
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "SetPackageAsDeliveredSuccess", Priority.NORMAL);
                LogUtils.d(TAG, "onTaskCompleteUpdateCodPackageStatus SUCCESS");

                SetPackageAsDeliveredOutput output = (SetPackageAsDeliveredOutput) result.getData();
                // Failed packages reported inside a SUCCESS reply still count as a reply; the
                // toast is pluralised by their number, so 3 failed packages picks the quantity-3
                // form.
                if (output != null && !CollectionUtils.isEmpty(output.getFailedPackages())) {
                    List<StorePackage> failedPackages = output.getFailedPackages();
                    ToastUtils.showFailureToast(getResources().getQuantityString(R.plurals.num_package_update_failed, failedPackages.size()));
                } else {
                    // A null output shows the generic error toast, but the counter is still
                    // decremented below, so the activity can still finish.
                    if (output == null) {
                        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_unexpected_error));
                    } else {
                        ToastUtils.showSuccessToast(ResUtils
                                .getString(R.string.toast_customerPaidAndReceived));
                    }
                }

                // Only this success branch decrements the counter; a failed status or an exception
                // leaves it unchanged, so the activity stays open.
                if (updateCallsSent.decrementAndGet() == 0) {
                    endActivityWithResult(resultCode);
                }
            } else {
                Metrics.recordCounter(TAG, "SetPackageAsDeliveredFailed", Priority.NORMAL);
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), 1);
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "SetPackageAsDeliveredException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskCompleteUpdatePackageStatus", e);
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), 1);
        }
    }

    /*
     * This methods opens a popup asking the driver to confirm
     * the cash payment
     */
    private void popupDialogToConfirmAccept() {
        // The literal request code 2 matches case 2 in onActivityResult.
        Intent intent = new Intent(this, ConfirmCashPayment.class);
        this.startActivityForResult(intent, 2);
    }

    private void startCardPayment() {
        // The joined tracking ids are passed to the payment processor together with the COD total.
        String packageIds = CODPaymentDetails.getTrackingIds();

        boolean isTransactionPending = PendingTransactionHandler.isTransactionPending();
        // RequestCode.MPOSPAY_REQUEST_CODE is used for a new payment and
        // RequestCode.MPOSPAY_PENDING_REQUEST_CODE when a transaction is still pending.
        // onActivityResult sends both codes to handleMPOSPaymentResponse.
        int paymentTypeScan = RequestCode.MPOSPAY_REQUEST_CODE;
        if (isTransactionPending) paymentTypeScan = RequestCode.MPOSPAY_PENDING_REQUEST_CODE;
        // When there is no processor, nothing starts and no message is shown.
        if (mPaymentProcessor != null)
            mPaymentProcessor.handlePayment(paymentTypeScan, this, CODPaymentDetails.getTotal(), packageIds,
                    "");
    }

    /**
     * Starts the configured next activity of the proof of delivery flow
     */
    private void startNextActivityForResult() {
        // The next screen comes from configuration. Its result returns under request code
        // RequestCode.REQUEST_SIGNATURE and is handled as the signature step.
        Class<?> cls = StoreApp.getContext().getConfigMap().getActivityClass("POD_FLOW_NEXT");

        // The target class comes from the POD_FLOW_NEXT config entry.
        Intent intent = new Intent(this, cls);
        // The customer name becomes the screen's title, and the payment method is sent as its
        // code.
        intent.putExtra("signatureTitle", CODPaymentDetails.getCustomerName());
        intent.putExtra("paymentMethod", paymentMethod.getCode());
        this.startActivityForResult(intent, RequestCode.REQUEST_SIGNATURE);
    }

    /*
     * Updates balance amount of package on server
     */
    private void updateBalanceAmount() {
        // After this loop the counter equals the number of COD packages, one call each;
        // onTaskCompleteUpdateBalanceAmount calls updateViewForAccept when the last of them
        // succeeds.
        updateCallsSent.set(0);
        for (int i = 0; i < CODPaymentDetails.pkgsSize(); i++) {
            if (CODPaymentDetails.getPkg(i).isCod()) {
                getApplicationContext().getFacadeAgent().updateBalanceAmountForPackage(this, this,
                        R.string.dialog_updatingPackage_waiting, CODPaymentDetails.getPkg(i),
                        CODPaymentDetails.getPkg(i).getPaymentMethod());
                updateCallsSent.getAndIncrement();
            }
        }
    }

    /**
     * All packages go in one request, so the counter rises by just one for the whole list.
     */
    private void updateCodPackageStatus(List<StorePackage> list) {
        getApplicationContext().getFacadeAgent().setPackagesAsDelivered(this,
                this, list, R.string.dialog_loadingPackages_waiting);
        updateCallsSent.getAndIncrement();
    }

    /*
     * Updates the status for the given package on the server
     */
    private void updatePackageStatus(Package pkg) {

        // Rejected packages use the rejected endpoint and all others use the collected one; each
        // call adds one to the counter.
        if (pkg.getStatus() == ShipmentStatus.REJECTED) {
            getApplicationContext().getFacadeAgent().updatePackageAsRejected(this, this,
                    R.string.dialog_loadingPackages_waiting, pkg);
        } else {
            getApplicationContext().getFacadeAgent().updatePackageAsCollected(this, this,
                    R.string.dialog_loadingPackages_waiting, pkg);
        }
        updateCallsSent.getAndIncrement();
    }

    // Update the status for this package in the server
    private void updateViewForAccept() {
        // Runs as the next step after all balance updates have succeeded: resultCode and the
        // counter are reset for this second round of calls.
        resultCode = 1;

        // The counter ends as the number of packages sent one by one, plus 1 if the batch is
        // non-empty; for example, 3 packages with 2 going into the batch give 1 + 1 = 2.
        updateCallsSent.set(0);
        List<StorePackage> list = new ArrayList<StorePackage>();
        for (int i = 0; i < CODPaymentDetails.pkgsSize(); i++) {
            CODPaymentDetails.getPkg(i).setStatus(ShipmentStatus.COLLECTED);
            CODPaymentDetails.getPkg(i).setReason(Reason.DEFAULT);
            if (CODPaymentDetails.getPkg(i).isCod()
                    && CODPaymentDetails.getPkg(i).getStatus() != ShipmentStatus.REJECTED) {
                list.add(CODPaymentDetails.getPkg(i).toStorePackage());
            } else {
                updatePackageStatus(CODPaymentDetails.getPkg(i));
            }
        }

        // Updating the server
        if (list.size() > 0) {
            updateCodPackageStatus(list);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtils.d(TAG, "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);

        // A cancelled child screen is ignored for every request code, and this screen stays as it
        // was.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            // Covers both the configured next screen and the signature screen, since both start
            // with this request code.
            case RequestCode.REQUEST_SIGNATURE:
                // Return from the signature screen
                onSignatureDone();
                break;
            case 2:
                // Any non-cancelled code other than RESULT_OK from the confirmation screen is
                // ignored.
                if (resultCode == Activity.RESULT_OK) {
                    // Cash payment confirmed, go on with the next step
                    CODPaymentDetails.setPaymentMethod(PaymentMethod.COD_CASH);
                    startNextActivityForResult();
                }
                break;
            case RequestCode.MPOSPAY_REQUEST_CODE:
            case RequestCode.MPOSPAY_PENDING_REQUEST_CODE:
                // Both the new and the pending card payment requests are handled the same way.
                handleMPOSPaymentResponse(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set again here from the singleton, since the field initializer may run before the
        // processor is ready.
        mPaymentProcessor = PaymentProcessor.getInstance();
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);

        // The payment list layout is inflated and added into the home_container frame.
        View popupView = LayoutInflater.from(this).inflate(R.layout.cod_payment_methods_list, null);

        frameLayout.addView(popupView);

        // Cash is always in the list; card is added second only when MPOS is enabled.
        if (StoreApp.getContext().getConfigMap().getBoolean("MPOS_ENABLED")) {
            paymentMethodsIds = new int[]{R.string.pay_by_cash, R.string.pay_by_card};
        } else {
            paymentMethodsIds = new int[]{R.string.pay_by_cash};
        }

        paymentMethods = new String[paymentMethodsIds.length];
        int i = 0;
        paymentMethodItemPositionMap = new HashMap<Integer, Integer>();
        for (int paymentMethod : paymentMethodsIds) {
            paymentMethodItemPositionMap.put(i, paymentMethod);
            // i goes up inside the array index, after the map put: in the first pass, put(0, id0)
            // stores the entry, paymentMethods[0] gets the text of id0, and then i becomes 1.
            paymentMethods[i] = ResUtils.getString(paymentMethodsIds[i++]);
        }
        listView = (ListView) popupView.findViewById(R.id.choose_payment_method_list);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.cod_payment_method_textview, R.id.payment_method_textview, paymentMethods);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each position comes from the same array the adapter was built from, so it has a
                // map entry and the unboxing has a value.
                switch (paymentMethodItemPositionMap.get(position)) {
                    case R.string.pay_by_cash:
                        Metrics.recordCounter(TAG, "CodPaymentTypeCash", Priority.NORMAL);
                        paymentMethod = PaymentMethod.COD_CASH;
                        onPayByCashButtonPressed();
                        break;
				/*
				 * If user selects credit card option, perform payment before
				 * taking signature
				 */
                    case R.string.pay_by_card:
                        Metrics.recordCounter(TAG, "CodPaymentTypeCard", Priority.NORMAL);
                        paymentMethod = PaymentMethod.COD_CARD;
                        onPaybyCardButtonPressed();
                        break;
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean returnResult = super.onCreateOptionsMenu(menu);
        // The header text is set after the parent builds the menu, and only if the header view
        // exists.
        TextView textView = (TextView) findViewById(R.id.header_text);
        if (textView != null) {
            textView.setText(R.string.payment_header);
        }
        return returnResult;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * Called when the driver selects the cash payment.
     */
    public void onPayByCashButtonPressed() {
        // Cash is confirmed on a separate screen before anything is recorded.
        popupDialogToConfirmAccept();
    }

    /*
     * click handle for pay by card button..
     */
    public void onPaybyCardButtonPressed() {
        // Card payment cannot start until the app key arrives; the GET_MPOS_KEY reply comes back
        // through onTaskExecuted, and onTaskCompleteGetEzeTapAppKey then starts the payment.
        mPaymentProcessor.fetchAppKeyFromService(this, this);
    }

    /**
     * Called after a successful card payment has set COD_CARD; each subclass decides whether a
     * signature screen follows.
     */
    protected abstract void onPaymentSuccessTakeSignature();

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onTaskCompleteGetEzeTapAppKey(TaskResult result) {
        // Stays false for a non-SUCCESS status and for any exception, including a null output, so
        // each of these cases shows the failure toast.
        boolean validEzeTapAppKey = false;
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "GetMposKeySuccess", Priority.NORMAL);
                GetEzetapAppKeyOutput output = (GetEzetapAppKeyOutput) result.getData();
                // The flag is set after setAppKey and startCardPayment run, so an exception from
                // either shows the failure toast.
                mPaymentProcessor.setAppKey(output.getAppKey());
                startCardPayment();
                validEzeTapAppKey = true;

            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "GetMposKeyException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskCompleteGetEzeTapAppKey", e);
        }
        if (!validEzeTapAppKey) {
            Metrics.recordCounter(TAG, "GetMposKeyFailed", Priority.NORMAL);
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_failedToInitiatingCCPayment));
        }
    }

    /**
     * Each successful reply lowers the counter by one; the last one starts updateViewForAccept,
     * which resets the counter for the status updates.
     */
    public void onTaskCompleteUpdateBalanceAmount(TaskResult result) {
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "UpdateBalanceAmountForPackageSuccess", Priority.NORMAL);
                // A failed or throwing reply does not decrement, so updateViewForAccept is never
                // reached in that round.
                if (updateCallsSent.decrementAndGet() == 0) {
                    updateViewForAccept();
                }
            } else {
                Metrics.recordCounter(TAG, "UpdateBalanceAmountForPackageFailed", Priority.NORMAL);
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), 1);
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "UpdateBalanceAmountForPackageException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskCompleteUpdateBalanceAmount", e);
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), 1);
        }
    }

    public void onTaskCompleteUpdatePackageStatus(TaskResult result) {
        LogUtils.d(TAG, "onTaskCompleteUpdatePackageStatus " + result.getStatusCode());
        try {
            if (result.getStatusCode().equals(StatusCode.SUCCESS)) {
                Metrics.recordCounter(TAG, "UpdatePackageStatusSuccess", Priority.NORMAL);
                LogUtils.d(TAG, "onTaskCompleteUpdatePackageStatus SUCCESS");
                // The success toast is shown only when resultCode is neither 1 nor 2, for example
                // while it is still the initial 0.
                if (resultCode != 2
                        && resultCode != 1) {
                    ToastUtils.showSuccessToast(ResUtils
                            .getString(R.string.toast_customerPaidAndReceived));
                }
                // The activity finishes after the last successful single-package reply.
                if (updateCallsSent.decrementAndGet() == 0) {
                    endActivityWithResult(resultCode);
                }
            } else {
                Metrics.recordCounter(TAG, "UpdatePackageStatusFailed", Priority.NORMAL);
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), 1);
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "UpdatePackageStatusException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskCompleteUpdatePackageStatus", e);
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_update_failed), 1);
        }
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        LogUtils.d(TAG, "onTaskExecuted");
        try {
            LogUtils.d(TAG, result.toString());
            // The operation decides which handler gets the result; operations not listed are
            // ignored.
            ServiceOperation op = (ServiceOperation) result.getOperation();
            switch (op) {
                case GET_MPOS_KEY:
                    onTaskCompleteGetEzeTapAppKey(result);
                    break;
                case UPDATE_BALANCE_AMOUNT_FOR_PACKAGE:
                    onTaskCompleteUpdateBalanceAmount(result);
                    break;
                case UPDATE_PACKAGE_AS_COLLECTED:
                case UPDATE_PACKAGE_AS_UNDELIVERABLE:
                    onTaskCompleteUpdatePackageStatus(result);
                    break;
                case SET_PACKAGES_AS_DELIVERED:
                    onTaskCompleteUpdateCodPackageStatus(result);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Reached when the dispatch itself throws, such as on a null result or a failed cast;
            // the error toast is shown and the CHOOSE_LOGIN_NEXT screen is started with CLEAR_TOP.
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_unexpected_error), 1);
            Class<?> nextActivity = getApplicationContext().getConfigMap().getActivityClass("CHOOSE_LOGIN_NEXT");
            Intent signInIntent = new Intent(getApplicationContext(), nextActivity);
            signInIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(signInIntent);
        }
    }

    /**
     * Request code RequestCode.REQUEST_SIGNATURE routes the result to onSignatureDone.
     */
    protected void startSignatureActivityForResult() {
        // Sends the same extras as startNextActivityForResult but always opens
        // CODSignatureActivity rather than a configured screen.
        Intent intent2 = new Intent(ChoosePaymentType.this, CODSignatureActivity.class);
        intent2.putExtra("signatureTitle", CODPaymentDetails.getCustomerName());
        intent2.putExtra("paymentMethod", paymentMethod.getCode());
        this.startActivityForResult(intent2, RequestCode.REQUEST_SIGNATURE);
    }

}
