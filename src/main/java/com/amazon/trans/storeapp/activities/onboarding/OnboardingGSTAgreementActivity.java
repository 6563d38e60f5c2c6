/*
 * Drives the GST agreement step of onboarding. It first asks the server for the account's module
 * status, and only when the GSTAGREEMENT module is not configured does it fetch agreement
 * documents with the GST flag set. Every server reply arrives in onTaskExecuted, which dispatches
 * on the operation to one handler per request. The first unaccepted GST_BANK_DECLARATION document
 * is kept in instance fields and shown, and tapping the submit button accepts it by its content
 * token. If no GST document is left unaccepted, acceptance is sent without showing anything, and
 * the caller receives RESULT_OK or RESULT_CANCELED.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.dao.entities.AccountModule;
import com.amazon.trans.storeapp.dao.entities.AccountModuleStatus;
import com.amazon.trans.storeapp.dao.entities.ConfigurationStatus;
import com.amazon.trans.storeapp.dao.entities.ConsolidatedAccountStatus;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.service.AgreementsDocumentId;
import com.amazon.trans.storeapp.service.AgreementsDocumentsRequest;
import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse;
import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse.AgreementsDocument;
import com.amazon.trans.storeapp.service.GetAgreementInput;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.JsonUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for accepting GST agreement as a part of GST implementation
 */
public class OnboardingGSTAgreementActivity extends DrawerActionOnboardingActivity implements AsyncTaskListener {
    private static final String TAG = OnboardingGSTAgreementActivity.class.getSimpleName();
    private static final String AGREEMENTS_STRINGS_FILE = "AdmiralAgreementsStrings.json";
    private static final String RESOURCE_TYPE_STRING = "string";
    /**
     * Shared by all instances and filled once when the class loads; if the asset cannot be read or
     * parsed it stays null and only an error is logged.
     */
    private static JSONObject stringIdMap;

    static {
        try {
            stringIdMap = JsonUtils.getJsonObjectFromAsset(AGREEMENTS_STRINGS_FILE);
        } catch (IOException e) {
            LogUtils.e(TAG, "Not able to read file while creating Agreement string id map", e);
        } catch (JSONException e) {
            LogUtils.e(TAG, "Not able to parse JSON while creating Agreement string id map", e);
        }
    }

    // View Elements
    private TextView agreementContentTitleTV;
    private TextView agreementContentTV;

    // Data Elements
    private AgreementsDocumentId agreementsDocumentId;
    /**
     * Stays null until setupAgreementData finds an unaccepted GST document, so it also marks
     * whether there is anything on screen to accept.
     */
    private String                contentToken;
    private String                content;

    /**
     * Uses key to look up a string resource name in the asset map, then resolves that name to an
     * id of type "string"; refreshView passes the document id's value as the key.
     */
    private int getStringIdFromMap(final String key) {
        return ResUtils.getResId(RESOURCE_TYPE_STRING, JsonUtils.getString(stringIdMap, key));
    }

