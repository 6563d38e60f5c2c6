/*
 * Runs the summary screen for a customer return drop-off named by the "trackingId" extra. It loads
 * packages, picks the one whose client reference id matches that id, lists that package's items,
 * and lets the associate verify each tapped item before finishing. Service calls go out through
 * the facade agent with this activity as listener, and onTaskExecuted routes each result by its
 * operation. Verification runs in child activities; their results arrive in onActivityResult and
 * are stored per list position. The finish button's text acts as the page state: the first press
 * switches to a store-label or failure page, and the second press ends the flow.
 */
package com.amazon.trans.storeapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.trans.storeapp.activities.itemverification.ItemVerificationActivity;
import com.amazon.trans.storeapp.adapters.CReturnsSummaryPackageListAdapter;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.RequestCode;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.CReturnItemDetails;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.mobileanalytics.MobileAnalyticsHelper;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetCReturnPackageLocationCodeOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.service.facade.model.GetVerificationDetailsOutput;
import com.amazon.trans.storeapp.util.CollectionUtils;
import com.amazon.trans.storeapp.util.JsonUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.MapUtils;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AsyncTaskListener so that each facade call below reports back here through
 * onTaskExecuted.
 */
public class CReturnDropOffSummaryActivity extends DrawerActionActivity implements AsyncTaskListener {
    Button finishCheckCustomButton;
    ListView cReturnsSummaryPackagesListView;
    /**
     * The row last tapped. onVerificationCompletion draws the tick or cross on it, so it must be
     * set before any verification result is applied.
     */
    View selectedItemView;
    String selectedItemAsin;

    private List<CReturnItemDetails> itemDetails;
    private TextView dropperNameTextView;
    private TextView checkoutInstructionTextView;
    private TextView storeLabelTextView;
    private TextView storeLabelInstruction;
    private TextView storeReturnFailedInstruction;
    private TextView rmaIdTextView;
    private TextView checkedInPackagesTextView;
    private LinearLayout itemDetailsLayout;
    private LinearLayout storeLabelLayout;
    private String selectedCReturnPackageRmaId;
    private String dropperId;
    /**
     * Maps a list position to the status code name returned by a verification child activity. An
     * empty map counts as all verified, and its size is compared with the item count to decide
     * whether the finish button shows.
     */
    private Map<Integer, String> itemVerificationStatusMap = new HashMap<>();
    /**
     * Location code shown on the store-label page and in the back-press dialog. It stays null
     * until the location code call succeeds.
     */
    private String storeLabel;

    final String TAG = this.getClass().getSimpleName();
    /**
     * Fetched on the first item tap and then reused for every later tap, so all items share one
     * question set and one URN.
     */
    GetVerificationDetailsOutput getVerificationDetailsOutput;

