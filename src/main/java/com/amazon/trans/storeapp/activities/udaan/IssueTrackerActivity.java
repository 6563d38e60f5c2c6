/*
 * Collects an Udaan issue report and submits it. onCreate fills the category spinner. On each
 * category change it replaces the sub-category spinner's adapter with the matching list from
 * issueSubtypes. The submit button goes through onClick, which sends the request only when
 * isValidInput passes. submitIssue shows a progress dialog and sends the request through the Udaan
 * agent. The reply returns via onTaskExecuted to onTaskExecutedSubmitIssue, which hides the dialog
 * and either opens the confirmation screen or shows an error toast.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueTrackerRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueTrackerResponse;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.util.List;

/**
 * Form for a new Udaan issue: category, sub-category, mobile number, optional order id and a
 * description. A created issue opens IssueCreationConfirmActivity with its id and resolution
 * estimate, and this screen closes.
 */
public class IssueTrackerActivity extends UdaanBaseActivity implements View.OnClickListener, AsyncTaskListener {

    private Spinner categorySpinner;
    private Spinner subCategorySpinner;
    private EditText mobileNumberInputBox;
    private EditText orderIdInputBox;
    private EditText descriptionInputBox;

    /**
     * Sub-categories per category position. Position 0 of both lists is the "select" prompt.
     */
    private final List<List<String>> issueSubtypes = UdaanUtils.getSupportedIssueSubtypes();

    /**
     * Both spinners share this setup: a compact item view and a drop-down view from the platform
     * layouts.
     */
    private ArrayAdapter<String> createSpinnerAdapter(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Every failing field gets its own message, so all problems show at once.
     */
    private boolean isValidInput() {
        boolean valid = true;
        // Position 0 is the prompt, so it means no category was picked. The sub-category is
        // checked only after the category passes, so at most one spinner toast shows.
        if (categorySpinner.getSelectedItemPosition() == 0) {
            ToastUtils.showFailureToast(getString(R.string.issue_tracker_category_error));
            valid = false;
        } else if (subCategorySpinner.getSelectedItemPosition() == 0) {
            ToastUtils.showFailureToast(getString(R.string.issue_tracker_sub_category_error));
            valid = false;
        }
        // The text is trimmed, so spaces alone fail.
        if (TextUtils.isEmpty(mobileNumberInputBox.getText().toString().trim())) {
            mobileNumberInputBox.setError(getString(R.string.issue_tracker_mobile_number_error));
            valid = false;
        }
        if (TextUtils.isEmpty(descriptionInputBox.getText().toString().trim())) {
            descriptionInputBox.setError(getString(R.string.issue_tracker_description_error));
            valid = false;
        }
        // The order id is optional and is not checked.
        return valid;
    }

    /**
     * The dialog shown here is hidden in onTaskExecutedSubmitIssue when the reply arrives.
     */
    private void submitIssue() {
        showProgressDialog();
        UdaanUtils.recordEvent("issue_tracker_submit");
        IssueTrackerRequest issueTrackerRequest = new IssueTrackerRequest();
        // The spinners hold the shown strings, so the selected text itself is sent as type and
        // sub-type.
        issueTrackerRequest.setIssueType((String) categorySpinner.getSelectedItem());
        issueTrackerRequest.setIssueSubType((String) subCategorySpinner.getSelectedItem());
        issueTrackerRequest.setMobileNumber(mobileNumberInputBox.getText().toString().trim());
        // An empty order id is sent as an empty string.
        issueTrackerRequest.setOrderId(orderIdInputBox.getText().toString().trim());
        issueTrackerRequest.setIssueDetails(descriptionInputBox.getText().toString().trim());
        // The reply comes back through onTaskExecuted as SUBMIT_ISSUE.
        getApplicationContext().getUdaanAgent().submitIssue(this, this, issueTrackerRequest);
    }

    private void onTaskExecutedSubmitIssue(TaskResult taskResult) {
        // Hidden first, so the dialog closes on success, on failure and on an exception alike.
        hideProgressDialog();
        try {
            if (StatusCode.SUCCESS.equals(taskResult.getStatusCode())) {
                // Null data or null issue details throw here. The catch handles that with the
                // generic error toast.
                IssueDetailsResponse issueDetails = ((IssueTrackerResponse) taskResult.getData()).getIssueDetails();
                Intent intent = new Intent(this, IssueCreationConfirmActivity.class);
                intent.putExtra("issue_id", issueDetails.getIssueId());
                intent.putExtra("min_eta", issueDetails.getMinETA());
                intent.putExtra("max_eta", issueDetails.getMaxETA());
                startActivity(intent);
                // Finishing means going back from the confirmation does not reopen the filled
                // form.
                finish();
            } else {
                ToastUtils.showFailureToast(getString(R.string.error_msg));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, String.format("Exception while submitting issue : %s", e.getMessage()));
            ToastUtils.showFailureToast(getString(R.string.error_msg));
        }
    }

    @Override
    public void onClick(View view) {
        // With invalid input nothing is sent, and the field errors stay visible.
        if (view.getId() == R.id.issue_tracker_submit && isValidInput()) {
            submitIssue();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UdaanUtils.recordPageRenderEvent("issue_tracker_page_visit");
        FrameLayout layout = findViewById(R.id.home_container);
        View child = LayoutInflater.from(this).inflate(R.layout.activity_issue_tracker, null);
        layout.addView(child);

        categorySpinner = findViewById(R.id.issue_tracker_category);
        subCategorySpinner = findViewById(R.id.issue_tracker_sub_category);
        mobileNumberInputBox = findViewById(R.id.issue_tracker_mobile_number);
        orderIdInputBox = findViewById(R.id.issue_tracker_order_id);
        descriptionInputBox = findViewById(R.id.issue_tracker_description);
        findViewById(R.id.issue_tracker_submit).setOnClickListener(this);

        // The category list must line up with issueSubtypes by position.
        categorySpinner.setAdapter(createSpinnerAdapter(UdaanUtils.getSupportedIssueTypes()));
        // The sub-category choices follow the selected category.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting a new adapter puts the sub-category back at position 0, the prompt. For
                // example, picking category position 2 shows issueSubtypes.get(2). This also runs
                // for the initial selection at position 0, so the sub-category spinner starts
                // filled.
                subCategorySpinner.setAdapter(createSpinnerAdapter(issueSubtypes.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView headerText = findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(R.string.issue_tracker_page_header);
        }
        // Help would open this same form again.
        findViewById(R.id.help).setVisibility(View.GONE);
        return result;
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        // Every reply is logged with its operation and status before dispatch.
        LogUtils.i(TAG, String.format("onTaskExecuted %s %s", taskResult.getOperation(), taskResult.getStatusCode()));
        // Replies for other operations are ignored.
        if (taskResult.getOperation() == ServiceOperation.SUBMIT_ISSUE) {
            onTaskExecutedSubmitIssue(taskResult);
        }
    }
}
