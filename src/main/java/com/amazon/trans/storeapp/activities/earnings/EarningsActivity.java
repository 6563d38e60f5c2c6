/*
 * Shows the user's payment advices (earnings) in a swipeable pager and lets them approve or
 * dispute one. onCreate starts an asynchronous fetch and builds the pager layout. Service results
 * come back through onTaskExecuted, which picks a handler by operation type. Approve calls the
 * service straight away. Dispute first opens ChooseDisputePaymentTypeActivity, and
 * onActivityResult turns its extras into a DisputeParams request. Fields shared across these steps
 * are paymentAdvices, which feeds the pager; actionSource, which tags analytics events; and
 * updateCallback, through which the approve and dispute outcomes are reported back to the fragment
 * that was clicked.
 */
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
import com.amazon.trans.storeapp.adapters.EarningsFragmentPagerAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.EarningStatus;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.Earning;
import com.amazon.trans.storeapp.dao.entities.PaymentType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.fragments.EarningsFragment;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdviceResponse;
import com.amazon.trans.storeapp.service.facade.model.Incentive;
import com.amazon.trans.storeapp.service.facade.model.PaymentAdvice;
import com.amazon.trans.storeapp.service.facade.model.RateConfig;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts both as the listener for service task results and as the click listener for the earnings
 * fragments in the pager.
 */
public class EarningsActivity extends DrawerActionFragmentActivity implements AsyncTaskListener, EarningsFragment.OnFragmentInteractionListener {

    private static final String TAG = EarningsActivity.class.getSimpleName();
    private final List<Earning> earningList = new ArrayList<Earning>();
    private FrameLayout frameLayout;
    private LayoutInflater inflater;
    /**
     * Action of the launching intent, or null. It is attached to the approve and dispute analytics
     * events.
     */
    private String actionSource;
    private ViewPager viewPager;
    /**
     * Replaced by the fetched list when that list is non-empty, then sorted by start date. Its
     * order is the page order of the pager.
     */
    private List<PaymentAdvice> paymentAdvices = new ArrayList<PaymentAdvice>();
    private Map<String, Map<String, List<RateConfig>>> rateCard = new HashMap<String, Map<String, List<RateConfig>>>();
    /**
     * Only one callback is held: each approve or dispute click overwrites it, and both response
     * handlers report through whichever callback was stored last.
     */
    private EarningsFragment.UpdateCallback updateCallback;

    /**
     * submit disputing earnings
     * 
     * @param disputeParams
     */
    private void disputeEarning(DisputeParams disputeParams) {
        // The outcome is handled in onTaskExecutedDisputePaymentAdvice, which reads the earning id
        // back from the result extras.
        getApplicationContext().getFacadeAgent().disputePaymentAdvice(this, this,
                R.string.dialog_payment_dispute_waiting, disputeParams);
    }

    /**
     * call service to approve the earnings
     * 
     * @param earning
     */
    private void approveEarning(Earning earning) {
        // Only the earning id is sent. The approve handler reads it back as "earningId" from the
        // result's JSON extras to tell the callback which earning changed.
        getApplicationContext().getFacadeAgent().approvePaymentAdvice(this, this,
                R.string.dialog_payment_approval_waiting, earning.getId());
    }

    /**
     * get the earnings list through service
     */
    private void loadEarnings() {
        // The response arrives as GET_PAYMENT_ADVICE and is handled by
        // onTaskExecutedGetPaymentAdvices.
        getApplicationContext().getFacadeAgent().getPaymentAdviceDetails(this, this, R.string.dialog_payment_summary_waiting);
    }

