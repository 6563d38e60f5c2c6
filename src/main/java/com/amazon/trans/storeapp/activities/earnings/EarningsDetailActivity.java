package com.amazon.trans.storeapp.activities.earnings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.activities.DrawerActionFragmentActivity;
import com.amazon.trans.storeapp.adapters.EarningsDetailFragmentPagerAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.EarningStatus;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.EarningDetail;
import com.amazon.trans.storeapp.dao.entities.PaymentType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.EarningsDetailFragment;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.InvoiceStatus;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.Advice;
import com.amazon.trans.storeapp.service.facade.model.DateRange;
import com.amazon.trans.storeapp.service.facade.model.Incentive;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The <code>EarningsDetailActivity</code> class displays the user's earnings
 * details of the selected payment advice in a view pager.
 */
public class EarningsDetailActivity extends DrawerActionFragmentActivity implements AsyncTaskListener, EarningsDetailFragment.OnFragmentInteractionListener {
    /**
     * Used as the log tag and as the source name for every metrics counter recorded here.
     */
    private static final String TAG = EarningsDetailActivity.class.getSimpleName();

    private final List<EarningDetail> earningList = new ArrayList<>();
    private String actionSource;
    private Advice advice;
    private DateRange selectedMonthDateRange;
    private String selectedMonthDateRangeString;
    private FrameLayout frameLayout;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    /**
     * Replaced by each accept or dispute click, so a response always updates the callback from the
     * most recent click. If it is still null when a response arrives, the handler throws, and its
     * catch block records the failure.
     */
    private EarningsDetailFragment.UpdateCallback updateCallback;
    private boolean lastMonthRequest;
    /**
     * Set when a request is sent, not when it succeeds. onBackPressed reports it to the caller.
     */
    private boolean earningsActionPerformed = false;

    /**
     * Checks whether this is a last month's request whose advice invoice
     * status is still DRAFT.
     *
     * @return true, if the invoice is pending
     */
    private boolean isInvoicePendingForLastMonth() {
        // If advice is null, this returns false, so a last-month request without advice never
        // counts as pending.
        return lastMonthRequest
                && advice != null
                && InvoiceStatus.DRAFT.getValue().equals(advice.getInvoiceStatus());
    }

    /**
     * Sends the approval request for the given earning. The response is
     * handled in {@link #onTaskExecutedApprovePaymentAdvice(TaskResult)}.
     *
     * @param earning
     *            the earning that needs to be approved
     */
    private void approveEarning(EarningDetail earning) {
        getApplicationContext().getFacadeAgent().approvePaymentAdvice(
                this, this, R.string.dialog_payment_approval_waiting,
                earning.getId());
    }

    /**
     * Submits a dispute according to the data returned to
     * {@link #onActivityResult(int, int, Intent)}.
     *
     * @param disputeParams
     *            the dispute params
     */
    private void disputeEarning(DisputeParams disputeParams) {
        getApplicationContext().getFacadeAgent().disputePaymentAdvice(
                this, this, R.string.dialog_payment_dispute_waiting, disputeParams);
    }

