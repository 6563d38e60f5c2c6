/*
 * Lists the user's issues in three tabs (all, open, resolved) that share one list view and one
 * adapter, inside the base activity's home container. Selecting a tab runs onTabChanged, which
 * either starts a getIssues call through the Udaan agent or refills the adapter from the cached
 * lists. onTaskExecuted converts the response and splits it with segregateIssuesByStatus into
 * three cached lists. It then fills the adapter for currentTabTag and writes counts into the tab
 * titles. The cached lists, isLastFetchSuccess and currentTabTag are the state that links the tab
 * callback to the fetch callback.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.amazon.trans.storeapp.adapters.udaan.IssueListAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.comparator.IssueDetailsLastUpdatedComparator;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.converter.IssueDetailsResponseToIssueDetailsConverter;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.model.IssueDetails;
import com.amazon.trans.storeapp.service.WebServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssuesResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity to list various issues, grouped by open and resolved
 *
 */
public class ListIssuesActivity extends UdaanBaseActivity implements AdapterView.OnItemClickListener,
                                                                     TabHost.OnTabChangeListener, AsyncTaskListener
{
    /**
     * These tags name the tabs in TabHost and are also the case labels in onTabChanged, so they
     * must stay compile-time constants.
     */
    private static final String ALL_TAB_TAG = "all_issues_tab";
    private static final String OPEN_TAB_TAG = "open_issues_tab";
    private static final String RESOLVED_TAB_TAG = "resolved_issues_tab";

    /**
     * Turns each IssueDetailsResponse into an IssueDetails; a null result is dropped in
     * onTaskExecuted.
     */
    private final IssueDetailsResponseToIssueDetailsConverter issueDetailsResponseToIssueDetailsConverter =
            new IssueDetailsResponseToIssueDetailsConverter();
    /**
     * The three cache lists are final and are cleared and refilled in place by
     * segregateIssuesByStatus, never replaced.
     */
    private final List<IssueDetails> allIssueList = new ArrayList<IssueDetails>();
    private final List<IssueDetails> openIssueList = new ArrayList<IssueDetails>();
    private final List<IssueDetails> resolvedIssueList = new ArrayList<IssueDetails>();

    private IssueListAdapter issueListAdapter;
    private ListView issueListView;
    private ImageView errorImageView;
    /**
     * Stays false until a successful response. While false, onTabChanged always fetches instead of
     * reading the caches.
     */
    private boolean isLastFetchSuccess = false;
    private TabHost tabHost;
    /**
     * Read by onTaskExecuted to decide which cached list to show once the fetch returns. While it
     * is null, no list is added.
     */
    private String currentTabTag = null;
    private TextView errorMessageTextView;

    /**
     * Every tab points at the same content view, R.id.issue_list, so switching tabs changes only
     * what the shared adapter holds.
     */
    private void addTabToTabHost(String tag, String title)
    {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setContent(R.id.issue_list);
        tabSpec.setIndicator(title);
        tabHost.addTab(tabSpec);
    }

    /**
     * Must run after the layout is inflated, because all the view lookups here resolve ids from
     * activity_list_issues.
     */
    private void initializeViews()
    {
        errorImageView = (ImageView) findViewById(R.id.error_logo);
        issueListView = (ListView) findViewById(R.id.issue_list_view);
        issueListView.setOnItemClickListener(this);
        errorMessageTextView = (TextView) findViewById(R.id.error_message);
        // The adapter starts empty and is only ever cleared and refilled. It is never swapped for
        // another.
        issueListAdapter = new IssueListAdapter(this, R.layout.issue_aggregated_item, new ArrayList<IssueDetails>());
        issueListView.setAdapter(issueListAdapter);

        tabHost = (TabHost) findViewById(R.id.issues_tab_host);
        // setup() has to be called before tabs are added, because this TabHost is found by id.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);

        // Adding order fixes the tab indices: 0 is all, 1 is open and 2 is resolved.
        // resetTabTitles, updateTabTitles and onResume depend on these indices.
        addTabToTabHost(ALL_TAB_TAG, getResources().getString(R.string.list_issues_all_tab_level));
        addTabToTabHost(OPEN_TAB_TAG, getResources().getString(R.string.list_issues_open_tab_level));
        addTabToTabHost(RESOLVED_TAB_TAG, getResources().getString(R.string.list_issues_resolved_tab_level));
    }

    /**
     * Puts back the plain labels without counts. It is used before a fetch and after a failure, so
     * stale counts are not shown.
     */
    private void resetTabTitles()
    {
        TabWidget widget = tabHost.getTabWidget();
        setTabTitle(widget, 0, getResources().getString(R.string.list_issues_all_tab_level));
        setTabTitle(widget, 1, getResources().getString(R.string.list_issues_open_tab_level));
        setTabTitle(widget, 2, getResources().getString(R.string.list_issues_resolved_tab_level));
    }

    /**
     * Clears before refilling, so repeated fetches do not pile up, and an empty list empties all
     * three caches.
     */
    private void segregateIssuesByStatus(List<IssueDetails> responseList)
    {
        openIssueList.clear();
        resolvedIssueList.clear();
        allIssueList.clear();

        allIssueList.addAll(responseList);

        for (IssueDetails single : responseList)
        {
            // Matching is case-insensitive through upper-casing, so "resolved" goes to the
            // resolved list. A null status throws, and onTaskExecuted's catch turns that into a
            // failed fetch.
            switch (single.getStatus().toUpperCase())
            {
                case "OPEN":
                    openIssueList.add(single);
                    break;

                case "RESOLVED":
                    resolvedIssueList.add(single);
                    break;

                default:
                    // An issue with any other status is only logged, so it appears in the all list
                    // but in neither the open nor the resolved list.
                    LogUtils.e(TAG, String.format("Unknown issue status received. Status:%s", single.getStatus()));
            }
        }

        // All three lists are sorted with the same comparator, so each tab shows the same relative
        // order.
        IssueDetailsLastUpdatedComparator comparator = new IssueDetailsLastUpdatedComparator();
        Collections.sort(allIssueList, comparator);
        Collections.sort(openIssueList, comparator);
        Collections.sort(resolvedIssueList, comparator);
    }

    /**
     * tabName is a string resource id. For example, the open label with 3 issues becomes that
     * label followed by "(3)".
     */
    private void setTabTitle(TabWidget widget, int tabName, int position, int fetchedNoOfTabs)
    {
        setTabTitle(widget, position,
                getResources().getString(tabName).concat("(").concat(Integer.toString(fetchedNoOfTabs)).concat(")"));
    }

    private void setTabTitle(TabWidget widget, int position, String title)
    {
        // getChildAt returns null for a position with no tab, and that case is silently skipped.
        View tabChild = widget.getChildAt(position);

        if (tabChild != null)
        {
            // Uses the title TextView of the platform's default tab indicator. setAllCaps(false)
            // keeps the label's own casing.
            TextView tabChildTitle = (TextView) tabChild.findViewById(android.R.id.title);
            tabChildTitle.setText(title);
            tabChildTitle.setAllCaps(false);
            tabChildTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
    }

    /**
     * Counts come from the cached lists, so this must run after segregateIssuesByStatus.
     */
    private void updateTabTitles()
    {
        TabWidget widget = tabHost.getTabWidget();
        setTabTitle(widget, R.string.list_issues_all_tab_level, 0, allIssueList.size());
        setTabTitle(widget, R.string.list_issues_open_tab_level, 1, openIssueList.size());
        setTabTitle(widget, R.string.list_issues_resolved_tab_level, 2, resolvedIssueList.size());
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // home_container comes from the base activity's layout. This screen's layout is inflated
        // into it rather than set with setContentView.
        FrameLayout mainContent = (FrameLayout) findViewById(R.id.home_container);

        /** Inflate the view to fill the frame_layout **/
        LayoutInflater inflater = LayoutInflater.from(this);
        View inflatedView = inflater.inflate(R.layout.activity_list_issues, null);
        mainContent.addView(inflatedView);

        // Runs after addView, so findViewById can reach the inflated views.
        initializeViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        boolean mBoolean = super.onCreateOptionsMenu(menu);
        TextView headerText = (TextView) this.findViewById(R.id.header_text);

        if (headerText != null)
        {
            headerText.setText(this.getResources().getString(R.string.list_issues_page_header));
        }

        // Reveals the create-issue icon that is otherwise hidden in the header.
        ImageView createNewIssue = (ImageView) findViewById(R.id.create_new_issue);
        createNewIssue.setVisibility(View.VISIBLE);

        return mBoolean;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        LogUtils.i(TAG, "Clicked position: " + Integer.toString(position));

        Adapter listAdapter = parent.getAdapter();
        // The item comes from the parent's adapter at the clicked position, which holds whichever
        // tab's list is currently shown.
        IssueDetails clickedItem = (IssueDetails) listAdapter.getItem(position);

        Intent intent = new Intent(this, IssueDetailsActivity.class);
        intent.putExtra("issue_id", clickedItem.getIssueId());
        startActivity(intent);
        // Finishes this list after starting the details screen, so it is not left on the back
        // stack.
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Index 1 is the open tab. currentTabTag is set here as well, so a fetch that completes
        // later fills the open list.
        tabHost.setCurrentTab(1);
        currentTabTag = OPEN_TAB_TAG;
    }

    /**
     * Shows the cached issues of the selected tab, or fetches the issues again when the last fetch failed,
     * nothing was cached or the open tab was selected
     *
     * @param tabId tag of the selected tab
     */
    @Override
    public void onTabChanged(String tabId)
    {
        currentTabTag = tabId;

        // Clears the list and hides both error views first, so nothing from the previous tab stays
        // visible while the new content loads.
        issueListAdapter.clear();
        errorMessageTextView.setVisibility(View.GONE);
        errorImageView.setVisibility(View.GONE);

        if (ALL_TAB_TAG.equalsIgnoreCase(tabId))
        {
            // The status is shown only on the all tab, where open and resolved issues appear
            // together.
            issueListAdapter.setShowStatus(true);
        }
        else
        {
            issueListAdapter.setShowStatus(false);
        }

        // If a fetch returned zero issues, allIssueList stays empty, so every tab change fetches
        // again.
        if (isLastFetchSuccess == false || allIssueList.isEmpty())
        {
            showProgressDialog();
            resetTabTitles();
            getApplicationContext().getUdaanAgent().getIssues(this, this);
        }
        else
        {
            switch (tabId)
            {
                // The open tab always fetches anew even when the cache is valid. The return skips
                // the empty check below because onTaskExecuted does that check.
                case OPEN_TAB_TAG:
                    showProgressDialog();
                    resetTabTitles();
                    getApplicationContext().getUdaanAgent().getIssues(this, this);
                    return;

                case RESOLVED_TAB_TAG:
                    issueListAdapter.addAll(resolvedIssueList);
                    issueListAdapter.notifyDataSetChanged();
                    break;

                case ALL_TAB_TAG:
                    issueListAdapter.addAll(allIssueList);
                    issueListAdapter.notifyDataSetChanged();
                    break;
            }

            // An empty cached list shows the no-issue message in place of the list.
            if (issueListAdapter.isEmpty())
            {
                errorMessageTextView.setText(getResources().getString(R.string.no_issue_found_error_msg));
                errorMessageTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                errorMessageTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callback Method for getting result after making server call for "getIssues"
     *
     * @param result result of the server call
     */
    public void onTaskExecuted(TaskResult result)
    {
        try
        {
            // Hidden first, so the dialog is dismissed on every path, including the exception
            // path.
            hideProgressDialog();
            StatusCode statusCode = result.getStatusCode();
            WebServiceOperation operation = result.getOperation();

            LogUtils.i(TAG, String.format("onTaskExecuted %s %s", operation, statusCode));

            if (StatusCode.SUCCESS.equals(statusCode))
            {
                GetIssuesResponse issuesResponse = (GetIssuesResponse) result.getData();
                IssueDetailsResponse[] responseArray = issuesResponse.getIssuesList();
                List<IssueDetails> issueDetailsList = new ArrayList<IssueDetails>();
                IssueDetails single = null;


                // Each response entry is converted, and null results are skipped, so the list can
                // be shorter than the response array.
                for (IssueDetailsResponse issueDetailsResponse : responseArray)
                {
                    single = issueDetailsResponseToIssueDetailsConverter.apply(issueDetailsResponse);
                    if (single != null)
                    {
                        issueDetailsList.add(single);
                    }

                }

                segregateIssuesByStatus(issueDetailsList);
                // Cleared again because this callback may arrive after the user has changed tabs.
                issueListAdapter.clear();

                if (OPEN_TAB_TAG.equalsIgnoreCase(currentTabTag))
                {
                    issueListAdapter.addAll(openIssueList);
                }
                else if (RESOLVED_TAB_TAG.equalsIgnoreCase(currentTabTag))
                {
                    issueListAdapter.addAll(resolvedIssueList);
                }
                else if (ALL_TAB_TAG.equalsIgnoreCase(currentTabTag))
                {
                    issueListAdapter.addAll(allIssueList);
                }

                issueListAdapter.notifyDataSetChanged();

                // errorMessageTextView was hidden in onTabChanged, so it only needs to be shown
                // here.
                if (issueListAdapter.isEmpty())
                {
                    errorMessageTextView.setText(getResources().getString(R.string.no_issue_found_error_msg));
                    errorMessageTextView.setVisibility(View.VISIBLE);
                }

                updateTabTitles();
                // Set last, so an exception in any earlier step leaves the flag false and the next
                // tab change fetches again.
                isLastFetchSuccess = true;
            }
            else
            {
                // Show Error Toast
                isLastFetchSuccess = false;
                // Empties all three caches, so no stale data is served. Together with the false
                // flag, this forces a fetch on the next tab change.
                segregateIssuesByStatus(new ArrayList<IssueDetails>());
                errorImageView.setVisibility(View.VISIBLE);
                errorMessageTextView.setText(getResources().getString(R.string.error_msg));
                errorMessageTextView.setVisibility(View.VISIBLE);
                resetTabTitles();
                LogUtils.e(TAG, String.format("Exception while creating an issue due to status code : %s", statusCode));
                ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
            }
        }
        catch (Exception exception)
        {
            // Any exception, such as a cast failure on the result data or a null status, is
            // treated as a failed fetch.
            isLastFetchSuccess = false;
            resetTabTitles();
            LogUtils.e(TAG, String.format("Exception while creating an issue : %s", exception.getMessage()), exception);
        }
    }
}