    /**
     * Sets inflater, frameLayout and viewPager, which reloadView uses later. The drawer list is
     * padded by the bar height so its first row sits below the top bar.
     */
    private void initView() {
        frameLayout = (FrameLayout) findViewById(R.id.home_container);
        this.inflater = LayoutInflater.from(this);
        final ListView drawerListView = (ListView) findViewById(R.id.left_drawer);
        int drawerHeight = (int) getResources().getDimension(R.dimen.bar_height);
        drawerListView.setPadding(0, drawerHeight, 0, 0);

        View instructionView = inflater.inflate(R.layout.earnings_view_pager_layout, null);
        if (frameLayout != null) {
            frameLayout.addView(instructionView);
        }
        // Looked up only after the inflated pager layout has been added to the container.
        viewPager = (ViewPager) findViewById(R.id.earnings_view_pager);

        setPagerTabStripColor();
    }

    /**
     * With advices present, a new adapter is built and the last page is selected. After
     * sortEarnings, that page is the latest start date; for example, with 3 advices the current
     * item is 2. With none, the container's contents are replaced by the default layout.
     */
    private void reloadView() {
        if (!CollectionUtils.isEmpty(paymentAdvices)) {
            EarningsFragmentPagerAdapter earningsFragmentPagerAdapter = new EarningsFragmentPagerAdapter(getSupportFragmentManager(),
                    paymentAdvices);
            viewPager.setAdapter(earningsFragmentPagerAdapter);
            viewPager.setCurrentItem(paymentAdvices.size() - 1);
        } else {
            View defaultView = inflater.inflate(R.layout.earnings_view_pager_default_layout, null);
            if (frameLayout != null) {
                frameLayout.removeAllViews();
                frameLayout.addView(defaultView);
            }
        }
    }

    @Override
    public void onClickDisputePayment(Earning earning, EarningsFragment.UpdateCallback updateCallback) {
        // Stored before the dispute screen opens, because the service result arrives only after
        // that screen returns and the request completes.
        this.updateCallback = updateCallback;
        Metrics.recordCounter(TAG, "DisputePaymentClicked", Priority.NORMAL);
        Intent intent = new Intent(this, ChooseDisputePaymentTypeActivity.class);
        intent.putExtra("earningID", earning.getId());
        intent.putExtra("pickup", earning.getPickupPackages());
        intent.putExtra("delivered", earning.getDeliveryPackages());
        intent.putExtra("creturns",
                earning.getTotalPackages().intValue() - earning.getDeliveryPackages().intValue()
                        - earning.getPickupPackages().intValue());
        // fdds and dsr carry the incentive's metric value, while mpos and peak carry its package
        // count. Other incentive types add no extra, and a repeated type overwrites the earlier
        // value.
        for (Incentive incentive : earning.getIncentiveMap().values()) {
            String type = incentive.getIncentiveType();
            if (PaymentType.FDDS_INCENTIVE.getType().equals(type)) {
                intent.putExtra("fdds", incentive.getIncentiveMetricValue());
            } else if (PaymentType.DSR_INCENTIVE.getType().equals(type)) {
                intent.putExtra("dsr", incentive.getIncentiveMetricValue());
            } else if (PaymentType.MPOS_INCENTIVE.getType().equals(type)) {
                intent.putExtra("mpos", incentive.getPackageCount());
            } else if (PaymentType.PEAK_INCENTIVE.getType().equals(type)) {
                intent.putExtra("peak", incentive.getPackageCount());
            }
        }
        // request code for the dispute flow, checked in onActivityResult
        startActivityForResult(intent, RequestCode.REQUEST_DISPUTE_EARNINGS);
    }

    /**
     * approve the earnings
     */
    @Override
    public void onClickAcceptPayment(Earning earning, EarningsFragment.UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
        Metrics.recordCounter(TAG, "AcceptPaymentClicked", Priority.NORMAL);
        approveEarning(earning);
    }