    /**
     * Inits the UI Components i.e. View Pager
     */
    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.home_container);
        inflater = LayoutInflater.from(this);

        // Set the padding of the drawer to be equal to the height of action bar
        ListView mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setPadding(0, (int) ResUtils.getDimen(R.dimen.bar_height), 0, 0);
        // The pager layout must be in the activity before the findViewById calls below, or they
        // cannot find the pager or its tab strip.
        final View view = inflater.inflate(R.layout.earnings_view_pager_layout, null);
        if (frameLayout != null) {
            frameLayout.addView(view);
        }
        viewPager = (ViewPager) findViewById(R.id.earnings_view_pager);
        setPagerTabStripColor();
    }

    /**
     * Handles the response from the onTaskExecuted() function when the task
     * executed was approvePaymentAdvice. This will analyze
     * the TaskResult and determine whether the approved state should be set or
     * the state reset to the initial state before approving.
     *
     * @param taskResult
     *            the task result as built from the approveEarning() method
     */
    private void onTaskExecutedApprovePaymentAdvice(TaskResult taskResult) {
        // Created before the try so that both the normal path and the catch path record the same
        // event, each with its own result_code.
        AnalyticsEvent event = MobileAnalyticsHelper.createEventWithActionSource("approve_payment_advice", actionSource);

        try {
            // The extras must be a JSONObject with an "earningId" key. A missing key throws, so
            // the catch records a failure and the fragment view is not updated.
            JSONObject result = (JSONObject) taskResult.getExtras();
            event.addAttribute("earnings_id", result.getString("earningId"));
            if (taskResult.getStatusCode() == StatusCode.SUCCESS) {
                event.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                Metrics.recordCounter(TAG, "ApprovePaymentAdviceSuccess",
                        Priority.NORMAL);
                // Update the view to reflect that the user has accepted the payment.
                updateCallback.updateSuccess(result.getString("earningId"), EarningStatus.APPROVED);
            } else {
                event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                Metrics.recordCounter(TAG, "ApprovePaymentAdviceFailed",
                        Priority.NORMAL);
                // Update the view to reflect that the approve operation has failed.
                updateCallback.updateFail(result.getString("earningId"));
            }
            MobileAnalyticsHelper.recordEvent(event);
        } catch (Exception e) {
            event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
            // Records only the lowercased exception class name, not the message.
            event.addAttribute("result_message", e.getClass().getSimpleName().toLowerCase());
            MobileAnalyticsHelper.recordEvent(event);
            Metrics.recordCounter(TAG,
                    "ApprovePaymentAdviceException_"
                            + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Failed to approve earnings.", e);
        }
    }

    /**
     * Handles the response from the onTaskExecuted() method in case of
     * the disputePaymentAdvice operation. This will analyze the TaskResult and
     * determine whether the disputed state should be set or the state reset to
     * the initial state before disputing.
     *
     * @param taskResult
     *            the task result as built from the disputePaymentAdvice() method
     */
    private void onTaskExecutedDisputePaymentAdvice(TaskResult taskResult) {
        // Created before the try so that both paths record the same event, each with its own
        // result_code.
        AnalyticsEvent event = MobileAnalyticsHelper.createEventWithActionSource("dispute_payment_advice", actionSource);

        try {
            // As with approval, a missing "earningId" sends the flow to the catch block, and the
            // view is left unchanged.
            JSONObject result = (JSONObject) taskResult.getExtras();
            event.addAttribute("earnings_id", result.getString("earningId"));
            if (taskResult.getStatusCode() == StatusCode.SUCCESS) {
                event.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                Metrics.recordCounter(TAG, "DisputePaymentAdviceSuccess",
                        Priority.NORMAL);
                // Update the view to reflect that the user has disputed the payment.
                updateCallback.updateSuccess(result.getString("earningId"), EarningStatus.DISPUTED);
            } else {
                event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                Metrics.recordCounter(TAG, "DisputePaymentAdviceFailed",
                        Priority.NORMAL);
                // Update the view to reflect that the dispute operation has failed.
                updateCallback.updateFail(result.getString("earningId"));
            }
            MobileAnalyticsHelper.recordEvent(event);
        } catch (Exception e) {
            event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
            event.addAttribute("result_message", e.getClass().getSimpleName().toLowerCase());
            MobileAnalyticsHelper.recordEvent(event);
            Metrics.recordCounter(TAG,
                    "DisputePaymentAdviceException_"
                            + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Failed to dispute earnings.", e);
        }
    }

    /**
     * Parse and set the intent action to be used as action source in analytics events.
     */
    private void parseIntentAction() {
        String action = getIntent().getAction();
        if (action != null) {
            LogUtils.d(TAG, "Visiting EarningsActivity through action = " + action);
            // The intent action becomes the action source on every analytics event. When there is
            // no action, events carry a null source.
            actionSource = action;
        } else {
            actionSource = null;
        }
    }

    /**
     * Reload view. Set the view as viewpager or default earnings view based on
     * advice response data
     */
    private void reloadView() {
        View view;
        // With no advice, the default layout replaces everything in frameLayout, including the
        // pager added in initView.
        if (advice != null) {
            EarningsDetailFragmentPagerAdapter viewPagerAdapter = new EarningsDetailFragmentPagerAdapter(getSupportFragmentManager(),
                    advice, lastMonthRequest, selectedMonthDateRangeString, selectedMonthDateRange);
            viewPager.setAdapter(viewPagerAdapter);
            // Always opens on the first page.
            viewPager.setCurrentItem(0);
        } else {
            view = inflater.inflate(R.layout.earnings_view_pager_default_layout, null);
            if (frameLayout != null) {
                frameLayout.removeAllViews();
                frameLayout.addView(view);
            }
        }
    }

    /**
     * Sets the color of the tabs in page view pager
     */
    private void setPagerTabStripColor() {
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.earnings_pager_header);
        // Only TextView children that exist at this point are recoloured.
        for (int index = 0; index < pagerTabStrip.getChildCount(); ++index) {
            View nextChild = pagerTabStrip.getChildAt(index);
            if (nextChild instanceof TextView) {
                TextView textViewToConvert = (TextView) nextChild;
                textViewToConvert.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            DisputeParams disputeParams = new DisputeParams();
            // Must match the request code passed to startActivityForResult in
            // onClickDisputePayment.
            if (requestCode == RequestCode.REQUEST_DISPUTE_EARNINGS) {
                String earningID = null;
                int delivered = 0;
                int pickUp = 0;
                int CReturns = 0;
                long mpos = 0;
                long peak = 0;
                BigDecimal dsr = BigDecimal.ZERO;
                BigDecimal fdds = BigDecimal.ZERO;
                String reason = null;

                // With no result data, earningID stays null and no dispute is sent.
                if(data!=null) {
                    earningID = data.getStringExtra("earningID");
                    delivered = data.getIntExtra("delivered", 0);
                    pickUp = data.getIntExtra("pickup",0);
                    CReturns = data.getIntExtra("creturns", 0);
                    reason = data.getStringExtra("disputeReason");
                    mpos = data.getLongExtra("mpos",0);
                    peak = data.getLongExtra("peak",0);
                    // getSerializableExtra returns null for an absent extra, so dsr and fdds can
                    // be null here despite their ZERO defaults.
                    dsr = (BigDecimal) data.getSerializableExtra("dsr");
                    fdds = (BigDecimal) data.getSerializableExtra("fdds");
                }
                disputeParams.setEarningID(earningID);
                disputeParams.setDelivered(delivered);
                disputeParams.setPickUp(pickUp);
                disputeParams.setCReturns(CReturns);
                disputeParams.setReason(reason);
                disputeParams.setMpos(mpos);
                disputeParams.setPeak(peak);
                disputeParams.setDsr(dsr);
                disputeParams.setFdds(fdds);

                // A dispute is submitted only when an earning id came back. Only then is the
                // action flag set.
                if (earningID != null) {
                    disputeEarning(disputeParams);
                    earningsActionPerformed = true;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // setResult must run before super.onBackPressed finishes the activity, or the caller never
        // receives the flag.
        if (earningsActionPerformed || isInvoicePendingForLastMonth()) {
            Intent goBack = new Intent();
            goBack.putExtra("EarningsActionPerformed", true);
            setResult(Activity.RESULT_OK, goBack);
        }
        super.onBackPressed();
    }

    /**
     * Handles the user clicking accept payment on a given earning.
     *
     * @param earning      the earning that the accept payment was clicked for
     * @param updateCallback a callback that increases reusability, can be used to update the view
     *                       based on action completed status
     */
    @Override
    public void onClickAcceptPayment(EarningDetail earning, EarningsDetailFragment.UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
        Metrics.recordCounter(TAG, "AcceptPaymentClicked", Priority.NORMAL);
        approveEarning(earning);
        // The flag is set as soon as the request is sent, whatever the server replies.
        earningsActionPerformed = true;
    }

    /**
     * Handles the user clicking on dispute payment. It will trigger activity with a chooser
     * to decide the action causing dispute of a given earning.
     *
     * @param earning        the earning that the dispute payment was clicked for
     * @param updateCallback a callback that increases reusability, can be used to update the view
     *                       based on action completed status
     */
    @Override
    public void onClickDisputePayment(EarningDetail earning, EarningsDetailFragment.UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
        Metrics.recordCounter(TAG, "DisputePaymentClicked", Priority.NORMAL);
        Intent intent = new Intent(this,
                ChooseDisputePaymentTypeActivity.class);
        intent.putExtra("earningID", earning.getId());
        intent.putExtra("pickup", earning.getPickupPackages());
        intent.putExtra("delivered", earning.getDeliveryPackages());
        // Returns are whatever is left after delivered and pickup packages. For example, 50 total,
        // 40 delivered and 6 pickup gives 4. All three counts must be non-null.
        intent.putExtra("creturns", earning.getTotalPackages()
                .intValue() - earning.getDeliveryPackages().intValue() - earning.getPickupPackages().intValue());

        // Each known incentive type fills one extra, and a later incentive of the same type
        // overwrites an earlier one. Types that are not listed are skipped. Absent types leave
        // their extra unset, so onActivityResult falls back to its defaults.
        for (Incentive incentive : earning.getIncentiveMap().values()) {
            String type = incentive.getIncentiveType();
            if (PaymentType.FDDS_INCENTIVE.getType().equals(type)) {
                intent.putExtra("fdds", incentive.getIncentiveMetricValue());
            } else if (PaymentType.DSR_INCENTIVE.getType().equals(type)) {
                intent.putExtra("dsr", incentive.getIncentiveMetricValue());
            } else if (PaymentType.MPOS_INCENTIVE.getType().equals(type)) {
                intent.putExtra("mpos", incentive.getPackageCount());
            } else if(PaymentType.PEAK_INCENTIVE.getType().equals(type))
            {
                intent.putExtra("peak", incentive.getPackageCount());
            }
        }
        // The request code must match the check in onActivityResult.
        startActivityForResult(intent, RequestCode.REQUEST_DISPUTE_EARNINGS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so that a recreated activity does not report an earlier action.
        earningsActionPerformed = false;
        lastMonthRequest = getIntent().getBooleanExtra("isLastMonthRequest", false);
        selectedMonthDateRangeString = getIntent().getStringExtra("SelectedMonthDateRangeString");
        selectedMonthDateRange = (DateRange) getIntent().getSerializableExtra("SelectedMonthDateRange");
        // reloadView shows the default layout when advice is null.
        advice = (new Gson()).fromJson(getIntent().getStringExtra("SelectedAdvice"), Advice.class);
        earningList.clear();
        // Order matters: reloadView uses the viewPager, inflater and frameLayout that initView
        // sets up. actionSource must be set before any task response is handled.
        initView();
        parseIntentAction();
        reloadView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        TextView headerView = (TextView) findViewById(R.id.header_text);
        if (headerView != null) {
            headerView.setText(ResUtils.getString(R.string.fragment_earnings_header));
        }
        return result;
    }

    @Override
    public void onTaskExecuted(TaskResult taskResult) {
        try {
            ServiceOperation operation = (ServiceOperation)
                    taskResult.getOperation();
            // A null result or operation throws here and is only logged. Operations other than
            // approve and dispute are ignored.
            switch (operation) {
                case APPROVE_PAYMENT_ADVICE:
                    onTaskExecutedApprovePaymentAdvice(taskResult);
                    break;

                case DISPUTE_PAYMENT_ADVICE:
                    onTaskExecutedDisputePaymentAdvice(taskResult);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
        }
    }
}
