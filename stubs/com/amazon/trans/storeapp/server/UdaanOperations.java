// Part of the stand-in for the app's servers (see ReplacementServer): the Udaan service's operations
// (base /udaan), answered from the ServerState.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.server.ServerState.Store;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.EasyAuthorizeResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssueDetailsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssueDetailsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.GetIssuesResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueTrackerRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueTrackerResponse;

import java.io.IOException;

/**
 * register installs four handlers on the Udaan base. EASY_AUTHORIZE allows a caller with no store.
 * The other three require the caller's store for the Udaan service. Issues are kept in that
 * store's issues list: they are filed through UdaanScreenOperations.fileIssue, listed as they are,
 * and looked up by id, where no match gives a 404.
 */
final class UdaanOperations {

    private UdaanOperations() {
    }

    static void register(final ReplacementServer server, final ServerState state) {
        // The tag of the caller's store: its Udaan associate tag, or its store id where it has none; empty for a
        // login that is an associate of no store or of a store still being onboarded.
        server.register(ReplacementServer.UDAAN, ServiceOperation.EASY_AUTHORIZE, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.storeOf(call.login);
                final EasyAuthorizeResponse response = new EasyAuthorizeResponse();
                response.setAssociateTag(store == null || OnboardingOperations.inOnboarding(store) ? "" : store.associateTag != null ? store.associateTag
                        : store.storeId);
                return response;
            }
        });
        // A new open issue of the caller's store, with the promised resolution time.
        server.register(ReplacementServer.UDAAN, ServiceOperation.SUBMIT_ISSUE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                final IssueTrackerRequest request = (IssueTrackerRequest) call.request();
                final IssueDetailsResponse issue = UdaanScreenOperations.fileIssue(state, store, request.getIssueType(),
                        request.getIssueSubType(), request.getOrderId(), request.getIssueDetails());
                final IssueTrackerResponse response = new IssueTrackerResponse();
                response.setIssueDetails(issue);
                return response;
            }
        });
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_ISSUES, new Operation() {
            @Override
            public Object answer(final Call call) {
                final GetIssuesResponse response = new GetIssuesResponse();
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                response.setIssuesList(store.issues.toArray(new IssueDetailsResponse[0]));
                return response;
            }
        });
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_ISSUE_DETAILS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final String issueId = ((GetIssueDetailsRequest) call.request()).getIssueId();
                for (final IssueDetailsResponse issue : state.requireStore(call.login, ServerState.UDAAN).issues) {
                    if (issue.getIssueId().equals(issueId)) {
                        final GetIssueDetailsResponse response = new GetIssueDetailsResponse();
                        response.setIssueDetails(issue);
                        return response;
                    }
                }
                throw new ReplacementServer.Failure(404, "No issue " + issueId);
            }
        });
    }
}
