/*
 * Lets the user report orders missing from one day's earnings. onCreate inflates the form into the
 * base container and reads the date from the intent. Tapping the raise button validates the
 * comma-separated order IDs and the description, rebuilds missedOrders with one entry per ID
 * sharing the same description, and sends it with the date through the Udaan agent. The reply
 * comes back through onTaskExecuted; on success with a true status it returns RESULT_OK with an
 * ISSUE_RAISED extra and finishes.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.EarningsActionResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.MissedOrder;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.MissedOrdersRequest;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.util.ArrayList;
import java.util.List;

public class EarningsIssueActivity extends UdaanBaseActivity implements View.OnClickListener, AsyncTaskListener {

    /**
     * Each ID must be three, seven and seven digits joined by hyphens, e.g. "123-4567890-1234567";
     * matches() requires the whole string to fit.
     */
    private final String orderIdRegex = "^[0-9]{3}\\-[0-9]{7}\\-[0-9]{7}$";
    private final String TAG = getClass().getSimpleName();
    private List<MissedOrder> missedOrders;
    private EditText orderIdsInputBox;
    private EditText descriptionInputBox;
    private Button raiseIssueButton;
    private String dateOfEarnings;

    /**
     * Both fields are checked even after a failure so each can show its own error at once; the ID
     * loop stops at the first bad ID and names it in the message.
     */
    private boolean isValidInput() {
        boolean valid = true;
        if (TextUtils.isEmpty(descriptionInputBox.getText().toString())) {
            descriptionInputBox.setError(getString(R.string.raise_issue_description_error));
            valid = false;
        }

        String orderIdsStr = orderIdsInputBox.getText().toString();
        if (TextUtils.isEmpty(orderIdsStr)) {
            valid = false;
            orderIdsInputBox.setError(getString(R.string.raise_issue_no_orderId_error));
        } else {
            // Whitespace is stripped before splitting, so "123-4567890-1234567,
            // 234-5678901-2345678" gives two IDs; input of only spaces becomes a single empty ID
            // that fails the pattern.
            String[] orderIds = orderIdsStr.replaceAll("(\\s|\n)","").split(",");
            // Input made only of commas, such as ",,", splits to an empty array because split
            // drops trailing empty strings.
            if (orderIds == null || orderIds.length == 0 ) {
                orderIdsInputBox.setError(getString(R.string.raise_issue_no_orderId_error));
                valid = false;
            } else {
                for (int i = 0; i < orderIds.length; i++) {
                    if (!orderIds[i].matches(orderIdRegex)) {
                        valid = false;
                        orderIdsInputBox.setError(String.format(getString(R.string.raise_issue_orders_error), orderIds[i]));
                        break;
                    }
                }
            }
        }
        return valid;
    }

    private void onTaskExecutedRaiseIssue(TaskResult taskResult) {

        // Hidden first so the dialog closes on every outcome, including the exception path.
        hideProgressDialog();
        StatusCode statusCode = null;
        try {
            statusCode = taskResult.getStatusCode();
            if (StatusCode.SUCCESS.equals(statusCode)) {
                // The cast to EarningsActionResponse can throw; that is caught below and shown as
                // the generic error.
                if (((EarningsActionResponse) taskResult.getData()).isStatus()) {
                    ToastUtils.showSuccessToast(getResources().getString(R.string.raise_issue_success_msg));
                    Intent intent = new Intent();
                    intent.putExtra("ISSUE_RAISED", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        }
    }

    /**
     * The request carries the date read in onCreate and the list built by validateAndRaise; this
     * activity is passed as both context and listener so the reply reaches onTaskExecuted.
     */
    private void raiseIssueRequest() {
        showProgressDialog();
        MobileAnalyticsHelper.recordEvent(MobileAnalyticsHelper.createEvent("earnings_issue_raise_submit"));

        final MissedOrdersRequest missedOrdersRequest = new MissedOrdersRequest();
        missedOrdersRequest.setOrderDate(dateOfEarnings);
        missedOrdersRequest.setOrdersDetails(missedOrders);

        getApplicationContext().getUdaanAgent().raiseIssueInEarnings(this, this, missedOrdersRequest);
    }

    private void validateAndRaise() {
        if (isValidInput()) {
            // Split exactly as in isValidInput, so the IDs sent are the same ones that were
            // validated.
            String[] orderIds = orderIdsInputBox.getText().toString().replaceAll("(\\s|\n)","").split(",");
            // Cleared so that tapping again after a failed call does not send the earlier orders
            // twice.
            missedOrders.clear();
            for(int index = 0; index < orderIds.length; index++){
                MissedOrder missedOrder = new MissedOrder();
                missedOrder.setOrderId(orderIds[index]);
                missedOrder.setComments(descriptionInputBox.getText().toString());
                missedOrders.add(missedOrder);
            }
            raiseIssueRequest();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.raise_issue) {
            validateAndRaise();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UdaanUtils.recordPageRenderEvent("earnings_issue_page_visit");
        FrameLayout layout = findViewById(R.id.home_container);
        View child = LayoutInflater.from(this).inflate(R.layout.activity_earnings_issue, null);
        layout.addView(child);

        // getStringExtra returns null when the extra is absent; the request is then sent with a
        // null date.
        dateOfEarnings = getIntent().getStringExtra("date_of_earnings");

        ((TextView) findViewById(R.id.date_of_earnings)).setText(dateOfEarnings);

        orderIdsInputBox = findViewById(R.id.missed_order_ids);
        descriptionInputBox = findViewById(R.id.order_miss_reason);
        raiseIssueButton = findViewById(R.id.raise_issue);
        raiseIssueButton.setOnClickListener(this);

        // Created once here and reused for every submission from this screen.
        missedOrders = new ArrayList<>();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Updating header text.
        TextView headerText = findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.raise_issue_label);
            headerText.setTextColor(ResUtils.getColor(R.color.white));
        }

        // Hiding unnecessary UI components.
        findViewById(R.id.hamburger).setVisibility(View.GONE);
        findViewById(R.id.help).setVisibility(View.GONE);
        return result;
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        try {
            LogUtils.i(TAG, String.format("onTaskExecuted %s %s", taskResult.getOperation(),
                    taskResult.getStatusCode()));

            // Results of any other operation are only logged and otherwise ignored.
            if (taskResult.getOperation() == ServiceOperation.RAISE_ISSUE_IN_EARNINGS) {
                onTaskExecutedRaiseIssue(taskResult);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, String.format("Exception while raising issue in earnings : %s", e.getMessage()));
        }
    }
}
