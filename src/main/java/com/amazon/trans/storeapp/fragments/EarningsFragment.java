package com.amazon.trans.storeapp.fragments;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.LocalizedProperties;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.activities.earnings.EarningsActivity;
import com.amazon.trans.storeapp.adapters.EarningsBreakupAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.EarningStatus;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.Earning;
import com.amazon.trans.storeapp.dao.entities.EarningLineItem;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.CustomDate;
import com.amazon.trans.storeapp.service.facade.model.DateRange;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentConfigResponse;
import com.amazon.trans.storeapp.service.facade.model.PaymentAdvice;
import com.amazon.trans.storeapp.service.facade.model.RateCard;
import com.amazon.trans.storeapp.service.facade.model.RateConfig;
import com.amazon.trans.storeapp.service.facade.model.Reimbursement;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MapUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.views.CustomButton;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment to show to the small business owner a detailed view of earnings for a
 * selected payment period
 * <p>
 * To handle any listeners, like updating Fragment UI
 * A simple {@link Fragment} subclass.
 * Use the {@link EarningsFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class EarningsFragment extends Fragment implements AsyncTaskListener
{
    /*
    * Static TAG to identify this class.
    */
    final static String TAG = EarningsFragment.class.getSimpleName();

    /*
     * The payment advice object from which to construct the earnings object
     */
    private PaymentAdvice paymentAdvice;

    /*
     * Earnings whose details are viewable for the selected payment period
     */
    Earning earning;

    /*
     * Flag to indicate if paymentAdvice is latest Finalized payment advice
     * Note: Only latest finalized payment advice can be accepted/disputed
     */
    boolean isLatestAdvice;

    /*
     * Listener back to activity
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Represents the payment period as a date range type
     */
    DateRange paymentPeriod;

    /**
     * Represents the tpye to incentive items in rate card
     * {Delivery:{Medallion Zone:[list of items]
     *            Path Zone: [list of items]}} etc
     */
    private Map<String, Map<String, List<RateConfig>>> rateCard = new HashMap<String, Map<String, List<RateConfig>>>();

    /**
     * Represents the mapping of each payment type to the payment config i.e. Delivery:{fixedRate, isTipIncluded, tipRate,....}
     */
    private Map<String, RateCard> paymentTypeToRateCard = new HashMap<String, RateCard>();

    /**
     * Returns the total line item amount {@link EarningLineItem} from the given list
     *
     * @param lineItems list of earning line item
     *
     * @return double after sum of line item amount
     */
    private double calculateLineItemTotal(List<EarningLineItem> lineItems) {
        // A null list counts as zero, so a missing category adds nothing. For example, items of
        // 120.5 and 30 give 150.5.
        BigDecimal total = BigDecimal.ZERO;
        if (lineItems != null) {
            for (EarningLineItem lineItem : lineItems) {
                total = total.add(BigDecimal.valueOf(lineItem.getTotalAmount()));
            }
        }

        return total.doubleValue();
    }

    /**
     * Method to calculate the total earnings amount
     *
     * @return double
     */

    private double calculateTotalAmount() {
        // Requires earning, which exists only after the rate card response arrives.
        List<EarningLineItem> deliveries = earning.getDeliveryLineItems();
        List<EarningLineItem> pickups = earning.getPickupLineItems();
        List<EarningLineItem> creturns = earning.getCreturnLineItems();
        List<EarningLineItem> incentives = earning.getIncentiveLineItems();
        Double mobileUsage = earning.getMobileUsageIncentive();

        // Deductions are added, not subtracted, and shown elsewhere through Math.abs, so a
        // negative deduction lowers the total. For example, 150.5 of line items, 10 of mobile
        // usage and -20 of deductions give 140.5.
        double totalEarnings = BigDecimal.valueOf(calculateLineItemTotal(deliveries))
                .add(BigDecimal.valueOf(calculateLineItemTotal(pickups)))
                .add(BigDecimal.valueOf(calculateLineItemTotal(creturns)))
                .add(BigDecimal.valueOf(calculateLineItemTotal(incentives)))
                .add(BigDecimal.valueOf(mobileUsage))
                .add(BigDecimal.valueOf(calculateTotalDeductions())).doubleValue();
        return totalEarnings;

    }


    /**
     * Returns the total deductions amount from the payment advice
     *
     * @return double after sum of total deductions
     */
    private double calculateTotalDeductions() {
        // Without a payment advice, deductions are zero. Both amounts arrive as strings, and a
        // non-numeric one makes parseDouble throw NumberFormatException.
        double totalDeductionAmount = 0;
        if (paymentAdvice != null) {
            LogUtils.i(TAG, "lost and damage is " + paymentAdvice.getLostAndDamageAmount());
            LogUtils.i(TAG, "other deductions is " + paymentAdvice.getOtherDeductionsAmount());
            totalDeductionAmount = BigDecimal.valueOf(Double.parseDouble(paymentAdvice.getLostAndDamageAmount()))
                    .add(BigDecimal.valueOf(Double.parseDouble(paymentAdvice.getOtherDeductionsAmount())))
                    .doubleValue();
        }
        return totalDeductionAmount;
    }

    /**
     * Creates a Get Rate Card request and enqueues it
     */
    private void getRateCard() {

        ((EarningsActivity) getActivity()).getApplicationContext().getFacadeAgent().getRateCard(
                getActivity(), this,
                paymentPeriod, R.string.dialog_payment_summary_waiting);
    }

    /**
     * Displays a footer view with the sum of mobile reimbursement if any
     *
     * @param parentView  the UI view to be attached to the activity
     * @param layoutInflater the layout inflater
     */
    private void initFooter(ExpandableListView parentView, LayoutInflater layoutInflater) {

        TextView mobileReimbursementValue = (TextView) parentView
                .findViewById(R.id.fragment_earnings_tl_summary_label_mobile_reimbursement_cash);
        View mobileReimbursementLayout = parentView
                .findViewById(R.id.fragment_earnings_tl_summary_label_mobile_reimbursement_layout);
        // BigDecimal keeps the reimbursement sum exact. A null list leaves it at zero.
        BigDecimal mobileReimbursementAmount = new BigDecimal(0);
        if (earning.getReimbursementList() != null) {
            for (Reimbursement element : earning.getReimbursementList()) {
                mobileReimbursementAmount =  mobileReimbursementAmount.add(
                    element.getAmount());
            }
        }

        // Any non-zero sum makes the row visible, and the full amount is shown, so 12.9 stays
        // 12.9.
        if (mobileReimbursementAmount.signum() != 0) {
            mobileReimbursementLayout.setVisibility(View.VISIBLE);
            mobileReimbursementValue.setText(ResUtils.getString(R.string.default_currency) + " " +
                    mobileReimbursementAmount.toPlainString());
        }
    }

    /**
     * Displays a header view with the following information
     * <p>
     * - total eligible amount
     * - status of the earning
     * - link to rate card for the payment period
     * <p>
     *
     * @param parentView     the UI view to be attached to the activity
     * @param layoutInflater the layout inflater
     */
    private void initHeader(ExpandableListView parentView, LayoutInflater layoutInflater) {
        // Fragment header views
        TextView currency = (TextView) parentView
                .findViewById(R.id.fragment_earnings_tv_total_amount_currency);
        TextView amount = (TextView) parentView
                .findViewById(R.id.fragment_earnings_tv_total_amount_value);
        TextView status = (TextView) parentView.findViewById(R.id.fragment_earnings_tv_status);
        TextView rateCard = (TextView) parentView.findViewById(R.id.fragment_earnings_rate_card);

        // Add underline
        rateCard.setPaintFlags((rateCard.getPaintFlags()) | Paint.UNDERLINE_TEXT_FLAG);
        // The link opens the rate card for this fragment's payment period and incentive map.
        rateCard.setOnClickListener(new RateCardClickListener(this));

        // Display total eligibile amount
        currency.setText(earning.getCurrency());
        // Shown as a plain decimal string, such as 140.5 or 10000000, without exponent notation.
        amount.setText(BigDecimal.valueOf(calculateTotalAmount()).toPlainString());

        // Display status of the earning
        if (EarningStatus.DISPUTED.equals(earning.getStatus())) {
            // Only DISPUTED changes the status color. Other statuses keep the color from the
            // layout.
            status.setTextColor(ResUtils.getColor(R.color.select_red));
        }
        status.setText(earning.getStatus().getDesc());
    }


    /**
     * Displays the earnings for the specified payment period
     *
     * @param parentView     the UI view to be attached to the activity
     * @param layoutInflater the layout inflater
     */
    final void initViews(View parentView, LayoutInflater layoutInflater) {
        // Runs once earning is built from the rate card, and again from the accept and dispute
        // callbacks.
        ExpandableListView earningsBreakup = (ExpandableListView) parentView
                .findViewById(R.id.earnings_breakup);
        // The list is passed as parent only for layout params. The views are attached by
        // addHeaderView and addFooterView.
        View header = layoutInflater.inflate(R.layout.earnings_breakup_header_view,
                earningsBreakup, false);
        View footer = layoutInflater.inflate(R.layout.earnings_breakup_footer_view,
                earningsBreakup, false);

        // Add header and footer views
        earningsBreakup.addHeaderView(header, null, false);
        // Header and footer are added before setAdapter, because older Android versions throw
        // IllegalStateException if addHeaderView follows it. Passing false keeps them from acting
        // as selectable items.
        earningsBreakup.addFooterView(footer, null, false);

        EarningsBreakupAdapter breakupAdapter =
                new EarningsBreakupAdapter(getActivity(), earning);

        // Register the adapter and show the view with no delay
        earningsBreakup.setAdapter(breakupAdapter);
        breakupAdapter.notifyDataSetChanged();

        earningsBreakup.setVisibility(View.VISIBLE);

        // Add the header and footer for the view
        initHeader(earningsBreakup, layoutInflater);
        // Header and footer fields are found through the list, so they can only be filled after
        // being added above.
        initFooter(earningsBreakup, layoutInflater);

        // Computed once and reused for both deduction visibility checks below.
        Double totalDeductionsAmount = calculateTotalDeductions();
        LogUtils.i(TAG, "total Deductions Amount is " + totalDeductionsAmount);

        // Deduction rows show only with a payment advice and a non-zero total. Otherwise INVISIBLE
        // hides them but keeps their space.
        if(paymentAdvice !=null && totalDeductionsAmount != 0){
            populateDeductionView(parentView);
        }else{
            parentView.findViewById(R.id.total_deductions_layout).setVisibility(View.INVISIBLE);
            parentView.findViewById(R.id.loss_and_damage_deductions_layout).setVisibility(View.INVISIBLE);
            parentView.findViewById(R.id.other_deductions_layout).setVisibility(View.INVISIBLE);
        }

        // The views are cast to CustomButton but only TextView methods are used.
        TextView acceptPaymentButton = (CustomButton) parentView.findViewById(R.id.fragment_earnings_btn_accept_payment);
        TextView disputePaymentButton = (CustomButton) parentView.findViewById(R.id.fragment_earnings_btn_dispute_payment);

        // Register listeners
        acceptPaymentButton
                .setOnClickListener(new AcceptPaymentClickListener(this));

        // Only READY_TO_ACCEPT shows both buttons. A successful accept or dispute replaces that
        // status and hides them on the next render.
        if(earning.getStatus() != EarningStatus.READY_TO_ACCEPT) {
            acceptPaymentButton.setVisibility(View.INVISIBLE);
            disputePaymentButton.setVisibility(View.INVISIBLE);

            // With the buttons hidden, empty deduction rows are collapsed to GONE instead of
            // INVISIBLE, so they take no space.
            if(paymentAdvice == null || totalDeductionsAmount == 0){
                parentView.findViewById(R.id.total_deductions_layout).setVisibility(View.GONE);
                parentView.findViewById(R.id.loss_and_damage_deductions_layout).setVisibility(View.GONE);
                parentView.findViewById(R.id.other_deductions_layout).setVisibility(View.GONE);
            }

        } else {
            acceptPaymentButton.setVisibility(View.VISIBLE);
            disputePaymentButton.setVisibility(View.VISIBLE);
        }


        disputePaymentButton
                .setOnClickListener(new DisputePaymentClickListener(this));
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param _paymentAdvice PaymentAdvice object used to populate payment details
     * @param _isLatestAdvice Inidicates that this is latest Finalized payment advice
     * @return A new instance of fragment EarningsFragment.
     */
    public static EarningsFragment newInstance(PaymentAdvice _paymentAdvice, boolean _isLatestAdvice) {
        EarningsFragment fragment = new EarningsFragment();

        Bundle args = new Bundle();

        // Both values are stored as strings under the keys "earning" and "isLatestAdvice".
        // onCreate reads the same keys, so any change here must be made there too.
        args.putString("earning", new Gson().toJson(_paymentAdvice));
        args.putString("isLatestAdvice", new Gson().toJson(Boolean.valueOf(_isLatestAdvice)));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Click listener for accept payment button.
     * <p>
     * Passes the earning to the listener to accept the payment
     * <p>
     */
    final void onClickAcceptPayment()
    {
        // No listener is attached before onAttach or after onDetach, and then the click is
        // dropped.
        if (mListener != null) {

            // The callback re-renders this fragment with the outcome of the request.
            mListener.onClickAcceptPayment(earning, new AcceptPaymentCallback(this));

        }
    }

    /**
     * Click listener for dispute payment button.
     * <p>
     * Passes the earning to the listener to dispute the payment
     * <p>
     */
    final void onClickDisputePayment(){

        if (mListener != null) {

            mListener.onClickDisputePayment(earning,new DisputePaymentCallback(this));

        }
    }

    /**
     * Processes the AsyncTask results for get rate card request
     *
     * @param taskResult the asyncTask result from the service request
     */
    private void onTaskExecutedGetRateCard(TaskResult taskResult)
    {
        try
        {
            // A null result or a non-SUCCESS status records GetRateCardFailed and leaves the views
            // unfilled.
            if (taskResult == null || StatusCode.SUCCESS != taskResult.getStatusCode())
            {
                Metrics.recordCounter(TAG, "GetRateCardFailed", Priority.NORMAL);
                LogUtils.e(TAG, "Failed to get rate card.");
                return;
            }

            GetPaymentConfigResponse response = (GetPaymentConfigResponse)taskResult.getData();

            if (response == null)
            {
                Metrics.recordCounter(TAG, "GetRateCardFailed", Priority.NORMAL);
                LogUtils.e(TAG, "Failed to get rate card due to null response.");
                return;
            }

            Metrics.recordCounter(TAG, "GetRateCardSuccess", Priority.NORMAL);

            rateCard = response.getRateCard();
            paymentTypeToRateCard = response.getPaymentTypeToRateCard();
            // earning is built only here, so every view that reads it waits for this response.
            earning = new Earning(paymentAdvice, rateCard, paymentTypeToRateCard);

            // The latest finalized advice is forced to READY_TO_ACCEPT, which is the only status
            // that shows the accept and dispute buttons.
            if (isLatestAdvice) {
                earning.setStatus(EarningStatus.READY_TO_ACCEPT);
            }

            // getView returns the layout inflated in onCreateView.
            View parentView = getView();
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            initViews(parentView, layoutInflater);

            // An empty map is only logged, because the views have already been drawn.
            if(MapUtils.isEmpty(paymentTypeToRateCard)) {
                LogUtils.i(TAG, "paymentTypeToRateCard is empty");
            }

        }
        catch (Exception ex)
        {
            // Any exception, including a NumberFormatException from the deduction amounts, is
            // counted under its class name and not rethrown.
            Metrics.recordCounter(TAG, "GetRateCardException_" + ex.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Exception while fetching rate card. ", ex);
        }
    }

    /**
     * Inflates the deduction value from paymentAdvice into the subViews
     *
     * @param view which contains the subViews
     */
    private void populateDeductionView(View view){

        // Amounts are shown without sign through Math.abs, so a stored -20 displays as 20. The
        // symbol comes from LocalizedProperties, while the header uses earning.getCurrency().
        TextView totalDeductionsAmout = (TextView)view.findViewById(R.id.total_deductions_amount);
        totalDeductionsAmout.setText(
                StoreApp.getContext().getString(R.string.amount_with_currency,
                        LocalizedProperties.getCurrency().getSymbol(),
                        String.valueOf(Math.abs(calculateTotalDeductions()))));

        TextView lossAndDamageAmount = (TextView)view.findViewById(R.id.loss_and_damage_deductions_amount);
        lossAndDamageAmount.setText(
                StoreApp.getContext().getString(R.string.amount_with_currency,
                        LocalizedProperties.getCurrency().getSymbol(),
                String.valueOf(Math.abs(Double.parseDouble(paymentAdvice.getLostAndDamageAmount())))));

        TextView otherDeductionAmount = (TextView)view.findViewById(R.id.other_deductions_amount);
        otherDeductionAmount.setText(
                StoreApp.getContext().getString(R.string.amount_with_currency,
                        LocalizedProperties.getCurrency().getSymbol(),
                String.valueOf(Math.abs(Double.parseDouble(paymentAdvice.getOtherDeductionsAmount())))));

    }

    /**
     * Converts the dates of the given payment period to CustomDate values for use in the UI
     */

    private void toPaymentPeriod(DateRange originalPeriod) {

        // Only day, month and year are carried over into CustomDate.
        int startDay = originalPeriod.getInclusiveStartDate().getDayOfMonth();
        int startMonth = originalPeriod.getInclusiveStartDate().getMonthOfYear();
        int startYear = originalPeriod.getInclusiveStartDate().getYear();
        CustomDate start = new CustomDate(startDay, startMonth, startYear);

        // The exclusive end date is copied as is, with no day subtracted.
        int endDay = originalPeriod.getExclusiveEndDate().getDayOfMonth();
        int endMonth = originalPeriod.getExclusiveEndDate().getMonthOfYear();
        int endYear = originalPeriod.getExclusiveEndDate().getYear();
        CustomDate end = new CustomDate(endDay, endMonth, endYear);

        paymentPeriod = new DateRange(start, end);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener. Otherwise the
            // fragment fails on attach with the activity named in the message.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /*
     * Parses the intent data and extracts the key parameters
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was created through newInstance. Without them,
        // paymentAdvice and paymentPeriod stay null.
        if (getArguments() != null) {

            paymentAdvice = new Gson().fromJson(getArguments().getString("earning"), PaymentAdvice.class);

            isLatestAdvice = new Gson().fromJson(getArguments().getString("isLatestAdvice"), Boolean.class);

            // paymentPeriod must be set here, before onCreateView sends the rate card request with
            // it.
            toPaymentPeriod(paymentAdvice.getPaymentPeriod());
        }
    }

    /*
     * Initialize the views for the earnings fragment to be displayed
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // The view is returned empty. It is filled in only when the rate card result reaches
        // onTaskExecuted.
        View parentView = layoutInflater.inflate(R.layout.fragment_earnings, container, false);

        // Get the rate card with the earnings of the payment period
        getRateCard();

        // Return the view
        return parentView;
    }

    /*
     * Will be called the fragment is detached from the user interface
     * Sets the external interface pointer to null
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Once this is null, the accept and dispute clicks do nothing.
        mListener = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.trans.storeapp.asynctasks.AsyncTaskListener#onTaskExecuted(com.amazon.
     * trans.storeapp.asynctasks.TaskResult)
     */
    @Override
    public void onTaskExecuted(final TaskResult taskResult) {

        try {

            // Only GET_RATE_CARD is handled and other operations are ignored. A null result or a
            // failed cast lands in the catch below.
            switch ((ServiceOperation) taskResult.getOperation()) {
                case GET_RATE_CARD:
                    onTaskExecutedGetRateCard(taskResult);
                    break;

                default:
                    break;
            }

        } catch (Exception ex) {
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + ex.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskExecuted", ex);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

        /**
         * The implementation must report the outcome through updateCallback so the fragment can
         * re-render.
         */
        void onClickAcceptPayment(Earning earning, UpdateCallback updateCallback);

        void onClickDisputePayment(Earning earning, UpdateCallback updateCallback);
    }

    /**
     * Callback interface to provide the results of the AcceptPayment/DisputePayment API
     */
    public interface UpdateCallback {

        /**
         * Callback for a failed accept/dispute payment
         *
         * @param errorReason the reason for failure
         */

        public void updateFail(String errorReason);

        /**
         * Callback for a successful AcceptPayment/DisputePayment API call
         *
         * @param earningId the earning id
         * @param status the status of the earning
         */

        public void updateSuccess(String earningId, EarningStatus status);
    }
}
