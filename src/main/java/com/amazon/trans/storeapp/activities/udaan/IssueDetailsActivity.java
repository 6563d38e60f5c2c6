/*
 * Shows one issue's details fetched from the server. onCreate inflates the layout into the base
 * container, stores the issue ID from the intent and caches the views. Each onResume shows the
 * progress dialog and requests the details through the Udaan agent, with this activity as
 * listener. onTaskExecuted routes the GET_ISSUE_DETAILS result to getIssueDetails, which converts
 * the response into issueDetails and fills the views or shows the error layout. The description
 * switches between truncated and full text through showFullDescriptionFlag, which keeps its value
 * across refreshes.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.constants.StoreAppConstants;
import com.amazon.trans.storeapp.converter.IssueDetailsResponseToIssueDetailsConverter;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.model.IssueDetails;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssueDetailsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssueDetailsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.util.function.Function;

public class IssueDetailsActivity extends UdaanBaseActivity implements AsyncTaskListener {

    private final Function<IssueDetailsResponse, IssueDetails> converter;

    private IssueDetails issueDetails;

    /**
     * Starts false, so long descriptions first appear truncated; updateIssueDescription forces it
     * true for short ones.
     */
    private boolean showFullDescriptionFlag;

    private TextView categoryText;
    private TextView subCategoryText;
    private TextView orderIdText;
    private TextView descriptionText;
    private TextView toggleDescriptionText;
    private TextView statusText;
    private TextView referenceNumberText;
    private TextView timeToResolutionText;
    private TextView lastUpdatedText;

    private View issueDetailsLayout;
    private View buttonLayout;
    private View errorDetailsLayout;

    public IssueDetailsActivity() {
        this.converter = new IssueDetailsResponseToIssueDetailsConverter();
        // Created empty so onCreate can store the ID before any response arrives; a successful
        // response replaces the whole object.
        this.issueDetails = new IssueDetails();
    }

    private void getIssueDetails(TaskResult taskResult) {
        // Hidden first so the dialog closes on every outcome.
        hideProgressDialog();
        StatusCode statusCode = taskResult.getStatusCode();
        LogUtils.i(TAG, String.format("StatusCode: %s", statusCode));

        try {
            if (StatusCode.SUCCESS.equals(statusCode)) {
                LogUtils.i(TAG, String.format("Response Data: %s", taskResult.getData()));
                IssueDetailsResponse issueDetailsResponse =
                        ((GetIssueDetailsResponse) taskResult.getData()).getIssueDetails();
                // A success status with no details inside is treated as a failed load.
                if (issueDetailsResponse != null) {
                    // After this, later refreshes use the issue ID held by the converted object.
                    this.issueDetails = converter.apply(issueDetailsResponse);
                    updateActivity();
                    issueDetailsLayout.setVisibility(View.VISIBLE);
                    errorDetailsLayout.setVisibility(View.GONE);
                } else {
                    LogUtils.e(TAG, "Get Issue details failed due to null response");
                    errorDetailsLayout.setVisibility(View.VISIBLE);
                    ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
                }
            } else {
                LogUtils.e(TAG, String.format("Get Issue Details call failed due to StatusCode:%s", statusCode));
                errorDetailsLayout.setVisibility(View.VISIBLE);
                ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
            }
        } catch (Exception e) {
            // Exceptions from the cast or from filling the views, such as a null status or
            // description, end here and show the error layout.
            LogUtils.e(TAG, String.format("Get Issue Details call failed while processing response"), e);
            errorDetailsLayout.setVisibility(View.VISIBLE);
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
        } finally {
            // The buttons are shown whatever the outcome, so the user can always leave the screen.
            buttonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initializeActivity() {
        categoryText = findViewById(R.id.category_body_text);
        subCategoryText = findViewById(R.id.sub_category_body_text);
        orderIdText = findViewById(R.id.order_id_body_text);
        descriptionText = findViewById(R.id.description_body_text);
        toggleDescriptionText = findViewById(R.id.toggle_description);
        statusText = findViewById(R.id.status_body_text);
        referenceNumberText = findViewById(R.id.reference_number_body_text);
        timeToResolutionText = findViewById(R.id.resolution_time_body_text);
        lastUpdatedText = findViewById(R.id.last_updated_text);

        issueDetailsLayout = findViewById(R.id.issue_details_layout);
        errorDetailsLayout = findViewById(R.id.error_details_layout);
        buttonLayout = findViewById(R.id.button_layout);
    }

    private void refreshIssueDetails() {
        // Called from onResume, so the details are fetched again each time the screen returns to
        // the foreground.
        showProgressDialog();
        final GetIssueDetailsRequest getIssueDetailsRequest = new GetIssueDetailsRequest(issueDetails.getIssueId());
        getApplicationContext().getUdaanAgent().getIssueDetails(this, this, getIssueDetailsRequest);
    }

    private void updateActivity() {

        categoryText.setText(issueDetails.getCategory());
        subCategoryText.setText(issueDetails.getSubCategory());
        orderIdText.setText(issueDetails.getOrderId());
        updateIssueDescription();

        String status = issueDetails.getStatus();
        statusText.setText(status);
        // The escalation marker is shown only for an OPEN status (case ignored) that is escalated;
        // every other case hides it.
        if (status.equalsIgnoreCase("OPEN") && issueDetails.isEscalated()) {
            findViewById(R.id.escalation_status).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.escalation_status).setVisibility(View.GONE);
        }

        String referenceNumber = issueDetails.getReferenceNumber();
        // Null, empty or whitespace-only numbers show the unavailable message in red; a real
        // number is shown in black.
        if (referenceNumber == null || referenceNumber.trim().length()==0) {
            referenceNumberText.setText(getResources().getString(R.string.issue_reference_number_unavailable_message));
            referenceNumberText.setTextColor(Color.RED);
        } else {
            referenceNumberText.setText(referenceNumber);
            referenceNumberText.setTextColor(Color.BLACK);
        }

        // Both ETAs fill the format string in order, min then max.
        timeToResolutionText.setText(String.format(getResources().getString(R.string.view_issue_details_resolution_message),
                issueDetails.getMinEta(), issueDetails.getMaxEta()));

        lastUpdatedText.setText(issueDetails.getLastUpdatedInIST());
    }

    private void updateIssueDescription() {
        // Trimmed before measuring, so surrounding spaces do not count toward the limit.
        String description = issueDetails.getDescription().trim();
        // A text shorter than the limit is shown whole with the toggle hidden; a text of exactly
        // the limit takes the else branch, so with a limit of 100 it would show its 100 characters
        // followed by "...".
        if (description.length() < StoreAppConstants.MAX_CHAR_COUNT_FOR_SHORT_DESCRIPTION) {
            descriptionText.setText(description);
            showFullDescriptionFlag = true;
            toggleDescriptionText.setVisibility(View.GONE);
        } else {
            if (showFullDescriptionFlag) {
                descriptionText.setText(description);
                toggleDescriptionText.setText(getResources().getString(R.string.view_issue_details_show_less_message));
            } else {
                // Safe to cut at the limit because this branch is reached only when the length is
                // at least the limit.
                String truncatedDescriptionText = ((String) description.subSequence(0, StoreAppConstants.MAX_CHAR_COUNT_FOR_SHORT_DESCRIPTION)).concat("...");
                descriptionText.setText(truncatedDescriptionText);
                toggleDescriptionText.setText(getResources().getString(R.string.view_issue_details_show_more_message));
            }
            toggleDescriptionText.setVisibility(View.VISIBLE);
            // OR-ing keeps the view's existing paint flags and adds the underline.
            toggleDescriptionText.setPaintFlags(toggleDescriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
    }

    public void onBackButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(this, ListIssuesActivity.class);
        startActivity(backIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UdaanUtils.recordPageRenderEvent("view_issue_details_page_visit");

        // Embedding the activity layout XML into the framework provided container of base activity.
        FrameLayout layout = findViewById(R.id.home_container);
        View child = LayoutInflater.from(this).inflate(R.layout.activity_view_issue_details, null);
        layout.addView(child);

        // Stored before the first onResume so that the first fetch has an ID to send.
        issueDetails.setIssueId(getIntent().getStringExtra("issue_id"));
        initializeActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        // Updating header text
        TextView headerText = findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(getResources().getString(R.string.view_issue_details_page_header));
        }

        // Unhiding create new button
        findViewById(R.id.create_new_issue).setVisibility(View.VISIBLE);

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshIssueDetails();
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        try {
            LogUtils.i(TAG, String.format("onTaskExecuted operation=%s, status=%s", taskResult.getOperation(), taskResult.getStatusCode()));
            if (taskResult.getOperation() == ServiceOperation.GET_ISSUE_DETAILS) {
                getIssueDetails(taskResult);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, String.format("Exception while getting issue details : %s", e.getMessage()), e);
        }
    }

    public void onUpdateDescriptionClicked(View view) {
        // Flips the state and redraws only the description, without fetching again.
        showFullDescriptionFlag = !showFullDescriptionFlag;
        updateIssueDescription();
    }
}
