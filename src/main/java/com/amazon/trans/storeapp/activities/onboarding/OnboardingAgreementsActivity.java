/*
 * Shows the store's pending agreements and sends their acceptance to the server. onCreate takes
 * the documents cached in AgreementsHolder and clears the holder, or requests them with
 * getAgreements. Either way, showAgreements gathers the documents marked not accepted into
 * pendingAgreements and renders their HTML. onClickComplete sends those documents' content tokens.
 * onTaskExecuted turns each reply into a result code for the caller and records a success or
 * failure counter per operation. pendingAgreements links showing to accepting, so the tokens sent
 * belong to the text on screen.
 */
package com.amazon.trans.storeapp.activities.onboarding;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.client.metrics.thirdparty.Priority;
import com.amazon.trans.storeapp.asynctasks.AsyncTaskListener;
import com.amazon.trans.storeapp.asynctasks.TaskResult;
import com.amazon.trans.storeapp.constants.StatusCode;
import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.log.metrics.Metrics;
import com.amazon.trans.storeapp.offlineData.AgreementsHolder;
import com.amazon.trans.storeapp.service.AgreementsDocumentsRequest;
import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse;
import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse.AgreementsDocument;
import com.amazon.trans.storeapp.service.GetAgreementInput;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.PrefUtils;
import com.amazon.trans.storeapp.util.PrefUtils.PrefKey;
import com.amazon.trans.storeapp.util.ResUtils;
import com.amazon.trans.storeapp.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the agreements the store has not accepted yet and accepts them all. The documents come
 * from AgreementsHolder when the login flow has loaded them, otherwise they are fetched here.
 * Acceptance returns RESULT_OK; a failure closes the screen without it.
 */
public class OnboardingAgreementsActivity extends DrawerActionOnboardingActivity implements AsyncTaskListener {
    /**
     * Used both as the log tag and as the metric source name for the counters.
     */
    private static final String TAG = OnboardingAgreementsActivity.class.getSimpleName();

    private TextView agreementsContentTV;

