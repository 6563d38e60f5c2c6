/*
 * Static, read-only queries that tests run on ServerState for one login's Udaan data. Each method
 * first looks up the store with storeOf(login). The orders, issues, audits and audit images all
 * come from that record, with image bytes taken from the state-wide udaanImages.
 */
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.service.facade.udaanModel.audit.Audit;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;

import java.util.ArrayList;
import java.util.List;

/** Test access to what the server holds for a store's Udaan screens. */
public final class UdaanStateView {

    private UdaanStateView() {
    }

    /**
     * Keeps the order of udaanOrders and includes only confirmed orders. The result is empty when
     * none are confirmed.
     */
    public static List<String> confirmedOrders(ServerState state, String login) {
        List<String> confirmed = new ArrayList<String>();
        for (UdaanScreenOperations.Order order : state.storeOf(login).udaanOrders) {
            if (order.confirmed) {
                confirmed.add(order.orderId);
            }
        }
        return confirmed;
    }

    public static List<IssueDetailsResponse> issues(ServerState state, String login) {
        // Returns the store's own list, not a copy, so any change made through it changes the
        // server state.
        return state.storeOf(login).issues;
    }

    /**
     * Returns the first audit with a matching id, or null when none matches.
     */
    public static Audit audit(ServerState state, String login, String auditId) {
        for (Audit audit : state.storeOf(login).audits) {
            if (audit.getAuditId().equals(auditId)) {
                return audit;
            }
        }
        return null;
    }

    /**
     * Turns each image id listed for the audit into its bytes through the shared udaanImages, in
     * list order.
     */
    public static List<byte[]> auditImages(ServerState state, String login, String auditId) {
        List<byte[]> images = new ArrayList<byte[]>();
        for (String id : state.storeOf(login).auditImages.get(auditId)) {
            images.add(state.udaanImages.get(id));
        }
        return images;
    }
}
