/*
 * Confirmation screen shown after an issue is created. onCreate builds an IssueDetails from the
 * intent's issue ID and min/max ETA, then shows the resolution time message or hides it. From here
 * the user can open the issue's details, or go back. Going back always opens the issue list and
 * finishes this screen rather than returning to the previous one.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.trans.storeapp.converter.IssueDetailsResponseToIssueDetailsConverter;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.model.IssueDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.UdaanUtils;

import java.util.function.Function;

public class IssueCreationConfirmActivity extends UdaanBaseActivity {


    private final Function<IssueDetailsResponse, IssueDetails> converter;
    private TextView resolutionMessageText;
    private IssueDetails issueDetails;

    public IssueCreationConfirmActivity() {
        this.converter = new IssueDetailsResponseToIssueDetailsConverter();
    }

    private void updateActivityData() {
        Integer minETA = issueDetails.getMinEta();
        Integer maxETA = issueDetails.getMaxEta();
        LogUtils.i(TAG, String.format("MinETA=%s, maxETA=%s", minETA, maxETA));
        // Either bound missing hides the message; otherwise both fill the format string, e.g. min
        // 2 and max 5 are placed in the two slots in that order.
        if (minETA == null || maxETA == null) {
            resolutionMessageText.setVisibility(View.GONE);
        } else {
            String resolutionTimeText = String.format(getResources().getString(R.string.issue_creation_confirm_resolution_message), minETA, maxETA);
            resolutionMessageText.setText(resolutionTimeText);
            resolutionMessageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View so it can act as a click handler; it routes through onBackPressed so both exits
     * behave the same.
     */
    public void navigateToIssueHomePage(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Starts the list afresh and finishes this screen so it does not stay in the back stack.
        Intent backIntent = new Intent(this, ListIssuesActivity.class);
        startActivity(backIntent);
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UdaanUtils.recordPageRenderEvent("issue_creation_confirm_page_visit");

        // Embedding the activity layout XML into the framework provided container of base activity.
        FrameLayout layout = findViewById(R.id.home_container);
        View child = LayoutInflater.from(this).inflate(R.layout.activity_issue_create_confirm, null);
        layout.addView(child);

        resolutionMessageText = findViewById(R.id.resolution_message);
        Intent intent = getIntent();
        // Missing extras give a null ID and ETAs of 0 through getIntExtra's default.
        issueDetails = IssueDetails.builder().issueId(intent.getStringExtra("issue_id"))
                                                .minEta(intent.getIntExtra("min_eta", 0))
                                                .maxEta(intent.getIntExtra("max_eta", 0))
                                                .build();

        updateActivityData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);

        //Updating header text
        TextView headerText = findViewById(R.id.header_text);
        if (headerText != null) {
            headerText.setText(getResources().getString(R.string.issue_creation_confirmation_page_header));
        }

        //Unhiding create new button
        findViewById(R.id.create_new_issue).setVisibility(View.VISIBLE);
        return result;
    }

    public void viewIssueDetails(View view) {
        Intent intent = new Intent(this, IssueDetailsActivity.class);
        // Uses the same "issue_id" key that IssueDetailsActivity reads in onCreate.
        intent.putExtra("issue_id", issueDetails.getIssueId());
        startActivity(intent);
    }
}