    /**
     * Only an explicit FALSE counts as not accepted, as in the login check that opens this screen.
     */
    private final List<AgreementsDocument> pendingAgreements = new ArrayList<AgreementsDocument>();

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);

        FrameLayout view = (FrameLayout) findViewById(R.id.onboarding_container);
        view.addView(LayoutInflater.from(this).inflate(R.layout.activity_onboarding_agreements, null));
        agreementsContentTV = (TextView) findViewById(R.id.onboarding_agreements_content_view);
        ((Button) findViewById(R.id.onboarding_submit_button)).setText(ResUtils.getString(R.string.onboarding_accept_button));

        AgreementsDocumentsResponse agreementsDocuments = AgreementsHolder.getInstance().getAgreementsDocumentsResponse();
        // Taken once, so a later visit does not show documents that were accepted since.
        AgreementsHolder.getInstance().setAgreementsDocumentsResponse(null);
        // A cached response skips the network request.
        if (agreementsDocuments != null) {
            showAgreements(agreementsDocuments);
        } else {
            GetAgreementInput getAgreementInput = new GetAgreementInput();
            // Every fetch from this screen sets the GST flag on the request.
            getAgreementInput.setIsGstEnabled(true);
            // The reply comes back through onTaskExecuted as GET_AGREEMENTS.
            getApplicationContext().getAdmiralAgent().getAgreements(this, this,
                    R.string.onboarding_agreements_get_agreement, getAgreementInput);
        }
    }

    /**
     * Nothing left to accept ends the screen with RESULT_OK at once; a response without a document
     * list is no acceptance and ends it with RESULT_CANCELED.
     */
    private void showAgreements(final AgreementsDocumentsResponse agreementsDocuments) {
        if (agreementsDocuments.getDocuments() == null) {
            returnToPreviousActivity(Activity.RESULT_CANCELED);
            return;
        }
        // Cleared so that a second call does not add to the documents of the first.
        pendingAgreements.clear();
        StringBuilder content = new StringBuilder();
        if (agreementsDocuments.getDocuments() != null) {
            for (AgreementsDocument agreement : agreementsDocuments.getDocuments()) {
                // For example, documents whose accepted flags are FALSE, TRUE and null give one
                // pending agreement.
                if (agreement != null && Boolean.FALSE.equals(agreement.getAccepted())) {
                    pendingAgreements.add(agreement);
                    // The content is joined as HTML, with two line breaks between documents.
                    content.append(agreement.getContent()).append("<br/><br/>");
                }
            }
        }
        if (pendingAgreements.isEmpty()) {
            returnToPreviousActivity(Activity.RESULT_OK);
        } else {
            // Html.fromHtml turns the joined HTML into styled text for the view.
            agreementsContentTV.setText(Html.fromHtml(content.toString()));
        }
    }

    /**
     * Accepts every agreement shown. A missing store id preference is sent as an empty string.
     */
    @Override
    public void onClickComplete(final View actionButton) {
        // Each pending document adds its content token, in the order shown.
        List<String> acceptTokens = new ArrayList<String>();
        for (AgreementsDocument agreement : pendingAgreements) {
            acceptTokens.add(agreement.getContentToken());
        }
        AgreementsDocumentsRequest agreementsDocumentsRequest = new AgreementsDocumentsRequest();
        agreementsDocumentsRequest.setTokens(acceptTokens);
        agreementsDocumentsRequest.setStoreId(PrefUtils.getStringPref(PrefKey.STORE_ID, ""));
        // The reply comes back through onTaskExecuted as ACCEPT_AGREEMENTS.
        getApplicationContext().getAdmiralAgent().acceptAgreements(this, this, agreementsDocumentsRequest,
                R.string.onboarding_accept_agreement);
    }

    @Override
    public void onTaskExecuted(final TaskResult result) {
        try {
            // The cast expects a ServiceOperation. Any other operation type throws and lands in
            // the catch below.
            switch ((ServiceOperation) result.getOperation()) {
                case GET_AGREEMENTS:
                    // A success that carries no data is treated as a failure and cancels.
                    if (StatusCode.SUCCESS.equals(result.getStatusCode()) && result.getData() != null) {
                        Metrics.recordCounter(TAG, "GetAgreementsSuccess", Priority.NORMAL);
                        showAgreements((AgreementsDocumentsResponse) result.getData());
                    } else {
                        Metrics.recordCounter(TAG, "GetAgreementsFailed", Priority.NORMAL);
                        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_cannot_connect_to_server));
                        // Unlike a response without a document list, a failed fetch also shows a
                        // connection toast.
                        returnToPreviousActivity(Activity.RESULT_CANCELED);
                    }
                    break;
                case ACCEPT_AGREEMENTS:
                    if (StatusCode.SUCCESS.equals(result.getStatusCode())) {
                        Metrics.recordCounter(TAG, "AcceptAgreementsSuccess", Priority.NORMAL);
                        // RESULT_OK tells the caller that the shown agreements are now accepted.
                        returnToPreviousActivity(Activity.RESULT_OK);
                    } else {
                        Metrics.recordCounter(TAG, "AcceptAgreementsFailed", Priority.NORMAL);
                        ToastUtils.showFailureToast(ResUtils.getString(R.string.toast_getOnboardingAgreementsSaveFail));
                        returnToPreviousActivity(Activity.RESULT_CANCELED);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // The exception class name becomes part of the counter name, e.g.
            // ExceptionInOnTaskExecuted_ClassCastException. No result is set on this path.
            Metrics.recordCounter(TAG, "ExceptionInOnTaskExecuted_" + e.getClass().getSimpleName(), Priority.NORMAL);
            LogUtils.e(TAG, "Error in onTaskExecuted", e);
        }
    }

    private void returnToPreviousActivity(final int status) {
        // The result is set before finish so that the caller receives it.
        setResult(status);
        finish();
    }
}