    /**
     * Uses the flags overload on API 24 and later and the single-argument form on older devices.
     * Both render the store label in bold inside the instruction.
     */
    private Spanned getAlertMessage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
            Html.fromHtml("Please write <b>" + storeLabel + "</b> on the item(s) you have collected on a sticky.",
                Html.FROM_HTML_MODE_LEGACY) :
            Html.fromHtml("Please write <b>" + storeLabel + "</b> on the item(s) you have collected on a sticky.");
    }

    /**
     * Get the location code from the system
     */
    private void getLocationCodeFromSystem() {
        // The RMA id selects the location. The result is handled by onTaskExecutedLoadLocationCode
        // when onTaskExecuted receives the location code operation.
        getApplicationContext().getFacadeAgent()
            .getLocationCodeForCReturns(this, this, R.string.dialog_loadingStoreId_waiting, selectedCReturnPackageRmaId);
    }

    /**
     * Get the return packages from the system
     */
    private void getPackagesFromSystem() {
        // The response lists packages, not just this drop-off's, so
        // onTaskExecutedLoadCReturnPackages must search it for the matching RMA id.
        getApplicationContext().getFacadeAgent()
            .getPackagesForCReturns(this, this, R.string.dialog_loadingPackages_waiting);
    }

    final void getVerificationDetails() {
        // Starts the analytics timer that onTaskExecutedGetVerificationDetails stops, so the
        // recorded event measures the round trip of this call.
        MobileAnalyticsHelper.startTimer(ServiceOperation.GET_VERIFICATION_DETAILS.name());
        getApplicationContext().getFacadeAgent().getVerificationDetails(
            this, this, R.string.dialog_loading_verification_question, selectedCReturnPackageRmaId, dropperId);
    }

    /**
     * Resets the item list before the package request, so the size reads in later handlers see an
     * empty list rather than null if no package matches.
     */
    private void initViews() {
        itemDetails = new ArrayList<>();
        getPackagesFromSystem();
    }

    /**
     * Returns false as soon as one stored status equals the FAILURE name. A null or any other
     * status never fails this check, and an empty map yields true.
     */
    private boolean isAllItemSuccessfullyVerified() {
        for (String value : itemVerificationStatusMap.values()) {
            if(StatusCode.FAILURE.name().equals(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Item verification needs a cached output whose question set has a non-empty per-package
     * question map. Otherwise startVerificationFlows falls back to customer verification or to
     * none.
     */
    private boolean isItemVerificationPossible() {
        return getVerificationDetailsOutput != null && getVerificationDetailsOutput.getQuestionSetForPackages() != null
            && !MapUtils.isEmpty(getVerificationDetailsOutput.getQuestionSetForPackages().getPackageQuestionInfoMap());
    }

    private void onTaskExecutedGetVerificationDetails(final TaskResult taskResult) {
        // Closes the timer opened in getVerificationDetails before the result is handled. The
        // event is recorded even when handling throws, because the catch below swallows the
        // exception.
        AnalyticsEvent event = MobileAnalyticsHelper.stopTimerAndCreateEvent(ServiceOperation.GET_VERIFICATION_DETAILS.name());

        try {
            if (StatusCode.SUCCESS.equals(taskResult.getStatusCode())) {
                GetVerificationDetailsOutput getVerificationDetailsOutput =
                    (GetVerificationDetailsOutput) taskResult.getData();

                if (getVerificationDetailsOutput != null) {
                    LogUtils.d(TAG, "onTaskExecutedGetVerificationDetails: selected rmaId" +
                        selectedCReturnPackageRmaId);
                    LogUtils.d(TAG, "onTaskExecutedGetVerificationDetails: " +
                        "GetQuestionSetForPackagesResponse  " + getVerificationDetailsOutput
                        .getQuestionSetForPackages());

                    // Caching here lets later taps skip the service call and go straight to
                    // startVerificationFlows.
                    this.getVerificationDetailsOutput = getVerificationDetailsOutput;
                    startVerificationFlows();
                } else {
                    LogUtils.e(TAG, "Null output in onTaskExecutedGetVerificationDetails");
                    // A null output is handled like a failed call. The tapped item gets the tick
                    // and no status is stored, so it cannot make isAllItemSuccessfullyVerified
                    // false.
                    onVerificationCompletion(true);
                }
            } else {
                LogUtils.e(TAG, "error while fetching verification details from facade");
                onVerificationCompletion(true);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecutedGetVerificationDetails", e);
        }

        MobileAnalyticsHelper.recordEvent(event);
    }

    private void onTaskExecutedLoadCReturnPackages(TaskResult taskResult) {

        // Stays -1 unless a successful, non-null response was read, so the zero-packages toast
        // below appears only when the service returned an empty list.
        int packagesSize = -1;
        com.amazon.trans.storeapp.dao.entities.Package selectedPackage = null;
        try {
            if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
                GetPackagesOutput getPackagesOutput = (GetPackagesOutput) taskResult.getData();

                if (getPackagesOutput != null) {
                    packagesSize = getPackagesOutput.getPackages().size();

                    for (com.amazon.trans.storeapp.service.facade.model.Package pkg : getPackagesOutput
                        .getPackages()) {

                        // Only the first package whose client reference id equals the RMA id is
                        // used; the break ends the search there.
                        if (pkg.getClientInfo().getClientReferenceId().equals(
                            selectedCReturnPackageRmaId)) {
                            com.amazon.trans.storeapp.dao.entities.Package dbPackage =
                                new com.amazon.trans.storeapp.dao.entities.Package(pkg);
                            selectedPackage = dbPackage;

                            // The item list is parsed from the package's custom attributes JSON.
                            // For example, three parsed items give the plural forms for 3 in both
                            // texts below.
                            itemDetails = JsonUtils.getCreturnItemDetails(
                                new JsonParser().parse(selectedPackage.getCustomAttributes()).getAsJsonObject());

                            rmaIdTextView.setText(selectedCReturnPackageRmaId);
                            dropperNameTextView.setText(selectedPackage.getDropperInfo().getDropperName());
                            // Read from the service model rather than the converted entity.
                            // getVerificationDetails later sends it along with the RMA id.
                            dropperId = pkg.getDropperInfo().getDropperId();

                            // Setting this text arms the first branch of
                            // onClickFinishCheckOutButton, which compares the button text with
                            // this same string.
                            finishCheckCustomButton.setText(
                                ResUtils.getString(R.string.creturns_finish_button_customer_summary));
                            checkedInPackagesTextView.setText(getResources().
                                getQuantityString(R.plurals.creturn_dropoff_summary_instruction, itemDetails.size(),
                                    itemDetails.size()));
                            checkoutInstructionTextView.setText(getResources().
                                getQuantityString(R.plurals.creturn_checkout_summary_header, itemDetails.size(),
                                    itemDetails.size()));

                            populateLists();
                            break;
                        }
                    }

                    // The success toast appears only when a matching package was found and
                    // displayed.
                    if (selectedPackage != null) {
                        ToastUtils.showSuccessToast(ResUtils.getString(R.string.toast_loadPackagesSuccess));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecutedLoadCReturnPackages", e);
        }

        // Zero packages gets its own message. Because packagesSize stays -1 on any failure, the
        // else branch covers every other case without a match.
        if (packagesSize == 0) {
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesSizeZero),
                Toast.LENGTH_LONG);
        } else if (selectedPackage == null) {
            // This toast covers every other path that found no package whose client reference id
            // matches the RMA id. That includes a non-success status, a null output and any
            // exception caught above.
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_loadPackagesFail),
                Toast.LENGTH_LONG);
        }
    }

    private void onTaskExecutedLoadLocationCode(TaskResult taskResult) {
        try {
            if (taskResult.getStatusCode().equals(StatusCode.SUCCESS)) {
                GetCReturnPackageLocationCodeOutput result =
                    (GetCReturnPackageLocationCodeOutput) taskResult.getData();
                if (result != null) {
                    // Kept in the field so getAlertMessage can show it later in the back-press
                    // dialog.
                    storeLabel = result.getLocationCode();
                    storeLabelTextView.setText(storeLabel);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecutedLoadLocationCode", e);
        }
        // A label still null after this call, whether from a failed status, a null output or an
        // exception, closes the activity instead of leaving the store-label page without a label.
        if(storeLabel == null) {
            ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_locationCode_Error),
                Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * Shows the verification result on the selected item.
     *
     * @param isItemVerificationStatusSucccess is the verification status success
     */
    private void onVerificationCompletion(boolean isItemVerificationStatusSucccess) {
        // Refreshes the finish button first, so its visibility reflects the status map that
        // onActivityResult may have just updated.
        showFinishButtonIfApplicable();

        // Both icons live in the tapped row's layout; exactly one is visible afterward.
        ImageView cross = (ImageView) selectedItemView.findViewById(R.id.package_image_customerreturn_cross);
        ImageView ticked = (ImageView) selectedItemView.findViewById(R.id.package_image_customerreturn_ticked);

        if(isItemVerificationStatusSucccess) {
            cross.setVisibility(View.GONE);
            ticked.setVisibility(View.VISIBLE);
        } else {
            cross.setVisibility(View.VISIBLE);
            ticked.setVisibility(View.GONE);
        }
    }

    /**
     * Populate the packages list view
     *
     */
    private void populateLists() {
        // The adapter wraps the parsed itemDetails, and the click listener reads each item's asin
        // back from it by position.
        CReturnsSummaryPackageListAdapter listAdapter = new CReturnsSummaryPackageListAdapter(getApplicationContext(),
            itemDetails);
        cReturnsSummaryPackagesListView.setAdapter(listAdapter);
    }

    /**
     * Set the onItemClickListener of packages List
     */
    private void setOnItemClickListenerOfCReturnsSummaryPackagesListView() {
        cReturnsSummaryPackagesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is cast back to the summary adapter to read the tapped item's asin,
                // which startItemVerificationActivity sends on.
                selectedItemAsin = ((CReturnsSummaryPackageListAdapter) cReturnsSummaryPackagesListView.getAdapter())
                        .getItem(position).getAsin();
                LogUtils.d(TAG, "onItemClick: Selected item " + selectedItemAsin);

                selectedItemView = view;
                // make service call to retrieve the verification details
                if (getVerificationDetailsOutput == null) {
                    LogUtils.d(TAG, "onItemClick: calling GetVerificationDetails Api of StoreAppFacadeService");
                    getVerificationDetails();
                } else {
                    LogUtils.d(TAG, "onItemClick: starting Verification workflow");
                    startVerificationFlows();
                }
            }
        });
    }

    /**
     * Set Up the required views
     */
    private void setUpViews() {
        // Must run after onCreate has added the page layout, since these lookups search the
        // activity's view tree.
        dropperNameTextView = (TextView) findViewById(R.id.page_creturn_check_out_tracking_id);
        finishCheckCustomButton = (Button) findViewById(R.id.page_creturn_check_out_finish_button);
        checkoutInstructionTextView = (TextView) findViewById(R.id.page_creturn_check_out_instruction);
        storeLabelTextView = (TextView)findViewById(R.id.page_creturn_check_out_store_label);
        storeLabelInstruction = (TextView)findViewById(R.id.page_creturn_check_out_store_label_instruction);
        storeReturnFailedInstruction = (TextView)findViewById(R.id.page_creturn_check_out_return_failed_instruction);
        rmaIdTextView = (TextView) findViewById(R.id.page_creturn_check_out_attribute);
        itemDetailsLayout = (LinearLayout) findViewById(R.id.page_creturn_check_out_tracking_id_layout);
        storeLabelLayout = (LinearLayout) findViewById(R.id.creturn_checkout_store_label_layout);
        checkedInPackagesTextView = (TextView)findViewById(R.id.page_creturn_check_out_checkout_out);
        cReturnsSummaryPackagesListView =
            (ListView) findViewById(R.id.creturn_check_out_package_list_view);
        // The listener is attached once here. It relies on the adapter that populateLists sets
        // only after a matching package loads.
        setOnItemClickListenerOfCReturnsSummaryPackagesListView();
    }

    private void showCreturnSuccessOverlay() {
        Intent intent = new Intent(CReturnDropOffSummaryActivity.this, CReturnDropOffSuccessOverlay.class);
        // The item count is passed as "completedItems"; request code
        // RequestCode.SUCCESS_OVERLAY_REQUEST_CODE ties the result back to onActivityResult.
        intent.putExtra("completedItems", itemDetails.size());
        startActivityForResult(intent, RequestCode.SUCCESS_OVERLAY_REQUEST_CODE);
    }

    /**
     * Hide the finish button while item verification is possible, all verified items passed
     * and not every item has been verified yet.
     */
    private void showFinishButtonIfApplicable() {
        // Example with three items and a non-empty question map: one stored success gives size 1
        // against 3, so the button hides. A stored FAILURE shows it at once, so the failure page
        // can be reached. Three successes give size 3 and show it. Without item verification the
        // button always shows.
        if (isItemVerificationPossible()){
            if(isAllItemSuccessfullyVerified() &&
                itemVerificationStatusMap.size() != CollectionUtils.size(itemDetails) ) {
                finishCheckCustomButton.setVisibility(View.GONE);
            } else {
                finishCheckCustomButton.setVisibility(View.VISIBLE);
            }
        } else {
            finishCheckCustomButton.setVisibility(View.VISIBLE);
        }
    }

    private void showStoreLabelPageIfApplicable() {
        // Reuses this screen: it hides the item list, shows the label block with the store
        // instruction, and relabels the button to the acknowledge text that
        // onClickFinishCheckOutButton and onBackPressed look for.
        checkoutInstructionTextView.setText(ResUtils.getString(R.string.creturn_checkout_summary_store_label));
        itemDetailsLayout.setVisibility(View.GONE);
        storeLabelLayout.setVisibility(View.VISIBLE);
        finishCheckCustomButton.setText(ResUtils.getString(R.string.creturn_checkout_summary_acknowledge));
        storeLabelInstruction.setVisibility(View.VISIBLE);
        storeReturnFailedInstruction.setVisibility(View.GONE);

        // The label text fills in when the location code result arrives. If no code comes back,
        // onTaskExecutedLoadLocationCode closes the activity.
        getLocationCodeFromSystem();
        AnalyticsEvent event =
            MobileAnalyticsHelper.createEventWithCounterMetric("finish_creturn_dropoff_success");
        // Recorded as soon as the label page opens, before the location code has arrived.
        event.addAttribute("package_id", selectedCReturnPackageRmaId);
        MobileAnalyticsHelper.recordEvent(event);
    }

    private void showVerificationFailurePageIfApplicable() {
        // Same page switch as the store-label page, but it shows the failure instruction instead
        // and fetches no location code.
        checkoutInstructionTextView.setText(ResUtils.getString(R.string.creturn_checkout_summary_return_failed));
        itemDetailsLayout.setVisibility(View.GONE);
        storeLabelLayout.setVisibility(View.VISIBLE);
        finishCheckCustomButton.setText(ResUtils.getString(R.string.creturn_checkout_summary_acknowledge));
        storeLabelInstruction.setVisibility(View.GONE);
        storeReturnFailedInstruction.setVisibility(View.VISIBLE);

        AnalyticsEvent event =
            MobileAnalyticsHelper.createEventWithCounterMetric("finish_creturn_dropoff_failed");
        event.addAttribute("package_id", selectedCReturnPackageRmaId);
        MobileAnalyticsHelper.recordEvent(event);
    }

    private void startCustomerVerificationActivity() {
        Intent intent = new Intent(CReturnDropOffSummaryActivity.this,
            CustomerVerificationActivity.class);
        // Only the URN is sent; the customer verification result returns under request code
        // RequestCode.CUSTOMER_VERIFICATION_RESULT_CODE.
        intent.putExtra("customerUniqueIdentificationNumber", getVerificationDetailsOutput.getUrn());

        startActivityForResult(intent, RequestCode.CUSTOMER_VERIFICATION_RESULT_CODE);
    }

    private void startItemVerificationActivity() {
        Intent intent = new Intent(CReturnDropOffSummaryActivity.this,
            ItemVerificationActivity.class);
        // The RMA id, sent under the "trackingId" key, and the tapped item's asin together
        // identify what is verified.
        intent.putExtra("trackingId", selectedCReturnPackageRmaId);
        intent.putExtra("asin", selectedItemAsin);
        // Item verification results return under request code
        // RequestCode.ITEM_VERIFICATION_RESULT_CODE with the status in
        // "itemVerificationStatusCode".
        intent.putExtra("questionSetForPackageResponse",
            getVerificationDetailsOutput.getQuestionSetForPackages());

        startActivityForResult(intent, RequestCode.ITEM_VERIFICATION_RESULT_CODE);
    }

    /**
     * Only called with a non-null cached output, which the URN branch relies on. Preference order
     * is item questions, then a non-empty URN, then no verification; each path records a counter
     * event named for the path taken.
     */
    final void startVerificationFlows() {
        AnalyticsEvent event;
        if (isItemVerificationPossible()) {
            event = MobileAnalyticsHelper.createEventWithCounterMetric("creturnItemVerification");
            startItemVerificationActivity();
        }else if (!TextUtils.isEmpty(getVerificationDetailsOutput.getUrn())){
            event = MobileAnalyticsHelper.createEventWithCounterMetric("creturnCustomerVerification");
            startCustomerVerificationActivity();
        } else {
            event = MobileAnalyticsHelper.createEventWithCounterMetric("creturnNoVerification");
            // With nothing to verify, the tapped item is ticked at once and no status is stored.
            onVerificationCompletion(true);
        }
        MobileAnalyticsHelper.recordEvent(event);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code RequestCode.SUCCESS_OVERLAY_REQUEST_CODE comes from
        // showCreturnSuccessOverlay. Its OK is passed on to this activity's caller before closing.
        if (RequestCode.SUCCESS_OVERLAY_REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == RequestCode.ITEM_VERIFICATION_RESULT_CODE && resultCode == Activity.RESULT_OK) {
            String verificationStatusCode = data.getStringExtra("itemVerificationStatusCode");

            int status = cReturnsSummaryPackagesListView.getPositionForView(selectedItemView);
            // Keyed by the tapped row's list position, so a later result for the same row
            // overwrites the earlier one instead of adding an entry.
            itemVerificationStatusMap.put(status, verificationStatusCode);
            Log.i(TAG, "onActivityResult: item verification Status: " + verificationStatusCode +
                " Asin: " + selectedItemAsin);

            // Anything other than the SUCCESS name, including a missing extra, draws the cross.
            onVerificationCompletion(StatusCode.SUCCESS.name().equals(verificationStatusCode));

        } else if (requestCode == RequestCode.CUSTOMER_VERIFICATION_RESULT_CODE && resultCode == Activity.RESULT_OK){
            String verificationStatusCode = data.getStringExtra("itemVerificationStatusCode");

            int status = cReturnsSummaryPackagesListView.getPositionForView(selectedItemView);
            // Customer verification stores a single status under the tapped row's position, but
            // its outcome is drawn on every row below.
            itemVerificationStatusMap.put(status, verificationStatusCode);
            Log.i(TAG, "onActivityResult: customer verification status: " + verificationStatusCode );

            // Repoints selectedItemView at each attached child so onVerificationCompletion marks
            // every row currently laid out in the list. After the loop, selectedItemView refers to
            // the last such child.
            for (int i = 0; i < cReturnsSummaryPackagesListView.getChildCount(); ++i){
                selectedItemView = cReturnsSummaryPackagesListView.getChildAt(i);
                onVerificationCompletion(StatusCode.SUCCESS.name().equals(verificationStatusCode));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog appears only on the store-label page, recognised by the acknowledge text with
        // no FAILURE stored. Confirming runs the acknowledge branch, which opens the success
        // overlay; in every other case back navigation proceeds normally.
        if (isAllItemSuccessfullyVerified() &&
            finishCheckCustomButton.getText().equals(ResUtils.getString(R.string.creturn_checkout_summary_acknowledge))) {

            new AlertDialog.Builder(this)
                .setTitle(ResUtils.getString(R.string.creturn_checkout_summary_acknowledge))
                .setMessage(getAlertMessage())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        onClickFinishCheckOutButton(finishCheckCustomButton);
                    }
                })
                .show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handle finish check out button click event
     * @param view finish check out buton
     */
    public final void onClickFinishCheckOutButton(View view) {
        // The step is chosen by comparing the button text with localized strings, so both branches
        // depend on the exact strings this class set earlier.
        String buttonText = ((Button)view).getText().toString();

        if (buttonText.equals(ResUtils.getString(R.string.creturns_finish_button_customer_summary))) {

            // Checked again at press time, so a failure recorded after the button appeared sends
            // the flow to the failure page.
            if(isAllItemSuccessfullyVerified()) {
               showStoreLabelPageIfApplicable();
            } else {
               showVerificationFailurePageIfApplicable();
            }
            AnalyticsEvent event =
                MobileAnalyticsHelper.createEventWithCounterMetric("finish_creturn_dropoff_click");
            event.addAttribute("package_id", selectedCReturnPackageRmaId);
            MobileAnalyticsHelper.recordEvent(event);

        } else if (buttonText.equals(ResUtils.getString(R.string.creturn_checkout_summary_acknowledge))) {

            AnalyticsEvent event =
                MobileAnalyticsHelper.createEventWithCounterMetric("ack_creturn_dropoff_click");
            // Counts the parsed items of the matched package, or 0 if none matched.
            event.addAttribute("package_count", Integer.toString(itemDetails.size()));
            MobileAnalyticsHelper.recordEvent(event);

            // Only an all-passed drop-off opens the success overlay. The failure path closes the
            // activity without setting a result.
            if(isAllItemSuccessfullyVerified()) {
                showCreturnSuccessOverlay();
            } else {
                finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        // The container is looked up after super.onCreate, and the page layout is inflated into
        // it. setUpViews then finds the page's views, and initViews starts the package request
        // last because its callback writes into those views.
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.home_container);

        LayoutInflater inflater = LayoutInflater.from(this);

        // The RMA id read here keys the package match, the verification and location code calls,
        // and the analytics events.
        selectedCReturnPackageRmaId =
            intent.getStringExtra("trackingId");

        frameLayout.addView(inflater.inflate(R.layout.page_creturn_check_out, null));

        setUpViews();
        initViews();
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // Set the page title of the common header.
        TextView textView = (TextView) findViewById(R.id.header_text);
        if (textView != null) {
            textView.setText(ResUtils.getString(R.string.dropoff_header));
        }
        return result;
    }

    @Override
    public final void onTaskExecuted(TaskResult taskResult) {
        try {
            // The cast expects every task result to carry a ServiceOperation. Exceptions from the
            // cast or any handler are caught and logged below, so they go no further.
            switch ((ServiceOperation) taskResult.getOperation()) {
                case GET_FILTERED_PACKAGES:
                    onTaskExecutedLoadCReturnPackages(taskResult);
                    break;

                case GET_CRETURN_LOCATION_CODE:
                    onTaskExecutedLoadLocationCode(taskResult);
                    break;

                case GET_VERIFICATION_DETAILS:
                    onTaskExecutedGetVerificationDetails(taskResult);
                    break;

                default:
                    LogUtils.e(TAG, "Unexpected Service Operation Call made : " + ((ServiceOperation) taskResult
                        .getOperation()).name());
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
        }
    }
}
