// Part of the stand-in for the app's servers (see ReplacementServer): the Facade operations of the debrief of
// delivery associates at a transfer point and of the end-of-day count (base /facade; the packages to deliver to
// the door and those with the store come from the shared package operations, StoreFrontOperations), answered
// from the ServerState: the caller's store's packages, its delivery associates with the shipments out with them,
// the cash debriefs and the days closed.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.server.ServerState.Store;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.AcceptEODReconciliationSummaryInput;
import com.amazon.trans.storeapp.service.facade.model.AcceptEODReconciliationSummaryOutput;
import com.amazon.trans.storeapp.service.facade.model.Amount;
import com.amazon.trans.storeapp.service.facade.model.CODDebriefDetails;
import com.amazon.trans.storeapp.service.facade.model.DropperInfo;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForCashTransferOutput;
import com.amazon.trans.storeapp.service.facade.model.GetUserDebriefDetailsOutput;
import com.amazon.trans.storeapp.service.facade.model.GetUsersForDebriefOutput;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.RecipientInfo;
import com.amazon.trans.storeapp.service.facade.model.ReconciledPackageDetail;
import com.amazon.trans.storeapp.service.facade.model.ReturnPackagesAtXPTInput;
import com.amazon.trans.storeapp.service.facade.model.ReturnPackagesAtXPTOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsMissingInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsMissingOutput;
import com.amazon.trans.storeapp.service.facade.model.User;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DeliveryDebriefOperations {

    /** The sub-states of a package that left with its cash collected (delivered or picked up). */
    static final List<String> CASH_SUBSTATES = Arrays.asList("DeliveredToCustomer", "Pickedup");
    private static final List<String> EOD_SUBSTATES = Arrays.asList("OutForDelivery", "DeliveryAttempted", "RejectedByCustomer");

    /** A cash debrief of an associate as the store recorded it. */
    static final class CashDebrief {
        String userId;
        String userType;
        Double expectedAmount;
        Double actualAmount;
        String cashDifferenceReason;
        List<ReconciledPackageDetail> reconciledPackages;
    }

    /** The request of GET_USER_DEBRIEF_DETAILS (the app's class can only be built by its builder). */
    static final class DebriefQuery {
        String storeId;
        String userId;
        String userType;
    }

    private DeliveryDebriefOperations() {
    }

    static void register(final ReplacementServer server, final ServerState state) {
        // The cash the store holds (CarrierOperations.storeHoldsCash); at a transfer point, the cash its associates
        // collected and still hold (to be handed over at their debrief).
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_PACKAGES_FOR_CASH_TRANSFER, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, null);
                final List<PaymentDetails> payments = new ArrayList<PaymentDetails>();
                for (final Package pkg : store.packages) {
                    if (store.deliveryAssociates.isEmpty() ? CarrierOperations.storeHoldsCash(store, pkg)
                            : CarrierOperations.cashCollected(pkg) && withAssociate(store, pkg)) {
                        final PaymentDetails payment = new PaymentDetails();
                        payment.setPackageId(pkg.getPackageId());
                        payment.setAccessPointId(store.storeId);
                        payment.setClientInfo(StoreFrontOperations.stormClientInfo(pkg));
                        payment.setCashCollected(pkg.getAmount());
                        payment.setBalanceDue(new Amount(pkg.getAmount().getCurrencyCode(), BigDecimal.ZERO));
                        payment.setPurpose(pkg.getPurpose());
                        payments.add(payment);
                    }
                }
                final GetPackagesForCashTransferOutput output = new GetPackagesForCashTransferOutput();
                output.setPaymentDetailsList(payments);
                return output;
            }
        });
        // Closes the day: the packages still out for delivery, attempted or refused come back into the store;
        // a tracking id that is not one of those is refused. The day is recorded as closed.
        server.register(ReplacementServer.FACADE, ServiceOperation.ACCEPT_EODRECONCILIATION_SUMMARY, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, null);
                final AcceptEODReconciliationSummaryInput request = (AcceptEODReconciliationSummaryInput) call.request();
                final List<String> failed = new ArrayList<String>();
                for (final Map.Entry<String, List<String>> entry : request.getTrackingIdsMap().entrySet()) {
                    for (final String trackingId : entry.getValue() != null ? entry.getValue() : new ArrayList<String>()) {
                        final Package pkg = StoreFrontOperations.find(store, trackingId);
                        if (pkg == null || !entry.getKey().equals(pkg.getSubState()) || !EOD_SUBSTATES.contains(pkg.getSubState())) {
                            failed.add(trackingId);
                        } else {
                            pkg.setState("WithAccessPoint");
                            pkg.setSubState("ReceivedAtStore");
                            pkg.setLastUpdated(new Date());
                        }
                    }
                }
                if (failed.isEmpty()) {
                    store.closedDays.add(String.format(Locale.US, "%04d-%02d-%02d", request.getReconDate().getYear(),
                            request.getReconDate().getMonthOfYear(), request.getReconDate().getDayOfMonth()));
                }
                final AcceptEODReconciliationSummaryOutput output = new AcceptEODReconciliationSummaryOutput();
                output.setFailedTrackingIdList(failed);
                return output;
            }
        });
        // The delivery associates that still have shipments to be debriefed for.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_USERS_FOR_DEBRIEF, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, "XPT");
                final List<User> users = new ArrayList<User>();
                for (final User associate : store.deliveryAssociates) {
                    if (!shipments(store, associate.getId()).isEmpty()) {
                        users.add(associate);
                    }
                }
                final GetUsersForDebriefOutput output = new GetUsersForDebriefOutput();
                output.setDebriefUsers(users);
                return output;
            }
        });
        // An associate's shipments still to be debriefed, with the cash expected for those delivered or picked
        // up; for the store itself (user type STORE), every shipment still out and the cash expected: what was
        // debriefed so far and what the associates still hold.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_USER_DEBRIEF_DETAILS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, "XPT");
                final DebriefQuery request = call.request(DebriefQuery.class);
                final List<Package> packages = new ArrayList<Package>();
                BigDecimal expected = BigDecimal.ZERO;
                if (User.USER_TYPE_STORE.equals(request.userType)) {
                    for (final List<String> ids : store.associateShipments.values()) {
                        for (final String id : ids) {
                            final Package pkg = StoreFrontOperations.find(store, id);
                            packages.add(forApp(pkg));
                            if (CASH_SUBSTATES.contains(pkg.getSubState()) && pkg.getAmount() != null) {
                                expected = expected.add(pkg.getAmount().getValue());
                            }
                        }
                    }
                    for (final CashDebrief debrief : store.cashDebriefs) {
                        expected = expected.add(BigDecimal.valueOf(debrief.actualAmount));
                    }
                } else {
                    for (final String id : shipments(store, request.userId)) {
                        final Package pkg = StoreFrontOperations.find(store, id);
                        packages.add(forApp(pkg));
                        if (CASH_SUBSTATES.contains(pkg.getSubState()) && pkg.getAmount() != null) {
                            expected = expected.add(pkg.getAmount().getValue());
                        }
                    }
                }
                final CODDebriefDetails cod = new CODDebriefDetails();
                cod.setExpectedAmount(expected.doubleValue());
                final GetUserDebriefDetailsOutput output = new GetUserDebriefDetailsOutput();
                output.setPackageDebriefDetailList(packages);
                output.setCodDebriefDetails(cod);
                return output;
            }
        });
        // Records the associate's cash debrief; the delivered and picked-up shipments it covers are done.
        server.register(ReplacementServer.FACADE, ServiceOperation.ACCEPT_COD_RECONCILIATION, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, "XPT");
                final CashDebrief debrief = call.request(CashDebrief.class);
                final List<String> shipments = shipments(store, debrief.userId);
                if (shipments.isEmpty()) {
                    throw new ReplacementServer.Failure(400, "Nothing to debrief for " + debrief.userId);
                }
                for (final ReconciledPackageDetail reconciled : debrief.reconciledPackages) {
                    final Package pkg = StoreFrontOperations.find(store, reconciled.getTrackingId());
                    if (!shipments.contains(reconciled.getTrackingId()) || !CASH_SUBSTATES.contains(pkg.getSubState())) {
                        throw new ReplacementServer.Failure(400, "Not a shipment with cash: " + reconciled.getTrackingId());
                    }
                }
                for (final ReconciledPackageDetail reconciled : debrief.reconciledPackages) {
                    shipments.remove(reconciled.getTrackingId());
                }
                store.cashDebriefs.add(debrief);
                return null;
            }
        });
        // The shipments the associate brought back to the transfer point: with the store again.
        server.register(ReplacementServer.FACADE, ServiceOperation.RETURN_PACKAGES_AT_XPT, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, "XPT");
                final ReturnPackagesAtXPTInput request = (ReturnPackagesAtXPTInput) call.request();
                final List<String> failed = new ArrayList<String>();
                for (final String trackingId : request.getTrackingIds()) {
                    if (!debriefed(store, trackingId)) {
                        failed.add(trackingId);
                        continue;
                    }
                    final Package pkg = StoreFrontOperations.find(store, trackingId);
                    pkg.setState("WithAccessPoint");
                    pkg.setSubState("ReceivedAtStore");
                    pkg.setLastUpdated(new Date());
                }
                final ReturnPackagesAtXPTOutput output = new ReturnPackagesAtXPTOutput();
                output.setFailedTrackingIds(failed);
                return output;
            }
        });
        // A shipment the associate did not bring back: marked missing, with the reason.
        server.register(ReplacementServer.FACADE, ServiceOperation.SET_PACKAGE_AS_MISSING, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, "XPT");
                final SetPackageAsMissingInput request = (SetPackageAsMissingInput) call.request();
                final String trackingId = request.getMissingPackage().getTrackingId();
                final List<String> failed = new ArrayList<String>();
                if (debriefed(store, trackingId)) {
                    final Package pkg = StoreFrontOperations.find(store, trackingId);
                    pkg.setSubState("Missing");
                    pkg.setLastUpdated(new Date());
                    store.missingPackages.put(trackingId, request.getTargetReason());
                } else {
                    failed.add(trackingId);
                }
                final SetPackageAsMissingOutput output = new SetPackageAsMissingOutput();
                output.setFailedTrackingIds(failed);
                return output;
            }
        });
    }

    /** Whether the package is still out with one of the store's associates (not yet debriefed). */
    static boolean withAssociate(final Store store, final Package pkg) {
        for (final List<String> shipments : store.associateShipments.values()) {
            if (shipments.contains(pkg.getClientInfo().getClientReferenceId())) {
                return true;
            }
        }
        return false;
    }

    /** The associate's shipments still to be debriefed (a live list of the state). */
    private static List<String> shipments(final Store store, final String userId) {
        final List<String> shipments = store.associateShipments.get(userId);
        return shipments != null ? shipments : new ArrayList<String>();
    }

    /** Takes the tracking id off the shipment list of the associate who had it; false when none had it. */
    private static boolean debriefed(final Store store, final String trackingId) {
        for (final List<String> shipments : store.associateShipments.values()) {
            if (shipments.remove(trackingId)) {
                return true;
            }
        }
        return false;
    }

    /** The package as the facade answers it: a copy that names no recipient or dropper with empty ones. */
    private static Package forApp(final Package pkg) {
        final Package copy = ReplacementServer.MAPPER.convertValue(pkg, Package.class);
        if (copy.getRecipientInfo() == null) {
            copy.setRecipientInfo(new RecipientInfo());
        }
        if (copy.getDropperInfo() == null) {
            copy.setDropperInfo(new DropperInfo());
        }
        return copy;
    }
}
