/*
 * Shows the breakdown of one payment advice and lets the user accept or dispute it. newInstance
 * turns an Advice into a PaymentAdvice and stores it, two flags and the selected month range as
 * JSON strings in the fragment arguments, and onCreate reads them back. onCreateView inflates the
 * layout and asks the facade agent for the rate card of the payment period; onTaskExecuted passes
 * the GET_RATE_CARD result to a handler that builds the EarningDetail, sets its status and draws
 * the breakup list, header and buttons. Accept and dispute clicks go to the host activity, whose
 * callback sets the new status and redraws. The earning field stays null until the rate card
 * arrives, so nothing that reads it may run earlier.
 */
package com.amazon.trans.storeapp.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.earnings.EarningsDetailActivity;
import com.amazon.trans.storeapp.activities.earnings.RateCardActivity;
import com.amazon.trans.storeapp.adapters.EarningsDetailBreakupAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.EarningStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.EarningDetail;
import com.amazon.trans.storeapp.dao.entities.EarningLineItem;
import com.amazon.trans.storeapp.dao.entities.PaymentType;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.AdviceType;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.Advice;
import com.amazon.trans.storeapp.service.facade.model.AdviceAmount;
import com.amazon.trans.storeapp.service.facade.model.AdviceProperties;
import com.amazon.trans.storeapp.service.facade.model.CustomDate;
import com.amazon.trans.storeapp.service.facade.model.DateRange;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentConfigResponse;
import com.amazon.trans.storeapp.service.facade.model.Incentive;
import com.amazon.trans.storeapp.service.facade.model.PaymentAdvice;
import com.amazon.trans.storeapp.service.facade.model.RateCard;
import com.amazon.trans.storeapp.service.facade.model.RateConfig;
import com.amazon.trans.storeapp.service.facade.model.Reimbursement;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MapUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.views.CustomButton;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EarningsDetailFragment extends Fragment implements AsyncTaskListener {
    /**
     * Used both as the log tag and as the source name for every metrics counter recorded here.
     */
    static final String TAG = EarningsDetailFragment.class.getSimpleName();
    /**
     * The fragment argument of current Payment.
     */
    private static final String ARG_PAYMENT_ADVICE = "earning";
    /**
     * Bundle key whose JSON boolean is read back into isVolumePayoutDraftAdvice, which decides
     * whether the earning starts as READY_TO_ACCEPT or PROCESSED.
     */
    private static final String ARG_IS_LATEST_ADVICE = "isLatestAdvice";
    private static final String ARG_ADVICE_TYPE = "AdviceType";
    private static final String ARG_IS_HISTORICAL_ADVICE = "isVolumePayoutHistoricalAdvice";
    /**
     * Bundle key for the selected month range as JSON; onCreate decodes it and toPaymentPeriod
     * rebuilds it into paymentPeriod.
     */
    private static final String ARG_SELECTED_MONTH_DATE_RANGE = "SelectedMonthDateRange";
    /**
     * Restored from the arguments in onCreate; it feeds the EarningDetail and, when subtotals are
     * hidden, supplies the displayed total.
     */
    private PaymentAdvice paymentAdvice;

    /**
     * The host activity, set in onAttach and cleared in onDetach, which is why both click handlers
     * check it for null.
     */
    private OnFragmentInteractionListener mListener;

    // The EarningDeatil which is displayed in EarningsDetailFragment.
    EarningDetail earning;
    /**
     * Built by toPaymentPeriod; sent with the rate card request and passed to RateCardActivity
     * under the extra "date".
     */
    DateRange paymentPeriod;
    /**
     * Replaced by the response map when the rate card loads and handed to the EarningDetail
     * constructor together with paymentTypeToRateCard.
     */
    private Map<String, Map<String, List<RateConfig>>> rateCard =
            new HashMap<String, Map<String, List<RateConfig>>>();
    private Map<String,RateCard>paymentTypeToRateCard = new HashMap<String, RateCard>();
    // Flag whether the earning detail is latest.
    boolean isVolumePayoutDraftAdvice;
    // Flag whether the earning detail is Volume Payouts
    boolean isVolumePayoutHistoricalAdvice;
    // Selected AdviceType
    private String adviceType;

    /**
     * Handed to the listener with each accept or dispute request; updateSuccess carries the new
     * status that this fragment stores before redrawing.
     */
    public interface UpdateCallback {
        void updateSuccess(String message, EarningStatus status);

        void updateFail(String message);
    }

    /**
     * Must be implemented by the hosting activity; onAttach casts to it and fails with a
     * ClassCastException otherwise.
     */
    public interface OnFragmentInteractionListener {
        void onClickAcceptPayment(EarningDetail earning, UpdateCallback callback);

        void onClickDisputePayment(EarningDetail earning, UpdateCallback callback);
    }

    /**
     * Collects up to five incentives in a fixed order (DSR, FDDS, MPOS, peak, mobile usage),
     * keeping each only when it exists and its amount is strictly above zero, and tags each kept
     * one with its PaymentType string. It changes the Incentive objects in the advice itself, and
     * it expects getAdviceProperties() to be non-null, which buildPaymentAdviceFrom checks before
     * calling it.
     */
    private static List<Incentive> buildIncentiveListFrom(Advice advice) {
        if (advice == null) {
            throw new NullPointerException("advice");
        }

        List<Incentive> incentiveList = new ArrayList<Incentive>();

        // init DSR Incentive
        Incentive dsrIncentive = advice.getAdviceProperties().getDsrIncentive();
        // compareTo ignores scale and returns -1, 0 or 1, so "== 1" means greater than zero: an
        // amount of 0.00 or -5 is skipped, while 25 is kept.
        BigDecimal minimumZeroAmount = new BigDecimal(0);
        if (dsrIncentive != null && dsrIncentive.getAmount() != null
                && dsrIncentive.getAmount().compareTo(minimumZeroAmount) == 1) {
            dsrIncentive.setIncentiveType(PaymentType.DSR_INCENTIVE.getType());
            incentiveList.add(dsrIncentive);
        }
        // init FDDS Incentive
        Incentive fddsIncentive = advice.getAdviceProperties().getFddsIncentive();
        if (fddsIncentive != null && fddsIncentive.getAmount() != null
                && fddsIncentive.getAmount().compareTo(minimumZeroAmount) == 1) {
            fddsIncentive.setIncentiveType(PaymentType.FDDS_INCENTIVE.getType());
            incentiveList.add(fddsIncentive);
        }

        // init MPOS Incentive
        Incentive mposIncentive = advice.getAdviceProperties().getMposIncentive();
        if (mposIncentive != null && mposIncentive.getAmount() != null
                && mposIncentive.getAmount().compareTo(minimumZeroAmount) == 1) {
            mposIncentive.setIncentiveType(PaymentType.MPOS_INCENTIVE.getType());
            incentiveList.add(mposIncentive);
        }

        // init peak Incentive
        Incentive peakIncentive = advice.getAdviceProperties().getPeakIncentive();
        if (peakIncentive != null && peakIncentive.getAmount() != null
                && peakIncentive.getAmount().compareTo(minimumZeroAmount) == 1) {
            peakIncentive.setIncentiveType(PaymentType.PEAK_INCENTIVE.getType());
            incentiveList.add(peakIncentive);
        }

        // init mobile usage Incentive
        Incentive mobileUsageIncentive = advice.getAdviceProperties().getMobileUsageIncentive();
        if (mobileUsageIncentive != null && mobileUsageIncentive.getAmount() != null
                && mobileUsageIncentive.getAmount().compareTo(minimumZeroAmount) == 1) {
            mobileUsageIncentive.setIncentiveType(
                    PaymentType.MOBILE_USAGE_INCENTIVE.getType());
            incentiveList.add(mobileUsageIncentive);
        }

        return incentiveList;
    }

    /**
     * Copies the advice id, the amount as text, the currency, the counts and the deductions into a
     * new PaymentAdvice; a null amount, date range or properties simply leaves those fields unset.
     */
    private static PaymentAdvice buildPaymentAdviceFrom(final Advice advice,DateRange dateRange) {
        if (advice == null) {
            throw new NullPointerException("advice");
        }

        PaymentAdvice paymentAdviceLocal = new PaymentAdvice();
        paymentAdviceLocal.setId(advice.getAdviceId());

        AdviceAmount adviceAmount = advice.getAdviceAmount();
        if (adviceAmount != null) {
            // The amount is kept as text; calculateTotalAmount parses it back with
            // Double.parseDouble when subtotals are hidden.
            paymentAdviceLocal.setAmount(String.valueOf(adviceAmount.getValue()));
            paymentAdviceLocal.setCurrency(adviceAmount.getCurrency());
        }

        // get payment Period
        if(dateRange != null) {
            paymentAdviceLocal.setPaymentPeriod(dateRange);
        }

        AdviceProperties properties = advice.getAdviceProperties();
        if (properties != null) {
            paymentAdviceLocal.setTotalPackages(properties.getTotalPackagesCount());
            paymentAdviceLocal.setDeliveryPackages(properties.getDeliveryPackagesCount());
            paymentAdviceLocal.setPickupPackages(properties.getPickupPackagesCount());
            paymentAdviceLocal.setCReturnPackages(properties.getCReturnPackagesCount());
            paymentAdviceLocal.setLostAndDamageAmount(properties.getLostAndDamageAmount());
            paymentAdviceLocal.setOtherDeductionsAmount(properties.getOtherDeductionsAmount());

            // Reached only when the properties are non-null, which buildIncentiveListFrom
            // dereferences without checking.
            paymentAdviceLocal.setIncentiveList(buildIncentiveListFrom(advice));
        }

        return paymentAdviceLocal;
    }

    /**
     * Calculate the total amount of each line item.
     *
     * @param lineItemList the list of line items.
     * @return the total amount.
     */
    private double calculateLineItemTotal(List<EarningLineItem> lineItemList) {
        // Sums through BigDecimal.valueOf so the decimal digits of each double are added exactly,
        // e.g. 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004; a null or empty list gives 0.
        BigDecimal total = BigDecimal.ZERO;
        if (lineItemList != null) {
            for (EarningLineItem earningLineItem : lineItemList) {
                total = total.add(BigDecimal.valueOf(earningLineItem.getTotalAmount()));
            }
        }
        return total.doubleValue();
    }

    /**
     * Recalculate the total amount of all line items.
     *
     * @return the total amount.
     */
    private double calculateTotalAmount() {

        // Needs earning to be set, so it only runs after the rate card has loaded; the mobile
        // usage incentive is a Double that is unboxed below, so it must be non-null.
        List<EarningLineItem> deliveryList = earning.getDeliveryLineItems();
        List<EarningLineItem> pickupList = earning.getPickupLineItems();
        List<EarningLineItem> crList = earning.getCreturnLineItems();
        List<EarningLineItem> incentiveList = earning.getIncentiveLineItems();
        List<EarningLineItem> deductionList = earning.getDeductionLineItems();
        Double mobileIncentive = earning.getMobileUsageIncentive();

        double deliveryCharge = calculateLineItemTotal(deliveryList);
        double pickupCharge = calculateLineItemTotal(pickupList);
        double crCharge = calculateLineItemTotal(crList);
        double incentiveCharge = calculateLineItemTotal(incentiveList);
        double deduction = calculateLineItemTotal(deductionList);

        // Deduction items are summed and added like the other groups; a deduction total of -50
        // with 1000 from the rest gives 950.
        double total = BigDecimal.valueOf(deliveryCharge).add(BigDecimal.valueOf(pickupCharge))
                .add(BigDecimal.valueOf(crCharge)).add(BigDecimal.valueOf(incentiveCharge))
                .add(BigDecimal.valueOf(mobileIncentive)).add(BigDecimal.valueOf(deduction)).doubleValue();

        // With subtotals hidden, the advice amount from the backend replaces the line-item sum,
        // e.g. an amount of "1250.5" gives 1250.5. A null amount makes parseDouble throw and is
        // caught the same way.
        if(isSubTotalsToBeHidden()) {
            try {
                total = Double.parseDouble(paymentAdvice.getAmount());
                // If the backend amount cannot be parsed, the total calculated from the
                // line items is kept.
            } catch(Exception e) {}
        }
        // %.2f rounds only the log text; the returned total keeps its full value.
        LogUtils.i(TAG, String.format("Calculated total Amount: %.2f and backend advice amount: %s",
                total, paymentAdvice.getAmount()));

        return total;
    }

    /**
     * True only for a historical volume payout advice while the
     * NEW_PAYMENTS_EXPERIENCE_HIDE_SUBTOTALS config flag is on; the same historical flag is also
     * passed to EarningDetail and the adapter.
     */
    private boolean isSubTotalsToBeHidden() {
        return isVolumePayoutHistoricalAdvice
                && StoreApp.getContext()
                .getConfigMap()
                .getBooleanValue("NEW_PAYMENTS_EXPERIENCE_HIDE_SUBTOTALS");
    }

    /**
     * Requires the host to be an EarningsDetailActivity. Passing this as the listener makes the
     * result arrive in onTaskExecuted, and the request uses paymentPeriod, which onCreate has
     * already set.
     */
    private void getRateCard() {
        ((EarningsDetailActivity) getActivity()).getApplicationContext().getFacadeAgent()
                .getRateCard(getActivity(),
                        this,
                        paymentPeriod,
                        R.string.dialog_payment_summary_waiting);
    }

    /**
     * Adds the reimbursement amounts with BigDecimal and shows the reimbursement row only for a
     * non-zero total; nothing here hides the row, so a zero total leaves its visibility as it was.
     */
    private void initFooter(ExpandableListView expandableListView,
                            LayoutInflater inflater) {
        TextView mobileReimbursementTextView = (TextView)
                expandableListView.findViewById(R.id.fragment_earnings_tl_summary_label_mobile_reimbursement_cash);
        View reimbursementLayout = expandableListView.
                findViewById(R.id.fragment_earnings_tl_summary_label_mobile_reimbursement_layout);
        BigDecimal totalMobileReimbursement = new BigDecimal(0);
        // A null reimbursement list leaves the total at zero, so the row is not shown.
        if(earning.getReimbursementList() != null) {
            for(Reimbursement reimb: earning.getReimbursementList()) {
                totalMobileReimbursement = totalMobileReimbursement.add(reimb.getAmount());
            }
        }

        // Any non-zero total shows the layout with the full amount, so 12.60 stays 12.60.
        if(totalMobileReimbursement.signum()!=0) {
            reimbursementLayout.
                    setVisibility(View.VISIBLE);
            mobileReimbursementTextView.
                    setText(ResUtils.getString(R.string.default_currency) + " " +
                            totalMobileReimbursement.toPlainString());
        }
    }

    /**
     * Fills the list header with the currency, total and status; the header views are looked up
     * through the list because initViews added them to it.
     */
    private void initHeader(ExpandableListView expandableListView) {
        // Find related views
        TextView totalAmountCurrencyTextView = (TextView) expandableListView.findViewById(R.id.fragment_earnings_tv_total_amount_currency);
        TextView totalAmountTextView = (TextView) expandableListView.findViewById(R.id.fragment_earnings_tv_total_amount_value);
        TextView statusTextView = (TextView) expandableListView.findViewById(R.id.fragment_earnings_tv_status);
        // Colours are reset to black on every call because initViews runs again after accept or
        // dispute, and the status colour must not carry over from an earlier status.
        totalAmountCurrencyTextView.setTextColor(ResUtils.getColor(R.color.black));
        statusTextView.setTextColor(ResUtils.getColor(R.color.black));
        TextView totalAmountConditionTextView = (TextView) expandableListView.findViewById(R.id.fragment_earnings_tv_total_amount_condition);
        totalAmountConditionTextView.setVisibility(View.INVISIBLE);

        TextView rateCardRedirect = (TextView) expandableListView.findViewById(R.id.fragment_earnings_rate_card);
        rateCardRedirect.setPaintFlags(rateCardRedirect.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        rateCardRedirect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Each click records an analytics event and a metrics counter, then opens
                // RateCardActivity with the payment period and the earning's incentive map.
                AnalyticsEvent event = MobileAnalyticsHelper.createEvent("rate_card_click");
                event.addMetric("counter", (double)1);
                MobileAnalyticsHelper.recordEvent(event);

                Metrics.recordCounter(TAG, "RateCardLinkPressed", Priority.NORMAL);
                Intent rateCardIntent = new Intent(getActivity(), RateCardActivity.class);
                rateCardIntent.putExtra("date", paymentPeriod);
                rateCardIntent.putExtra("incentiveMap", earning.getIncentiveMap());
                startActivity(rateCardIntent);
            }
        });
        rateCardRedirect.setVisibility(View.GONE);

        // Render
        totalAmountCurrencyTextView.setText(earning.getCurrency());
        // toPlainString avoids exponent notation: 950.0 shows as "950.0" and 1.0E7 as "10000000".
        totalAmountTextView.setText(BigDecimal.valueOf(calculateTotalAmount()).toPlainString());
        // DISPUTED is shown in red and PROCESSED in green; any other status keeps the black set
        // above.
        if (EarningStatus.DISPUTED.equals(earning.getStatus())) {
            statusTextView.setTextColor(ResUtils.getColor(R.color.select_red));
        } else if (EarningStatus.PROCESSED.equals(earning.getStatus())) {
            statusTextView.setTextColor(ResUtils.getColor(R.color.select_green));
        }
        // The status is always set before initViews runs, both in the rate card handler and in the
        // update callbacks.
        statusTextView.setText(earning.getStatus().getDesc());

    }

    /**
     * Rebuilds the whole screen from earning; it runs when the rate card loads and again after
     * each successful accept or dispute.
     */
    final void initViews(View rootView, LayoutInflater inflater) {
        // Find related views
        ExpandableListView expandableListView = (ExpandableListView) rootView.findViewById(R.id.earnings_breakup);

        // Add header and footer views to the breakup list
        View headerView = inflater.inflate(R.layout.earnings_breakup_header_view, expandableListView, false);
        View footerView = inflater.inflate(R.layout.earnings_breakup_footer_view, expandableListView, false);
        // The header and footer are inflated on every call but added only once, so repeated calls
        // don't stack duplicate headers; later lookups find the first ones added.
        if (expandableListView.getHeaderViewsCount() == 0) {
            expandableListView.addHeaderView(headerView, null, false);
            expandableListView.addFooterView(footerView, null, false);
        }

        TextView currencyTextView = (TextView) rootView.findViewById(R.id.fragment_earnings_tv_total_amount_value);
        currencyTextView.setTextColor(ResUtils.getColor(R.color.black));
        // A new adapter is created on each call so the list reflects the current earning and
        // status; it gets the same historical flag that controls hiding subtotals.
        final EarningsDetailBreakupAdapter earningsDetailBreakupAdapter = new EarningsDetailBreakupAdapter(getActivity(), earning, isVolumePayoutHistoricalAdvice);
        expandableListView.setAdapter(earningsDetailBreakupAdapter);
        earningsDetailBreakupAdapter.notifyDataSetChanged();

        // For incentive advices, expand all groups by default
        if(AdviceType.INCENTIVE.getValue().equals(adviceType)) {
            for (int i = 0; i < earningsDetailBreakupAdapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        }

        expandableListView.setVisibility(View.VISIBLE);
        // Runs after the adapter is set, and its total comes from calculateTotalAmount, which
        // reads earning.
        initHeader(expandableListView);

        // Init button
        final CustomButton acceptButton = (CustomButton) rootView.findViewById(R.id.fragment_earnings_btn_accept_payment);
        final CustomButton disputeButton = (CustomButton) rootView.findViewById(R.id.fragment_earnings_btn_dispute_payment);
        final View lineSeparator = rootView.findViewById(R.id.line_separator);
        acceptButton.setBackgroundColor(ResUtils.getColor(R.color.pickup_color));
        disputeButton.setBackgroundColor(ResUtils.getColor(R.color.button_grey_light));
        acceptButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onClickAcceptPayment();
            }
        });
        // Accept and dispute buttons are only visible while the earning is ready to accept.
        if (EarningStatus.READY_TO_ACCEPT.equals(earning.getStatus())) {
            acceptButton.setVisibility(View.VISIBLE);
            disputeButton.setVisibility(View.VISIBLE);
        } else {
            acceptButton.setVisibility(View.GONE);
            disputeButton.setVisibility(View.GONE);
        }
        disputeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onClickDisputePayment();
            }
        });
    }

    /**
     * Requires a non-null advice, because buildPaymentAdviceFrom throws otherwise. Every value
     * except the advice type is stored as a Gson JSON string, booleans as "true" or "false", and
     * onCreate decodes them. The range should be non-null, because onCreate passes it to
     * toPaymentPeriod, which dereferences it.
     */
    public static EarningsDetailFragment newInstance(Advice advice,
                                                     boolean isLatestAdvice,
                                                     DateRange selectedMonthDateRange,
                                                     boolean isVolumePayoutHistoricalAdvice) {
        EarningsDetailFragment fragment = new EarningsDetailFragment();
        PaymentAdvice paymentAdviceLocal = buildPaymentAdviceFrom(advice,selectedMonthDateRange);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PAYMENT_ADVICE, new Gson().toJson(paymentAdviceLocal));
        bundle.putString(ARG_ADVICE_TYPE,advice.getAdviceType());
        bundle.putString(ARG_IS_LATEST_ADVICE, new Gson().toJson(isLatestAdvice));
        bundle.putString(ARG_IS_HISTORICAL_ADVICE, new Gson().toJson(isVolumePayoutHistoricalAdvice));
        bundle.putString(ARG_SELECTED_MONTH_DATE_RANGE, new Gson().toJson(selectedMonthDateRange));
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Does nothing while detached. On success it stores the returned status and redraws, which
     * hides the buttons unless the status is still READY_TO_ACCEPT, then shows a toast; a failure
     * is ignored here.
     */
    final void onClickAcceptPayment() {
        if (mListener != null) {
            mListener.onClickAcceptPayment(earning, new UpdateCallback() {
                @Override
                public void updateSuccess(String earningId, EarningStatus status) {
                    earning.setStatus(status);
                    initViews(getView(), LayoutInflater.from(getActivity()));
                    Toast.makeText(getActivity(), ResUtils.getString(R.string.payment_accept_toast), Toast.LENGTH_LONG).show();
                }

                @Override
                public void updateFail(String earningId) {
                }
            });
        }
    }

    /**
     * Same flow as accepting, but routed to the dispute handler of the listener and ending with
     * the dispute toast.
     */
    final void onClickDisputePayment() {
        if (mListener != null) {
            mListener.
                    onClickDisputePayment(earning, new UpdateCallback() {
                        @Override
                        public void updateSuccess(String earningId, EarningStatus status) {
                            earning.setStatus(status);
                            initViews(getView(), LayoutInflater.from(getActivity()));
                            Toast.makeText(getActivity(),
                                    ResUtils.getString(R.string.payment_dispute_toast),
                                    Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void updateFail(String earningId) {
                        }
                    });
        }
    }

    /**
     * On success it replaces both rate card maps, builds a fresh EarningDetail, sets its status
     * and draws the screen. A failed result only records a counter and logs, so the breakup is
     * never drawn. Any exception, such as a cast failure on the result data, is counted under its
     * class name, e.g. "GetRateCardException_NullPointerException", and is not rethrown.
     */
    private void onTaskExecutedGetRateCard(TaskResult result) {
        try{
            if (result != null && StatusCode.SUCCESS.equals(result.getStatusCode())) {
                Metrics.recordCounter(TAG, "GetRateCardSuccess", Priority.NORMAL);
                GetPaymentConfigResponse response = (GetPaymentConfigResponse) result.getData();
                rateCard = response.getRateCard();
                paymentTypeToRateCard = response.getPaymentTypeToRateCard();
                // Create a new EarningDetail.
                earning = new EarningDetail(paymentAdvice, rateCard, paymentTypeToRateCard, isVolumePayoutHistoricalAdvice);
                // A draft advice starts as READY_TO_ACCEPT, which shows the accept and dispute
                // buttons; any other advice is PROCESSED, which hides them and colours the status
                // green.
                if (isVolumePayoutDraftAdvice) {
                    earning.setStatus(EarningStatus.READY_TO_ACCEPT);
                } else {
                    earning.setStatus(EarningStatus.PROCESSED);
                }
                initViews(getView(), LayoutInflater.from(getActivity()));
                // An empty map is only logged; the EarningDetail has already been built and drawn
                // with it.
                if(MapUtils.isEmpty(paymentTypeToRateCard)) {
                    LogUtils.i(TAG, "paymentTypeToRateCard is empty");
                }
            } else {
                Metrics.recordCounter(TAG, "GetRateCardFailed", Priority.NORMAL);
                LogUtils.e(TAG, "Failed to get rate card.");
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "GetRateCardException_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Exception while fetching rate card. ", e);
        }

    }

    /**
     * Builds new CustomDate objects from the day, month and year of each end; the start stays
     * inclusive and the end exclusive. Both the range and its two dates must be non-null.
     */
    private void toPaymentPeriod(DateRange paymentPeriod){
        CustomDate inclusiveStartDate = new CustomDate(
                paymentPeriod.getInclusiveStartDate().getDayOfMonth(),
                paymentPeriod.getInclusiveStartDate().getMonthOfYear(),
                paymentPeriod.getInclusiveStartDate().getYear());
        CustomDate exclusiveEndDate = new CustomDate(
                paymentPeriod.getExclusiveEndDate().getDayOfMonth(),
                paymentPeriod.getExclusiveEndDate().getMonthOfYear(),
                paymentPeriod.getExclusiveEndDate().getYear());
        this.paymentPeriod = new DateRange(inclusiveStartDate, exclusiveEndDate);
    }


    /* Overriden methods START */
    @Override
    public void onAttach(Activity activity) {
        // If the activity does not implement the listener, the cast failure is rethrown with a
        // message naming that activity.
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, paymentAdvice and paymentPeriod stay null and both flags stay false.
        // The decoded Boolean values are unboxed into the primitive fields.
        if (getArguments() != null) {
            paymentAdvice = new Gson().
            fromJson(getArguments().getString(ARG_PAYMENT_ADVICE), PaymentAdvice.class);
            isVolumePayoutDraftAdvice = new Gson()
                    .fromJson(getArguments().getString(ARG_IS_LATEST_ADVICE), Boolean.class);
            isVolumePayoutHistoricalAdvice = new Gson()
                    .fromJson(getArguments().getString(ARG_IS_HISTORICAL_ADVICE), Boolean.class);
            adviceType = new Gson()
                    .fromJson(getArguments().getString(ARG_ADVICE_TYPE), String.class);
            toPaymentPeriod(new Gson().
                    fromJson(getArguments().getString(ARG_SELECTED_MONTH_DATE_RANGE), DateRange.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The rate card is requested each time the view is created, and its result later fills
        // this view through getView().
        View rootView = inflater.inflate(R.layout.fragment_earnings_detail,
                container, false);

        getRateCard();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes a late accept or dispute click a no-op after detach.
        mListener = null;
    }

    /**
     * Only GET_RATE_CARD results are handled; other operations fall through the switch. A null
     * result, a null operation or one that is not a ServiceOperation throws, and that exception is
     * counted and logged instead of being rethrown.
     */
    @Override
    public void onTaskExecuted(TaskResult result) {
        try{
            switch ((ServiceOperation) result.getOperation()) {
                case GET_RATE_CARD:
                    onTaskExecutedGetRateCard(result);
                    break;
            }
        } catch (Exception e) {
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
        }
    }
    /* Overriden methods END */

}