    private void parseIntentAction(){
    	String action = getIntent().getAction();
    	if(action != null)
    	{
    		LogUtils.d(TAG, "Visiting EarningsActivity through action = "+ action);
    		actionSource = action;
    	}
    	else
    		actionSource = null;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		earningList.clear();
		
		loadEarnings();
		initView();
		parseIntentAction();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            DisputeParams disputeParams = new DisputeParams();
            if (requestCode == RequestCode.REQUEST_DISPUTE_EARNINGS) {
                String earningID = null;
                int delivered = 0;
                int pickup = 0;
                int creturns = 0;
                long mpos = 0;
                long peak = 0;
                BigDecimal dsr = BigDecimal.ZERO;
                BigDecimal fdds = BigDecimal.ZERO;
                String reason = null;
                if (data != null) {
                    earningID = data.getStringExtra("earningID");
                    delivered = data.getIntExtra("delivered", 0);
                    pickup = data.getIntExtra("pickup", 0);
                    creturns = data.getIntExtra("creturns", 0);
                    reason = data.getStringExtra("disputeReason");
                    mpos = data.getLongExtra("mpos", 0);
                    peak = data.getLongExtra("peak", 0);
                    dsr = (BigDecimal) data.getSerializableExtra("dsr");
                    fdds = (BigDecimal) data.getSerializableExtra("fdds");
                }
                disputeParams.setEarningID(earningID);
                disputeParams.setDelivered(delivered);
                disputeParams.setPickUp(pickup);
                disputeParams.setCReturns(creturns);
                disputeParams.setReason(reason);
                disputeParams.setMpos(mpos);
                disputeParams.setPeak(peak);
                disputeParams.setDsr(dsr);
                disputeParams.setFdds(fdds);

                // Without an earning id, no dispute request is made and the user gets no response
                // from this method.
                if (earningID != null) {
                    disputeEarning(disputeParams);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The header text is set after the superclass builds the menu. It is skipped when the
        // layout has no header_text view.
        boolean result = super.onCreateOptionsMenu(menu);
        TextView text = (TextView) findViewById(R.id.header_text);
        if (text != null) {
            text.setText(ResUtils.getString(R.string.fragment_earnings_header));
        }
        return result;
    }

    @Override
    public void onTaskExecuted(TaskResult result) {
        try {
            ServiceOperation serviceOperation = (ServiceOperation) result.getOperation();

            switch (serviceOperation) {
            case GET_PAYMENT_ADVICE:
                onTaskExecutedGetPaymentAdvices(result);
                break;
            case APPROVE_PAYMENT_ADVICE:
                onTaskExecutedApprovePaymentAdvice(result);
                break;
            case DISPUTE_PAYMENT_ADVICE:
                onTaskExecutedDisputePaymentAdvice(result);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
        }
    }

    /**
     * handle the result of fetching payment advices
     * 
     * @param result
     */
    @SuppressWarnings("unchecked")
    private void onTaskExecutedGetPaymentAdvices(TaskResult result) {
        try {
            if (result != null && StatusCode.SUCCESS == result.getStatusCode()) {
                GetPaymentAdviceResponse getPaymentAdviceResponse = (GetPaymentAdviceResponse) result.getData();
                // A null response or list throws here, and the catch below logs it without
                // touching the view.
                if (getPaymentAdviceResponse.getPaymentAdviceList().size() > 0) {
                    paymentAdvices = getPaymentAdviceResponse.getPaymentAdviceList();
                    sortEarnings();
                }
                reloadView();
            } else {
                reloadView();
                LogUtils.e(TAG, "Failed to get earnings.");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Exception while while getting earnings.", e);
        }
    }

    /**
     * handle the result of approving payment advice
     * 
     * @param result
     */
    private void onTaskExecutedApprovePaymentAdvice(TaskResult result) {
        AnalyticsEvent event = MobileAnalyticsHelper.createEventWithActionSource("approve_payment_advice", actionSource);

        try {
            // The extras must be a JSONObject with an earningId key. A missing key throws
            // JSONException, which is recorded as a failure and skips the callback.
            JSONObject json = (JSONObject) result.getExtras();
            event.addAttribute("earnings_id", json.getString("earningId"));

            if (result.getStatusCode() == StatusCode.SUCCESS) {
                event.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                Metrics.recordCounter(TAG, "ApprovePaymentAdviceSuccess", Priority.NORMAL);
                // Marks the earning APPROVED through the callback stored by the latest click.
                updateCallback.updateSuccess(json.getString("earningId"), EarningStatus.APPROVED);
            } else {
                event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                Metrics.recordCounter(TAG, "ApprovePaymentAdviceFailed", Priority.NORMAL);
                updateCallback.updateFail(json.getString("earningId"));
            }
            // Reached only if the callback did not throw. Otherwise the catch below records the
            // event instead.
            MobileAnalyticsHelper.recordEvent(event);
        } catch (Exception e) {
            event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
            event.addAttribute("result_message", e.getClass().getSimpleName().toLowerCase());
            MobileAnalyticsHelper.recordEvent(event);
        	
            Metrics.recordCounter(TAG, "ApprovePaymentAdviceException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Failed to approve earnings.", e);
        }
    }

    /**
     * handle the result of dispute the earning
     * 
     * @param result
     */
    private void onTaskExecutedDisputePaymentAdvice(TaskResult result) {
        AnalyticsEvent event = MobileAnalyticsHelper.createEventWithActionSource("dispute_payment_advice", actionSource);

        try {
            JSONObject json = (JSONObject) result.getExtras();
            event.addAttribute("earnings_id", json.getString("earningId"));

            if (result.getStatusCode() == StatusCode.SUCCESS) {
                event.addAttribute("result_code", StatusCode.SUCCESS.toString().toLowerCase());
                Metrics.recordCounter(TAG, "DisputePaymentAdviceSuccess", Priority.NORMAL);
                updateCallback.updateSuccess(json.getString("earningId"), EarningStatus.DISPUTED);
            } else {
                event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
                Metrics.recordCounter(TAG, "DisputePaymentAdviceFailed", Priority.NORMAL);
                updateCallback.updateFail(json.getString("earningId"));
            }
            MobileAnalyticsHelper.recordEvent(event);
        } catch (Exception e) {
            event.addAttribute("result_code", StatusCode.FAILURE.toString().toLowerCase());
            event.addAttribute("result_message", e.getClass().getSimpleName().toLowerCase());
            MobileAnalyticsHelper.recordEvent(event);
        	
            Metrics.recordCounter(TAG, "DisputePaymentAdviceException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Failed to dispute earnings.", e);
        }
    }

    /**
     * Sets the text of the tab strip's TextView children to white. It runs from initView after the
     * pager layout has been added.
     */
    private void setPagerTabStripColor() {
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.earnings_pager_header);
        for (int i = 0; i < pagerTabStrip.getChildCount(); ++i) {
            View nextChild = pagerTabStrip.getChildAt(i);
            if (nextChild instanceof TextView) {
                ((TextView) nextChild).setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Sorts in place into ascending start-date order. The dates are parsed with the format from
     * the resource string, and a new formatter is built for every comparison.
     */
    private void sortEarnings() {
        Collections.sort(paymentAdvices, new Comparator<PaymentAdvice>() {
            public int compare(PaymentAdvice m1, PaymentAdvice m2) {
                int result = 0;
                // If either start date is null, the pair compares as equal (0) and keeps no
                // defined order.
                if (m1.getStartDate() != null && m2.getStartDate() != null) {
                    DateFormat formatter = new SimpleDateFormat(ResUtils.getString(R.string.fragment_earnings_tl_summary_date_format_input));
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        d2 = formatter.parse(m2.getStartDate());
                        d1 = formatter.parse(m1.getStartDate());
                    } catch (ParseException e) {
                        LogUtils.e("TAG", "Exception while parsing date:" + e.getLocalizedMessage());
                        // An unparseable date also makes the pair compare as equal, so the sort
                        // still completes.
                        return result;
                    }
                    // An earlier date gives a negative result and sorts first, which places the
                    // most recent advice on the last page that reloadView selects.
                    result = d1.compareTo(d2);
                }
                return result;
            }
        });
    }
}
