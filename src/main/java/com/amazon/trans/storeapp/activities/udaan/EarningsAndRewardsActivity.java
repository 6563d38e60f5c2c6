/*
 * Shows an associate's monthly earnings, reward points, tier and rank, the top-ranked stores, and
 * campaign activities, across three tabs that share one content area. A tab change, an arrow tap
 * or the future-option tap sets selectedPeriod and refreshes the month label. It then hides every
 * result layout, bumps pendingRequestCount, shows a progress dialog and sends one request through
 * the udaan agent for the current tab. Replies return through onTaskExecuted, which drops stale
 * replies and passes the rest to the handler for that operation; the handler refills its adapter
 * or shows a "none found" message. A non-success status makes the handler throw, and
 * onTaskExecuted turns that into a toast plus the error layout.
 */
package com.amazon.trans.storeapp.activities.udaan;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.amazon.trans.storeapp.adapters.udaan.CampaignActivityAdapter;
import com.amazon.trans.storeapp.adapters.udaan.CampaignProgressAdapter;
import com.amazon.trans.storeapp.adapters.udaan.EarningsBreakupDetailsAdapter;
import com.amazon.trans.storeapp.adapters.udaan.RewardsBreakupDetailsAdapter;
import com.amazon.trans.storeapp.adapters.udaan.TopPerformedAssociateAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.IntentDefs;
import com.amazon.trans.storeapp.constants.RewardsConstants;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.CampaignProgressDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.CommissionDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.EarningBreakupDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetAssociateEarningAndRewardsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetAssociateEarningAndRewardsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetCampaignActivitiesRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetCampaignActivitiesResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetTopStoresRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetTopStoresResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.IncentiveCampaign;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.NewCustomerBountyDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.RewardBreakupDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.RewardsAndEarningDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.SearchAssociateAggregatedEarningsOutput;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.SearchAssociateCampaignRewardDetailsOutput;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.SearchAssociateRankOutput;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.TierDetails;
import com.amazon.trans.storeapp.util.CalendarUtil;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class EarningsAndRewardsActivity extends UdaanBaseActivity implements
        View.OnClickListener, TabHost.OnTabChangeListener, AsyncTaskListener {

    private static final String MY_EARNINGS_TAB_TAG = "my_earnings_tab";
    private static final String TOP_STORES_TAB_TAG = "top_stores_tab";
    private static final String ACTIVITIES_TAB_TAG = "activities_tab";
    /**
     * Tabs on which the "future" option may appear when the current month is selected; only the
     * activities tab is listed, so the other tabs never leave month-by-month browsing.
     */
    private static final List<String> TABS_ENABLED_FOR_FUTURE_PERIOD =
            Arrays.asList(ACTIVITIES_TAB_TAG);
    private static final String SINGLE_SPACED_STRING = " ";
    private TabHost tabHost;
    private View earningBreakupLayoutView;
    private View rewardsBreakupLayoutView;
    private View associateRankLayoutView;
    private View associateCampaignListLayout;
    private View associateEarningsAndRewardsLayout;
    private View categoryLayoutView;
    private View rewardProgressLayoutView;
    private TextView monthAndYearView;
    private ListView topPerformedAssociatesListView;
    private TopPerformedAssociateAdapter topPerformedAssociateAdapter;
    private ImageView leftArrowImageView;
    private TextView futureSelectionTextView;
    private ImageView rightArrowImageView;
    private View topPerformedPageHeader;
    private TextView category;
    private TextView pointsRequiredForNextCategory;
    private TextView showingFutureCampaignMessage;
    private TextView nextCategory;
    private ProgressBar rewardsCompletionProgressBar;
    private TextView associateRank;
    private View nextCategoryRequirementView;
    private View topCategoryView;
    private ListView earningBreakupListView;
    private ListView campaignProgressListView;
    private EarningsBreakupDetailsAdapter earningsBreakupDetailsAdapter;
    private RewardsBreakupDetailsAdapter rewardsBreakupDetailsAdapter;
    private ListView rewardsBreakupListView;
    private TextView showOrHideEarningMessage;
    private TextView showOrHideRewardsMessage;
    private TextView noTopPerformedAssociateFoundMessage;
    private TextView noCampaignProgressFoundMessage;
    private ListView associateCampaignsListView;
    private CampaignProgressAdapter campaignProgressAdapter;
    private CampaignActivityAdapter campaignActivityAdapter;
    /**
     * Month being browsed, created in the IST zone and reset to the present on every tab change;
     * the arrows move it by one month, and the future option moves it one month ahead of the
     * current month.
     */
    private Calendar selectedPeriod;
    /**
     * Zero-based month copied from selectedPeriod by updateMonthAndYearView, used to index
     * RewardsConstants.MONTH_NAMES in every "none found" message; it is only current after that
     * method has run.
     */
    private int selectedMonth;
    private int selectedYear;
    /**
     * Whether the earnings breakup panel is open; paired with isShowingRewardsBreakup so that a
     * user tap never leaves both panels open at once.
     */
    private boolean isShowingEarningBreakup;
    private boolean isShowingRewardsBreakup;
    private TextView topPerformedStoreTypeMessage;
    private String selectedTab;
    private TextView totalEarnings;
    private TextView totalRewardPoints;
    /**
     * Holds the most recent information dialog; each showInformationDialog call replaces it, and
     * its close button dismisses whatever dialog the field then refers to.
     */
    Dialog termsAndConditionsDialog;
    private TextView noCampaignFoundMessage;
    private TextView noEarningsFoundMessage;
    private TextView noRewardsFoundMessage;
    private View topPerformedAssociateListLayout;
    private ImageView categoryLogo;
    /**
     * True only after the future-option tap; any other click or tab change clears it. While true,
     * the activities request has no end date and the month label shows the future text.
     */
    private boolean isFuturePeriodSelected;
    private View errorDetailsLayout;
    /**
     * Number of requests sent but not yet answered: each refresh adds one before it sends, and
     * each reply in onTaskExecuted takes one away. Only the reply that brings it to zero is shown.
     */
    private int pendingRequestCount;

    /**
     * Every tab points at the same content view, R.id.leadership_board, so switching tabs changes
     * no content by itself; the handlers show and hide the right layouts inside that view.
     */
    private void addTabToTabHost(final String tabIdentifierTag, final String header) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabIdentifierTag);
        tabSpec.setContent(R.id.leadership_board);
        tabSpec.setIndicator(header);
        tabHost.addTab(tabSpec);
    }

    /**
     * Asks for campaign activities from the start of the selected month. In future mode the end is
     * Long.MAX_VALUE, so the request covers everything from the start of the month after the
     * current one onward.
     */
    private void getAssociateActivity() {
        long startTime = CalendarUtil.getStartTimeOfMonth(selectedPeriod);
        long endTime = isFuturePeriodSelected ? Long.MAX_VALUE : CalendarUtil
                .getEndTimeOfMonth(selectedPeriod);

        GetCampaignActivitiesRequest getCampaignActivitiesRequest = GetCampaignActivitiesRequest.builder().
                startDate(startTime)
                .endDate(endTime)
                .build();

        // The activity is passed as both arguments; as an AsyncTaskListener it receives the reply
        // in onTaskExecuted.
        getApplicationContext().getUdaanAgent().getCampaignActivityDetails(this, this, getCampaignActivitiesRequest);
    }

    /**
     * Closes any open breakup panel before a new month loads, so the panels start collapsed with
     * the new data. Passing null lets each toggle flip only its own flag, without the mutual-close
     * step.
     */
    private void getAssociateRewardsEarnings() {
        if (isShowingEarningBreakup) {
            showOrHideEarningBreakup(null);
        }

        if (isShowingRewardsBreakup) {
            showOrHideRewardsBreakup(null);
        }

        GetAssociateEarningAndRewardsRequest getAssociateEarningAndRewardsRequest = GetAssociateEarningAndRewardsRequest.builder().
                startDate(CalendarUtil.getStartTimeOfMonth(selectedPeriod))
                .endDate(CalendarUtil.getEndTimeOfMonth(selectedPeriod))
                .build();

        getApplicationContext().getUdaanAgent().getAssociateEarningsAndRewardsDetails(this, this, getAssociateEarningAndRewardsRequest);
    }

    /**
     * Turns the server reply into display totals and breakup rows. Order commission and
     * new-customer bounty come first, then each campaign. Every amount is rounded to two places
     * half-even, and zero amounts get no row. Example: commission 120.456 becomes 120.46, bounty 0
     * is skipped, and campaign A's 30.005 becomes 30.00 (half-even keeps the even 0). Earnings
     * total 150.46 across two rows. Campaign A with 50 points and B with 0 points give one reward
     * row and 50 points.
     */
    private RewardsAndEarningDetails getRewardsAndEarningDetails(final GetAssociateEarningAndRewardsResponse responseFromServer) {
        BigDecimal totalEarningsAmount = BigDecimal.ZERO;
        Long totalRewardPoints = 0L;
        List<RewardBreakupDetails> rewardBreakupDetailsList = new ArrayList<>();
        List<EarningBreakupDetails> earningBreakupDetailsList = new ArrayList<>();
        SearchAssociateAggregatedEarningsOutput searchAssociateAggregatedEarningsOutput = responseFromServer
                .getSearchAssociateAggregatedEarningsOutput();
        // The aggregated-earnings output and its commission and bounty details are used without
        // null checks, so this method needs all three in the reply.
        CommissionDetails orderCommissionDetails = searchAssociateAggregatedEarningsOutput.getCommissionDetails();
        NewCustomerBountyDetails newCustomerBountyDetails = searchAssociateAggregatedEarningsOutput
                .getNewCustomerBountyDetails();
        BigDecimal commissionEarned = orderCommissionDetails.getCommission().setScale(2,
                BigDecimal.ROUND_HALF_EVEN);
        if (commissionEarned.compareTo(BigDecimal.ZERO) != 0) {
            totalEarningsAmount = totalEarningsAmount.add(commissionEarned);
            earningBreakupDetailsList.add(new EarningBreakupDetails(String.format(
                    getResources().getString(R.string.order_count_message),
                    orderCommissionDetails.getOrderCount()), commissionEarned));
        }

        BigDecimal bountyEarned = newCustomerBountyDetails.getCommission().setScale(2,
                BigDecimal.ROUND_HALF_EVEN);
        if (bountyEarned.compareTo(BigDecimal.ZERO) != 0) {
            totalEarningsAmount = totalEarningsAmount.add(bountyEarned);
            earningBreakupDetailsList.add(new EarningBreakupDetails(String.format(
                    getResources().getString(R.string.new_customer_count_message),
                    newCustomerBountyDetails.getNewCustomerCount()), bountyEarned));
        }

        SearchAssociateCampaignRewardDetailsOutput searchAssociateCampaignRewardDetailsOutput = responseFromServer.
                getSearchAssociateCampaignRewardDetailsOutput();
        List<CampaignProgressDetails> campaignProgressDetailsList = searchAssociateCampaignRewardDetailsOutput
                .getCampaignProgressDetailsList();

        // A missing campaign list is treated like an empty one: only the order and bounty rows
        // remain, and the reward list stays empty.
        if (campaignProgressDetailsList != null) {
            for (CampaignProgressDetails campaignProgressDetails : campaignProgressDetailsList) {
                String campaignName = campaignProgressDetails.getCampaignName();
                BigDecimal campaignCommissionEarned = campaignProgressDetails.getCommissionsEarned();

                // A campaign's commission may be null and is then skipped; its reward points are
                // still checked separately below, so a campaign can add a reward row without an
                // earnings row.
                if (campaignCommissionEarned != null && campaignCommissionEarned.compareTo(BigDecimal.ZERO) != 0) {
                    campaignCommissionEarned = campaignCommissionEarned.setScale(2,
                            BigDecimal.ROUND_HALF_EVEN);
                    earningBreakupDetailsList.add(new EarningBreakupDetails(campaignName,
                            campaignCommissionEarned));
                    totalEarningsAmount = totalEarningsAmount.add(campaignCommissionEarned);
                }

                long rewardPointsEarned = campaignProgressDetails.getRewardPointsEarned();
                if (rewardPointsEarned != 0) {
                    rewardBreakupDetailsList.add(new RewardBreakupDetails(campaignName,
                            rewardPointsEarned));
                    totalRewardPoints += rewardPointsEarned;
                }
            }
        }
        RewardsAndEarningDetails rewardsAndEarningDetails = RewardsAndEarningDetails.builder().
                totalRewardPoints(totalRewardPoints)
                .totalEarnings(totalEarningsAmount)
                .rewardBreakupDetailsList(rewardBreakupDetailsList)
                .earningBreakupDetailsList(earningBreakupDetailsList)
                .build();
        return rewardsAndEarningDetails;
    }

    /**
     * Asks for the ten best-ranked stores of the selected month. Calendar.MONTH is zero-based, so
     * one is added: a period in March has MONTH 2 and sends aggregationValue 3.
     */
    private void getTopPerformedStores() {
        GetTopStoresRequest getTopStoresRequest = GetTopStoresRequest.builder()
                .year(selectedPeriod.get(Calendar.YEAR))
                .aggregationType("MONTH")
                .aggregationValue(selectedPeriod.get(Calendar.MONTH) + 1)
                .maxRank(10)
                .build();
        getApplicationContext().getUdaanAgent().getTopStoreDetails(this, this, getTopStoresRequest);
    }

    /**
     * Fills the activities tab. A non-success status is logged and thrown, and the catch in
     * onTaskExecuted shows the toast and error layout, so this layout stays hidden.
     */
    private void handleCampaignActivitiesResponse(TaskResult operationResult)
            throws Exception {
        final StatusCode statusCode = operationResult.getStatusCode();

        if (!StatusCode.SUCCESS.equals(statusCode)) {
            String errorMsg = String.format("Exception while getting campaign list for the associate due to status code : %s", statusCode);
            LogUtils.e(TAG, errorMsg);
            throw new Exception(errorMsg);
        }
        GetCampaignActivitiesResponse getCampaignActivitiesResponse = (GetCampaignActivitiesResponse) operationResult.getData();
        List<IncentiveCampaign> incentiveCampaigns = getCampaignActivitiesResponse.getIncentiveCampaigns();
        // The adapter is cleared before the empty check so that entries from the previous period
        // never remain beside the "none found" message.
        campaignActivityAdapter.clear();
        if (incentiveCampaigns == null || incentiveCampaigns.size() == 0) {
            noCampaignFoundMessage.setVisibility(View.VISIBLE);
            // In future mode no month is named, because the request spans every month from the
            // start date onward; otherwise the message names the selected month and year.
            String message = isFuturePeriodSelected ? ResUtils.getString(R.string.no_future_campaign_found_message) :
                    String.format(getResources().getString(R.string.no_campaign_found_message),
                            ResUtils.getString(RewardsConstants.MONTH_NAMES[selectedMonth]),
                            selectedYear);
            noCampaignFoundMessage.setText(message);
        } else {
            noCampaignFoundMessage.setVisibility(View.GONE);
            campaignActivityAdapter.addAll(incentiveCampaigns);
        }
        if (isFuturePeriodSelected) {
            showingFutureCampaignMessage.setVisibility(View.VISIBLE);
        } else {
            showingFutureCampaignMessage.setVisibility(View.GONE);
        }
        // The adapter learns the mode before notifyDataSetChanged, so rows drawn after the refresh
        // already see the flag.
        campaignActivityAdapter.setFuturePeriodSelected(isFuturePeriodSelected);
        campaignActivityAdapter.notifyDataSetChanged();
        associateCampaignListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the my-earnings tab. The campaign reward output and its tier details are used without
     * null checks. Rank, tier and progress are drawn first, then the two breakup lists, then the
     * campaign progress list, and the layout is made visible last.
     */
    private void handleEarningsAndRewardsResponse(TaskResult operationResult)
            throws Exception {
        final StatusCode statusCode = operationResult.getStatusCode();

        if (!StatusCode.SUCCESS.equals(statusCode)) {
            String errorMsg = String.format("Exception while getting earnings and commissionEarned the associate due to status code : %s", statusCode);
            LogUtils.e(TAG, errorMsg);
            throw new Exception(errorMsg);
        }
        GetAssociateEarningAndRewardsResponse getAssociateEarningAndRewardsResponse =
                (GetAssociateEarningAndRewardsResponse) operationResult.getData();
        SearchAssociateRankOutput searchAssociateRankOutput =
                getAssociateEarningAndRewardsResponse.getSearchAssociateRankOutput();
        SearchAssociateCampaignRewardDetailsOutput searchAssociateCampaignRewardDetailsOutput =
                getAssociateEarningAndRewardsResponse.getSearchAssociateCampaignRewardDetailsOutput();
        TierDetails tierDetails = searchAssociateCampaignRewardDetailsOutput.getTierDetails();
        RewardsAndEarningDetails rewardsAndEarningDetails = getRewardsAndEarningDetails(getAssociateEarningAndRewardsResponse);
        showRankAndTierDetails(searchAssociateRankOutput, tierDetails);
        showRewardAndEarningBreakupLists(rewardsAndEarningDetails);
        showCampaignProgressActivityList(searchAssociateCampaignRewardDetailsOutput);
        // The points total shown here comes from the tier details, not from the per-campaign sum
        // built in getRewardsAndEarningDetails.
        totalRewardPoints.setText(String.valueOf(tierDetails.getRewardPointsEarned()).concat(" pts"));
        BigDecimal totalEarnings = rewardsAndEarningDetails.getTotalEarnings();
        // Re-rounded to two places half-even so the text always shows two decimals, for example
        // 150.5 is shown as 150.50.
        totalEarnings = totalEarnings.setScale(2, BigDecimal.ROUND_HALF_EVEN);
        this.totalEarnings.setText(ResUtils.getString(R.string.india_currency_symbol).concat(totalEarnings.toString()));
        this.totalEarnings.setText(String.format(ResUtils.getString(R.string.commission_earned_format), totalEarnings.toString()));
        associateEarningsAndRewardsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the top-stores tab. The list arrives untyped and is sorted in place with
     * TopPerformedAssociateComparator before it reaches the adapter. When the list is empty, the
     * column header is hidden and a month-specific message takes its place.
     */
    private void handleTopPerformedAssociatesResponse(TaskResult operationResult) throws Exception {
        final StatusCode statusCode = operationResult.getStatusCode();

        if (!StatusCode.SUCCESS.equals(statusCode)) {
            String errorMsg = String.format("Exception while getting top performed associates list due to status code : %s", statusCode);
            LogUtils.e(TAG, errorMsg);
            throw new Exception(errorMsg);
        }
        GetTopStoresResponse getTopStoresResponse = (GetTopStoresResponse) operationResult.getData();
        List topPerformedAssociates =
                getTopStoresResponse.getTopPerformedAssociateList();
        topPerformedAssociateAdapter.clear();
        if (topPerformedAssociates == null || topPerformedAssociates.size() == 0) {
            topPerformedPageHeader.setVisibility(View.GONE);
            noTopPerformedAssociateFoundMessage.setVisibility(View.VISIBLE);
            noTopPerformedAssociateFoundMessage.setText(String.format(getResources().getString(
                    R.string.no_top_performed_associate_found_message),
                    ResUtils.getString(RewardsConstants.MONTH_NAMES[selectedMonth]), selectedYear));
        } else {
            Collections.sort(topPerformedAssociates, new TopPerformedAssociateComparator());
            // The associate tag from the reply is handed to the adapter before the rows are added.
            topPerformedAssociateAdapter.setAssociateTag(getTopStoresResponse.getAssociateTag());
            topPerformedAssociateAdapter.addAll(topPerformedAssociates);
            topPerformedPageHeader.setVisibility(View.VISIBLE);
            noTopPerformedAssociateFoundMessage.setVisibility(View.GONE);
        }
        topPerformedAssociateAdapter.notifyDataSetChanged();
        // The store-type line is set whether or not any stores came back, so it always reflects
        // the latest reply.
        topPerformedStoreTypeMessage.setText(String.format(getResources().getString(
                R.string.top_performed_store_type_message), getTopStoresResponse.getStoreType()));
        topPerformedAssociateListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the four result areas while a request is pending, so nothing from the previous period
     * or tab stays on screen. Each handler shows only its own layout again, and onTaskExecuted
     * shows the error layout on failure.
     */
    private void hideAllLayouts() {
        topPerformedAssociateListLayout.setVisibility(View.GONE);
        associateCampaignListLayout.setVisibility(View.GONE);
        associateEarningsAndRewardsLayout.setVisibility(View.GONE);
        errorDetailsLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after the rewards layout has been inflated into the container, since every lookup
     * here searches the activity's views. Each adapter starts with an empty list that the handlers
     * later clear and refill. The arrows and the future text share this activity as click
     * listener, and onClick tells them apart by view id.
     */
    private void initializeViews() {
        monthAndYearView = (TextView) findViewById(R.id.monthAndYear);
        topPerformedAssociatesListView =
                (ListView) findViewById(R.id.top_earned_associates_list_view);
        topPerformedAssociateAdapter = new TopPerformedAssociateAdapter(
                EarningsAndRewardsActivity.this,
                R.layout.top_performed_associate_aggregated_item,
                new ArrayList<>());
        topPerformedAssociatesListView.setAdapter(topPerformedAssociateAdapter);
        campaignActivityAdapter = new CampaignActivityAdapter(
                EarningsAndRewardsActivity.this,
                R.layout.campaign_activity_aggregated_item,
                new ArrayList<IncentiveCampaign>());
        associateCampaignsListView =
                (ListView) findViewById(R.id.associate_campaign_activities_list_view);
        associateCampaignsListView.setAdapter(campaignActivityAdapter);
        earningsBreakupDetailsAdapter = new EarningsBreakupDetailsAdapter(
                EarningsAndRewardsActivity.this,
                R.layout.earning_breakup_aggregated_item,
                new ArrayList<EarningBreakupDetails>());
        earningBreakupListView = (ListView) findViewById(R.id.earning_breakup_list_view);
        earningBreakupListView.setAdapter(earningsBreakupDetailsAdapter);

        rewardsBreakupDetailsAdapter = new RewardsBreakupDetailsAdapter(
                EarningsAndRewardsActivity.this,
                R.layout.rewards_breakup_aggregated_item,
                new ArrayList<RewardBreakupDetails>());
        rewardsBreakupListView = (ListView) findViewById(R.id.rewards_breakup_list_view);
        rewardsBreakupListView.setAdapter(rewardsBreakupDetailsAdapter);

        campaignProgressAdapter = new CampaignProgressAdapter(
                EarningsAndRewardsActivity.this,
                R.layout.campaign_progress_aggregated_item,
                new ArrayList<CampaignProgressDetails>());
        campaignProgressListView = (ListView) findViewById(R.id.campaign_progress_list_view);
        campaignProgressListView.setAdapter(campaignProgressAdapter);

        leftArrowImageView = (ImageView) findViewById(R.id.leftArrowImage);
        leftArrowImageView.setOnClickListener(EarningsAndRewardsActivity.this);

        rightArrowImageView = (ImageView) findViewById(R.id.rightArrowImage);
        rightArrowImageView.setOnClickListener(EarningsAndRewardsActivity.this);
        associateRankLayoutView = findViewById(R.id.associate_rank_layout);
        errorDetailsLayout = findViewById(R.id.error_details_layout);
        categoryLayoutView = findViewById(R.id.category_layout);
        rewardProgressLayoutView = findViewById(R.id.reward_progress_layout);
        topPerformedPageHeader = findViewById(R.id.top_performed_page_header);
        totalEarnings = (TextView) findViewById(R.id.total_earnings);
        totalRewardPoints = (TextView) findViewById(R.id.total_reward_points);
        category = (TextView) findViewById(R.id.category);
        pointsRequiredForNextCategory = (TextView) findViewById(R.id.points_required_for_next_category);
        nextCategory = (TextView) findViewById(R.id.next_category);
        rewardsCompletionProgressBar = (ProgressBar) findViewById(R.id.rewards_completion_progress_bar);
        associateRank = (TextView) findViewById(R.id.associate_rank);
        nextCategoryRequirementView = findViewById(R.id.next_category_requirement_view);
        topCategoryView = findViewById(R.id.top_category_view);
        earningBreakupLayoutView = findViewById(R.id.earning_breakup_layout);
        rewardsBreakupLayoutView = findViewById(R.id.rewards_breakup_layout);
        showOrHideEarningMessage = (TextView) findViewById(R.id.show_hide_earning_message);
        showOrHideRewardsMessage = (TextView) findViewById(R.id.show_hide_rewards_message);
        noCampaignProgressFoundMessage = (TextView) findViewById(R.id.no_campaign_progress_found_message);
        noCampaignFoundMessage = (TextView) findViewById(R.id.no_campaign_found_message);
        noEarningsFoundMessage = (TextView) findViewById(R.id.no_earnings_found_message);
        noRewardsFoundMessage = (TextView) findViewById(R.id.no_rewards_found_message);
        noTopPerformedAssociateFoundMessage = (TextView) findViewById(R.id.no_top_performed_associates_found_message);
        topPerformedStoreTypeMessage = (TextView) findViewById(R.id.top_performed_associates_store_type_message);
        futureSelectionTextView = (TextView) findViewById(R.id.future_selection_text);
        futureSelectionTextView.setOnClickListener(EarningsAndRewardsActivity.this);
        showingFutureCampaignMessage = (TextView) findViewById(R.id.showing_future_campaign_message);
        categoryLogo = (ImageView) findViewById(R.id.category_logo);
        topPerformedAssociateListLayout = findViewById(R.id.top_performed_associates_list_layout);
        associateCampaignListLayout = findViewById(R.id.associate_campaign_activities_layout);
        associateEarningsAndRewardsLayout = findViewById(R.id.associate_rewards_earnings_layout);

        // setup() is required before tabs can be added to a TabHost found through findViewById.
        // The change listener is registered before the three tabs are added, so tab events from
        // then on reach onTabChanged.
        tabHost = (TabHost) findViewById(R.id.earnings_and_rewards_tab_host);
        tabHost.setup();
        tabHost.setOnTabChangedListener(EarningsAndRewardsActivity.this);
        addTabToTabHost(MY_EARNINGS_TAB_TAG, ResUtils.getString(R.string.earnings_page_my_earnings_tab_header));
        addTabToTabHost(TOP_STORES_TAB_TAG, ResUtils.getString(R.string.earnings_page_top_stores_tab_header));
        addTabToTabHost(ACTIVITIES_TAB_TAG, ResUtils.getString(R.string.earnings_page_activities_tab_header));
    }

    /**
     * Shows the campaign progress rows from the earnings reply, or a month-specific message when
     * the list is null or empty. In the empty case the cleared adapter leaves the list with no
     * rows.
     */
    private void showCampaignProgressActivityList(final SearchAssociateCampaignRewardDetailsOutput searchAssociateCampaignRewardDetailsOutput) {
        List<CampaignProgressDetails> campaignProgressDetailsList =
                searchAssociateCampaignRewardDetailsOutput.getCampaignProgressDetailsList();
        campaignProgressAdapter.clear();
        if (campaignProgressDetailsList == null || campaignProgressDetailsList.size() == 0) {
            noCampaignProgressFoundMessage.setVisibility(View.VISIBLE);
            noCampaignProgressFoundMessage.setText(String.format(getResources().getString(
                    R.string.no_campaign_progress_found_message),
                    ResUtils.getString(RewardsConstants.MONTH_NAMES[selectedMonth]), selectedYear));
        } else {
            noCampaignProgressFoundMessage.setVisibility(View.GONE);
            campaignProgressListView.setVisibility(View.VISIBLE);
            campaignProgressAdapter.addAll(campaignProgressDetailsList);
        }
        campaignProgressAdapter.notifyDataSetChanged();
    }

    /**
     * Opens a full-screen dialog with a transparent background that shows a subject and a text.
     * Null, empty or whitespace-only text is replaced by the no-terms message in red. The close
     * button dismisses the dialog held in the field.
     */
    private void showInformationDialog(final String subject, final String content) {
        termsAndConditionsDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_NoActionBar);
        termsAndConditionsDialog.setContentView(R.layout.terms_and_condition);
        termsAndConditionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(IntentDefs.transparentCode));
        TextView close = (TextView) termsAndConditionsDialog.findViewById(R.id.termsAndCondition_close);
        TextView subjectView = (TextView) termsAndConditionsDialog.findViewById(R.id.termsAndCondition_subject);
        TextView contentView = (TextView) termsAndConditionsDialog.findViewById(R.id.termsAndCondition_content);

        subjectView.setText(subject);
        if (content == null || content.trim().length() == 0) {
            contentView.setText(ResUtils.getString(R.string.no_terms_and_conditions_message));
            contentView.setTextColor(Color.RED);
        } else {
            contentView.setText(content);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                termsAndConditionsDialog.dismiss();
            }
        });
        termsAndConditionsDialog.show();
    }

    /**
     * Draws rank, tier badge and next-tier progress. The rank row appears only when the rank
     * output exists and reports that the associate was found. The tier is matched without regard
     * to case: "gold" or "Gold" both pick the gold badge and display "GOLD".
     */
    private void showRankAndTierDetails(final SearchAssociateRankOutput searchAssociateRankOutput, final TierDetails tierDetails) {
        if (searchAssociateRankOutput != null && searchAssociateRankOutput.isAssociateDetailsFound()) {
            associateRankLayoutView.setVisibility(View.VISIBLE);
            associateRank.setText(Integer.toString(searchAssociateRankOutput.getRank()));
        } else {
            associateRankLayoutView.setVisibility(View.GONE);
        }

        if (tierDetails.getCurrentTier() == null) {
            categoryLayoutView.setVisibility(View.GONE);
        } else {
            categoryLayoutView.setVisibility(View.VISIBLE);
            int tierLogoResourceId = 0;
            switch (tierDetails.getCurrentTier().toUpperCase()) {
                case "BRONZE":
                    tierLogoResourceId = R.drawable.award_bronze;
                    break;
                case "SILVER":
                    tierLogoResourceId = R.drawable.award_silver;
                    break;
                case "GOLD":
                    tierLogoResourceId = R.drawable.award_gold;
                    break;
            }
            categoryLogo.setImageDrawable(getResources().getDrawable(tierLogoResourceId));
            category.setText(tierDetails.getCurrentTier().toUpperCase());
        }

        // The progress section is shown only while the selected month is the current month in IST;
        // for any past month it stays hidden. A null next tier means the associate is at the top,
        // so the top-category view replaces the points-needed line.
        Calendar istCalendar = Calendar.getInstance(TimeZone.getTimeZone("IST"));
        if (selectedYear == istCalendar.get(Calendar.YEAR)
                && selectedMonth == istCalendar.get(Calendar.MONTH)) {
            rewardProgressLayoutView.setVisibility(View.VISIBLE);
            if (tierDetails.getNextTier() == null) {
                topCategoryView.setVisibility(View.VISIBLE);
                nextCategoryRequirementView.setVisibility(View.GONE);
            } else {
                topCategoryView.setVisibility(View.GONE);
                nextCategoryRequirementView.setVisibility(View.VISIBLE);
                pointsRequiredForNextCategory.setText(String.valueOf(tierDetails.getRewardPointsRequiredForNextTier()).concat(" pts "));
                nextCategory.setText(SINGLE_SPACED_STRING.concat(tierDetails.getNextTier()));
            }
            rewardsCompletionProgressBar.setVisibility(View.VISIBLE);
            // The percentage is cut to a whole number, not rounded: 67.9 fills the bar to 67.
            rewardsCompletionProgressBar.setProgress(tierDetails.getNextRewardProgressPercentage().intValue());
        } else {
            rewardProgressLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Refills the reward and earning breakup adapters from the computed details. Each list is
     * cleared first and then either filled or replaced by a month-specific message, so a month
     * with no earnings shows the message rather than last month's rows.
     */
    private void showRewardAndEarningBreakupLists(final RewardsAndEarningDetails rewardsAndEarningDetails) {
        List<RewardBreakupDetails> rewardBreakupDetailsList = rewardsAndEarningDetails.getRewardBreakupDetailsList();
        rewardsBreakupDetailsAdapter.clear();
        if (rewardBreakupDetailsList == null || rewardBreakupDetailsList.size() == 0) {
            noRewardsFoundMessage.setVisibility(View.VISIBLE);
            noRewardsFoundMessage.setText(String.format(getResources().getString(
                    R.string.no_earnings_found_message),
                    ResUtils.getString(RewardsConstants.MONTH_NAMES[selectedMonth]), selectedYear));
        } else {
            noRewardsFoundMessage.setVisibility(View.GONE);
            rewardsBreakupDetailsAdapter.addAll(rewardBreakupDetailsList);
        }
        rewardsBreakupDetailsAdapter.notifyDataSetChanged();

        List<EarningBreakupDetails> earningBreakupDetailsList = rewardsAndEarningDetails.getEarningBreakupDetailsList();
        earningsBreakupDetailsAdapter.clear();
        if (earningBreakupDetailsList == null || earningBreakupDetailsList.size() == 0) {
            noEarningsFoundMessage.setVisibility(View.VISIBLE);
            noEarningsFoundMessage.setText(String.format(getResources().getString(
                    R.string.no_earnings_found_message),
                    ResUtils.getString(RewardsConstants.MONTH_NAMES[selectedMonth]), selectedYear));
        } else {
            noEarningsFoundMessage.setVisibility(View.GONE);
            earningsBreakupDetailsAdapter.addAll(earningBreakupDetailsList);
        }
        earningsBreakupDetailsAdapter.notifyDataSetChanged();
    }

    /**
     * Copies month and year out of selectedPeriod, sets the label, and sets which navigation
     * controls can be used. Example: the current IST month is March and the future option is
     * tapped. selectedPeriod is April and is not the current month, so the later branch hides the
     * right arrow and the future text. Only the left arrow remains, and it leads back to March
     * with future mode off.
     */
    private void updateMonthAndYearView() {
        selectedMonth = selectedPeriod.get(Calendar.MONTH);
        selectedYear = selectedPeriod.get(Calendar.YEAR);
        String monthAndYearString = ResUtils.getString(RewardsConstants.MONTH_NAMES[selectedMonth])
                .concat(SINGLE_SPACED_STRING).concat(Integer.toString(selectedYear));

        if (isFuturePeriodSelected) {
            monthAndYearView.setText(getResources().getString(R.string.future_activities_text));
            rightArrowImageView.setVisibility(View.VISIBLE);
            futureSelectionTextView.setVisibility(View.GONE);
        } else {
            monthAndYearView.setText(monthAndYearString);
        }

        // In the current month the right arrow is made INVISIBLE, not GONE, so it still keeps its
        // place in the row; browsing forward then is possible only through the future option on
        // the tabs that allow it.
        Calendar istCalendar = Calendar.getInstance(TimeZone.getTimeZone("IST"));
        if (selectedPeriod.get(Calendar.YEAR) == istCalendar.get(Calendar.YEAR)
                && selectedPeriod.get(Calendar.MONTH) == istCalendar.get(Calendar.MONTH)) {
            rightArrowImageView.setVisibility(View.INVISIBLE);
            if (TABS_ENABLED_FOR_FUTURE_PERIOD.contains(selectedTab)) {
                futureSelectionTextView.setVisibility(View.VISIBLE);
            } else {
                futureSelectionTextView.setVisibility(View.GONE);
            }
        } else {
            if (isFuturePeriodSelected) {
                rightArrowImageView.setVisibility(View.GONE);
            } else {
                rightArrowImageView.setVisibility(View.VISIBLE);
            }
            futureSelectionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Public and taking a View, the signature Android needs for a click handler declared in a
     * layout; it opens the dialog that explains how earnings are calculated.
     */
    public void earningInfoClicked(View v) {
        showInformationDialog(
                getResources().getString(R.string.how_are_earnings_calculated),
                getResources().getString(R.string.earnings_calculation_info));
    }

    /**
     * Future mode is cleared first, so any tap except the future option leaves it; a left tap from
     * future mode steps back to the current month. For any other view id the period stays as it is
     * and the current tab is just reloaded.
     */
    @Override
    public void onClick(View currentView) {
        isFuturePeriodSelected = false;

        if (rightArrowImageView.getId() == currentView.getId()) {
            selectedPeriod.add(Calendar.MONTH, 1);
        } else if (leftArrowImageView.getId() == currentView.getId()) {
            selectedPeriod.add(Calendar.MONTH, -1);
        } else if (futureSelectionTextView.getId() == currentView.getId()) {
            isFuturePeriodSelected = true;
            selectedPeriod.add(Calendar.MONTH, 1);
        }
        // The label is updated before the request because the handlers read selectedMonth and
        // selectedYear for their messages; the counter is raised before the request so that its
        // reply is counted.
        updateMonthAndYearView();
        pendingRequestCount++;
        hideAllLayouts();
        showProgressDialog();

        switch (selectedTab) {
            case MY_EARNINGS_TAB_TAG:
                getAssociateRewardsEarnings();
                break;
            case TOP_STORES_TAB_TAG:
                getTopPerformedStores();
                break;
            case ACTIVITIES_TAB_TAG:
                getAssociateActivity();
                break;
        }
    }

    /**
     * Inflates the rewards layout into the home_container view, which is looked up only after the
     * superclass has run, then wires all views and tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout activityLayout = (FrameLayout) findViewById(R.id.home_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        View child = inflater.inflate(R.layout.activity_associate_rewards, null);
        activityLayout.addView(child);
        initializeViews();
    }

    /**
     * The header text view may be absent, so the title is set only when it is found; the
     * superclass result is returned unchanged.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView header = (TextView) findViewById(R.id.header_text);
        if (header != null) {
            header.setText(getResources().getString(R.string.rewards_page_header));
        }

        return result;
    }

    /**
     * Selects the first tab each time the activity resumes, so it returns to my earnings.
     */
    @Override
    public void onResume() {
        super.onResume();
        tabHost.setCurrentTab(0);
    }

    /**
     * Every tab switch starts over at the current month in IST with future mode off, then follows
     * the same refresh order as onClick: label, counter, hidden layouts, progress dialog, request.
     */
    @Override
    public void onTabChanged(String tabId) {
        this.isFuturePeriodSelected = false;
        this.selectedTab = tabId;
        selectedPeriod = Calendar.getInstance(TimeZone.getTimeZone("IST"));
        updateMonthAndYearView();
        pendingRequestCount++;
        hideAllLayouts();
        showProgressDialog();

        switch (tabId) {
            case MY_EARNINGS_TAB_TAG:
                getAssociateRewardsEarnings();
                break;
            case TOP_STORES_TAB_TAG:
                getTopPerformedStores();
                break;
            case ACTIVITIES_TAB_TAG:
                getAssociateActivity();
                break;
        }
    }

    /**
     * Receives every reply from the udaan agent. The operation is cast to ServiceOperation before
     * anything else; a failed cast, like any handler exception, lands in the catch below.
     */
    @Override
    public void onTaskExecuted(TaskResult operationResult) {
        String operation = operationResult.getOperation().toString();
        try {
            LogUtils.e(TAG, String.format("Async task operation = %s, statusCode = %s", operation, operationResult.getStatusCode()));
            ServiceOperation serviceOperation = (ServiceOperation) operationResult.getOperation();
            // A newer request is still pending, so this reply is out of date and is dropped.
            pendingRequestCount = Math.max(0, pendingRequestCount - 1);
            if (pendingRequestCount > 0) {
                return;
            }
            // The progress dialog is hidden only once no request remains pending, so it stays up
            // through a series of fast taps until the last reply.
            hideProgressDialog();
            switch (serviceOperation) {
                case GET_CAMPAIGN_ACTIVITIES:
                    handleCampaignActivitiesResponse(operationResult);
                    break;
                case GET_TOP_STORES:
                    handleTopPerformedAssociatesResponse(operationResult);
                    break;
                case GET_EARNINGS_AND_REWARDS_ACTIVITIES:
                    handleEarningsAndRewardsResponse(operationResult);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            String errorMsg = String.format("Exception while handling response for the operation: %s . Exception: %s", operation, e.getMessage());
            LogUtils.e(TAG, errorMsg, e);
            ToastUtils.showFailureToast(getResources().getString(R.string.error_msg));
            errorDetailsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the dialog that explains how reward points are calculated.
     */
    public void rewardsInfoClicked(View v) {
        showInformationDialog(
                getResources().getString(R.string.how_are_points_calculated),
                getResources().getString(R.string.points_calculation_info));
    }

    /**
     * Flips the earnings panel and its show/hide text. When the tap comes from the user (non-null
     * view) and both panels end up open, the rewards panel is closed. That call passes null, which
     * stops it from toggling back.
     */
    public void showOrHideEarningBreakup(View currentView) {
        isShowingEarningBreakup = !isShowingEarningBreakup;
        if (isShowingEarningBreakup) {
            earningBreakupLayoutView.setVisibility(View.VISIBLE);
            showOrHideEarningMessage.setText(getResources().getString(R.string.hide_details_message));
        } else {
            earningBreakupLayoutView.setVisibility(View.GONE);
            showOrHideEarningMessage.setText(getResources().getString(R.string.show_details_message));
        }

        if (currentView != null && isShowingEarningBreakup && isShowingRewardsBreakup) {
            showOrHideRewardsBreakup(null);
        }
    }

    /**
     * Mirror of showOrHideEarningBreakup. Example: earnings is open and the user taps rewards;
     * rewards becomes open and both flags are true. showOrHideEarningBreakup(null) closes earnings
     * and, with a null view, does not touch rewards again.
     */
    public void showOrHideRewardsBreakup(View currentView) {
        isShowingRewardsBreakup = !isShowingRewardsBreakup;
        if (isShowingRewardsBreakup) {
            rewardsBreakupLayoutView.setVisibility(View.VISIBLE);
            showOrHideRewardsMessage.setText(getResources().getString(R.string.hide_details_message));
        } else {
            rewardsBreakupLayoutView.setVisibility(View.GONE);
            showOrHideRewardsMessage.setText(getResources().getString(R.string.show_details_message));
        }

        if (currentView != null && isShowingRewardsBreakup && isShowingEarningBreakup) {
            showOrHideEarningBreakup(null);
        }
    }

    /**
     * The terms text is read from the tapped view's tag, so the view must be a TextView whose tag
     * is a String; a null or blank tag brings up the dialog's no-terms message.
     */
    public void termsAndConditionsClicked(View v) {
        String termsAndConditions = (String) ((TextView) v).getTag();
        showInformationDialog(getResources().getString(R.string.terms_and_conditions), termsAndConditions);
    }

}