    @Override
    public void onCreate(final Bundle savedInstance) {
        LogUtils.d(TAG, "oncreate");
        super.onCreate(savedInstance);

        // Inflate the view and add it to view container
        FrameLayout view = (FrameLayout) findViewById(R.id.onboarding_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and then added to the onboarding container from the base
        // layout, so this screen's content sits inside the shared frame.
        View scrollView = inflater.inflate(R.layout.activity_onboarding_gstagreement, null);
        view.addView(scrollView);

        // Must run after the layout is added, because it looks up the views just inflated and
        // starts the first server request.
        initViews();
    }

    private void initViews() {
        agreementContentTV = (TextView) findViewById(R.id.onboarding_gst_agreement_content_view);
        agreementContentTitleTV = (TextView) findViewById(R.id.onboarding_gst_agreement_content_title);

        // The submit button comes from the base layout; its text is changed here, and its taps
        // reach onClickComplete.
        Button acceptButton = (Button) findViewById(R.id.onboarding_submit_button);
        acceptButton.setText(ResUtils.getString(R.string.onboarding_accept_button));
        // Request the module status; the result decides whether the agreement must be shown
        StoreApp.getContext().getAdmiralAgent().executeOperation(ServiceOperation.MODULE_STATUS, null, this, this,
                R.string.dialog_onboardingdashboard_waiting);
    }

    @Override
    public void onClickComplete(final View actionButton) {
        // With no token loaded there is nothing to send, so a tap before the documents arrive, or
        // after all GST documents turned out to be accepted, does nothing.
        if (contentToken == null) {
            return;
        }
        // Logic code to accept the GST agreements
        AgreementsDocumentsRequest gstAgreements = new AgreementsDocumentsRequest();
        List<String> acceptTokens = new ArrayList<String>();
        // Add content token of document as specified by the user
        acceptTokens.add(contentToken);
        gstAgreements.setTokens(acceptTokens);
        // The store id comes from saved preferences, and an empty string is sent if none is
        // stored.
        gstAgreements.setStoreId(PrefUtils.getStringPref(PrefKey.STORE_ID, ""));
        // The reply comes back through onTaskExecuted as ACCEPT_AGREEMENTS.
        getApplicationContext().getAdmiralAgent().acceptAgreements(this, this, gstAgreements,
                R.string.onboarding_accept_agreement);
    }

    @Override
    public void onTaskExecuted(final TaskResult result) {
        LogUtils.d(TAG, "OnboardingGSTAgreementsActivity onTaskExecuted result = " + result);
        try {
            // The operation tells which of the three requests this result answers; any other
            // operation falls to the default and is ignored.
            ServiceOperation serviceOperation = (ServiceOperation) result.getOperation();
            switch (serviceOperation) {
                case GET_AGREEMENTS:
                    onTaskExecutedGetAgreements(result);
                    break;
                case ACCEPT_AGREEMENTS:
                    onTaskExecutedAcceptAgreements(result);
                    break;
                case MODULE_STATUS:
                    onTaskExecutedGetModuleStatus(result);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception in any handler, including a failed cast of the operation or data, is
            // counted by its class name and logged instead of reaching the caller.
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
        }
    }

    public void onTaskExecutedGetAgreements(final TaskResult result) {
        if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
            Metrics.recordCounter(TAG, "GetAgreementsSuccess", Priority.NORMAL);
            AgreementsDocumentsResponse agreementsDocuments = (AgreementsDocumentsResponse) result.getData();
            // A successful reply with null data leaves the screen open with nothing shown.
            if (agreementsDocuments != null) {
                setupAgreementData(agreementsDocuments);
                // contentToken is set only when an unaccepted GST document was found; otherwise
                // every GST document is already accepted or none exists, and
                // sendSetAcceptanceRequest handles both cases.
                if (contentToken != null) {
                    refreshView();
                } else {
                    sendSetAcceptanceRequest(agreementsDocuments);
                }
            }
        } else {
            Metrics.recordCounter(TAG, "GetAgreementsFailed", Priority.NORMAL);
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_cannot_connect_to_server));
            // The screen closes with RESULT_CANCELED when the documents cannot be fetched.
            returnToPreviousActivity(Activity.RESULT_CANCELED);
        }
    }

    private void onTaskExecutedAcceptAgreements(final TaskResult result) {
        if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
            Metrics.recordCounter(TAG, "AcceptAgreementsSuccess", Priority.NORMAL);
            // Success hands RESULT_OK back to the caller and closes this screen.
            returnToPreviousActivity(Activity.RESULT_OK);
        } else {
            Metrics.recordCounter(TAG, "AcceptAgreementsFailed", Priority.NORMAL);
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_getOnboardingAgreementsSaveFail));
            // After the failure toast the screen closes through finish() directly, without a
            // setResult call in this branch.
            finish();
        }
    }

    /**
     * Callback when device retrieves module status from server.
     */
    private void onTaskExecutedGetModuleStatus(final TaskResult result) {
        try {
            if (StatusCode.SUCCESS == result.getStatusCode()) {
                Metrics.recordCounter(TAG, "GetModuleStatusSuccess", Priority.NORMAL);
                ConsolidatedAccountStatus status = (ConsolidatedAccountStatus) result.getData();

                // A successful reply with a null status leaves the screen open, and no further
                // request is made.
                if (status != null) {
                    // Module states are keyed by AccountModule, and a reply without a GSTAGREEMENT
                    // entry is treated like a connection failure.
                    AccountModuleStatus aMS = status.getModuleStates().get(AccountModule.GSTAGREEMENT);
                    if (aMS == null) {
                        Metrics.recordCounter(TAG, "GetModuleStatusMissingGst", Priority.NORMAL);
                        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_cannot_connect_to_server));
                        returnToPreviousActivity(Activity.RESULT_CANCELED);
                    } else if (aMS.getConfigurationStatus().getStatus().equals(ConfigurationStatus.NOT_CONFIGURED)) {
                        LogUtils.d(TAG, "GST Agreement is NOT Configured");
                        // Request the GST agreement document details
                        GetAgreementInput getAgreementInput = new GetAgreementInput();
                        // Set isGstEnabled field to fetch the GST Agreement document.
                        getAgreementInput.setIsGstEnabled(true);
                        // The reply is handled by onTaskExecutedGetAgreements.
                        getApplicationContext().getAdmiralAgent().getAgreements(this, this,
                                R.string.onboarding_agreements_get_agreement, getAgreementInput);
                    } else {
                        LogUtils.d(TAG, "GST Agreement module status already Configured");
                        // An already configured module needs no agreement, so the step ends
                        // successfully without showing anything.
                        returnToPreviousActivity(Activity.RESULT_OK);
                    }
                }
            } else {
                // Unlike the other failures, this one leaves the screen open after the toast, with
                // no request pending.
                Metrics.recordCounter(TAG, "GetModuleStatusFailed", Priority.NORMAL);
                // Show "Cannot connect to server" if get status call fails
                ToastUtils.showCustomToast(ResUtils.getString(R.string.toast_cannot_connect_to_server),
                        R.color.background_grey);
            }
        } catch (Exception ex) {
            Metrics.recordCounter(TAG, "GetModuleStatusException_" + ex.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onboarding GST", ex);
        }
    }

    private void setupAgreementData(final AgreementsDocumentsResponse agreementsDocuments) {
        // Walks the payment documents in order, keeping only the first GST document that is not
        // accepted. Example: [GST accepted, GST unaccepted A, GST unaccepted B] keeps A. Because
        // contentToken is never reset, a second call would keep the earlier choice.
        for (AgreementsDocument agreement : agreementsDocuments.getPaymentDocs()) {
            if (agreement != null) {
                if (isGSTAgreement(agreement) && (!isAcceptedAgreement(agreement))) {
                    if (contentToken == null) {
                        // Use only first agreement found
                        agreementsDocumentId = agreement.getDocumentId();
                        content = agreement.getContent();
                        contentToken = agreement.getContentToken();
                    }
                }
            }
        }
    }

    private void sendSetAcceptanceRequest(final AgreementsDocumentsResponse agreementsDocuments) {
        String setTokens = null;
        // Each match overwrites setTokens, so the token of the last GST document in the list is
        // sent, while null entries and other documents leave it unchanged. Example: [GST X, other,
        // GST Y] sends Y.
        for (AgreementsDocument agreement : agreementsDocuments.getPaymentDocs()) {
            setTokens = (agreement != null) && isGSTAgreement(agreement) ? agreement.getContentToken() : setTokens;
        }
        // A list with no GST document leaves nothing to accept, so the screen closes with
        // RESULT_CANCELED.
        if (setTokens != null) {
            // Logic code to accept the GST agreements
            AgreementsDocumentsRequest gstAgreements = new AgreementsDocumentsRequest();
            List<String> acceptTokens = new ArrayList<String>();
            // Add content token of the GST agreement document
            acceptTokens.add(setTokens);
            gstAgreements.setTokens(acceptTokens);
            gstAgreements.setStoreId(PrefUtils.getStringPref(PrefKey.STORE_ID, ""));
            getApplicationContext().getAdmiralAgent().acceptAgreements(this, this, gstAgreements,
                    R.string.onboarding_accept_agreement);
        } else {
            // Show "Cannot connect to server"
            ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_cannot_connect_to_server));
            returnToPreviousActivity(Activity.RESULT_CANCELED);
        }
    }

    private void returnToPreviousActivity(final int status) {
        Intent i = new Intent();
        setResult(status, i);
        finish();
    }

    private boolean isAcceptedAgreement(final AgreementsDocument agreement) {
        // A null accepted flag counts as not accepted.
        return ((agreement.getAccepted() != null) && (agreement.getAccepted().equals(Boolean.TRUE)));
    }

    private boolean isGSTAgreement(final AgreementsDocument agreement) {
        // Only documents whose id equals GST_BANK_DECLARATION count as the GST agreement.
        return ((agreement.getDocumentId() != null) && AgreementsDocumentId.GST_BANK_DECLARATION.equals(agreement
                .getDocumentId()));
    }

    private void refreshView() {
        // The title is set only when the stored document has an id, while the content is always
        // rendered as HTML.
        if (agreementsDocumentId != null) {
            agreementContentTitleTV.setText(getStringIdFromMap(agreementsDocumentId.getValue()));

        }
        agreementContentTV.setText(Html.fromHtml(content));
    }
}
