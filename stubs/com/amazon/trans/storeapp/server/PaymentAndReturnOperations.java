// Part of the stand-in for the app's servers (see ReplacementServer): the Facade operations (base /facade) of
// proof of delivery, cash on delivery and customer returns, answered from the caller's store in the
// ServerState: the cash collected for a package, the card-payment key, the documents (ID photos, signatures)
// kept per package, and a customer return's verification details and shelf code. The package list, balance and
// moves these flows share with the storefront are StoreFrontOperations'.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Failure;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.server.ServerState.Store;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.Amount;
import com.amazon.trans.storeapp.service.facade.model.GetCReturnPackageLocationCodeInput;
import com.amazon.trans.storeapp.service.facade.model.GetCReturnPackageLocationCodeOutput;
import com.amazon.trans.storeapp.service.facade.model.GetEzetapAppKeyOutput;
import com.amazon.trans.storeapp.service.facade.model.GetVerificationDetailsInput;
import com.amazon.trans.storeapp.service.facade.model.GetVerificationDetailsOutput;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.SaveCustomerDocumentInput;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class PaymentAndReturnOperations {

    static final String IHS = "IHS";
    private static final String WITH_ACCESS_POINT = "WithAccessPoint";
    private static final String CUSTOMER_RETURNED_TO_STORE = "CustomerReturnedToStore";

    private PaymentAndReturnOperations() {
    }

    static void register(final ReplacementServer server, final ServerState state) {
        // The key of the store's card-payment account.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_MPOS_KEY, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, IHS);
                if (store.mposAppKey == null) {
                    throw new Failure(404, "No card-payment account for store " + store.storeId);
                }
                final GetEzetapAppKeyOutput response = new GetEzetapAppKeyOutput();
                response.setAppKey(store.mposAppKey);
                return response;
            }
        });
        // A proof-of-delivery document (the customer's ID photo or signature) for the package named by the
        // document id (its tracking id), kept with the package's other documents.
        server.register(ReplacementServer.FACADE, ServiceOperation.SAVE_POD_DOC, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final SaveCustomerDocumentInput request = (SaveCustomerDocumentInput) call.request();
                final Store store = state.requireStore(call.login, null);
                if (!store.storeId.equals(request.getStoreId()) || StoreFrontOperations.find(store, request.getDocumentId()) == null
                        || request.getDocument() == null || !request.getDocument().hasRemaining()) {
                    throw new Failure(400, "No document for a package of the store: " + request.getDocumentId());
                }
                if (!store.podDocuments.containsKey(request.getDocumentId())) {
                    store.podDocuments.put(request.getDocumentId(), new ArrayList<SaveCustomerDocumentInput>());
                }
                store.podDocuments.get(request.getDocumentId()).add(request);
                return null;
            }
        });
        // What the customer return is checked against, for the customer who drops it off.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_VERIFICATION_DETAILS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final GetVerificationDetailsInput request = (GetVerificationDetailsInput) call.request();
                final Store store = state.requireStore(call.login, IHS);
                final Package pkg = StoreFrontOperations.find(store, request.getTrackingId());
                if (pkg == null || pkg.getDropperInfo() == null
                        || !pkg.getDropperInfo().getDropperId().equals(request.getDropperId())) {
                    throw new Failure(404, "No return " + request.getTrackingId() + " of " + request.getDropperId());
                }
                final GetVerificationDetailsOutput details = store.returnVerifications.get(request.getTrackingId());
                return details != null ? details : new GetVerificationDetailsOutput();
            }
        });
        // The customer return is taken in at the store: it gets the store's next free shelf code (or keeps the
        // one it has) and is now with the store, returned by its customer.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_CRETURN_LOCATION_CODE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final GetCReturnPackageLocationCodeInput request = (GetCReturnPackageLocationCodeInput) call.request();
                final Store store = state.requireStore(call.login, IHS);
                final Package pkg = StoreFrontOperations.find(store, request.getTrackingId());
                if (pkg == null || !"ACCESS_POINT_DROP".equals(pkg.getPurpose())) {
                    throw new Failure(404, "No customer return " + request.getTrackingId());
                }
                if (pkg.getLocation() == null) {
                    int shelved = 0;
                    for (final Package each : store.packages) {
                        shelved += each.getLocation() != null && "ACCESS_POINT_DROP".equals(each.getPurpose()) ? 1 : 0;
                    }
                    pkg.setLocation(String.format("%s-%02d", store.returnShelfPrefix, shelved + 1));
                }
                pkg.setState(WITH_ACCESS_POINT);
                pkg.setSubState(CUSTOMER_RETURNED_TO_STORE);
                final GetCReturnPackageLocationCodeOutput response = new GetCReturnPackageLocationCodeOutput();
                response.setLocationCode(pkg.getLocation());
                return response;
            }
        });
    }

    /**
     * The balance due is paid in the payment method: nothing is due any more. Cash is recorded as collected and
     * stays on the package as the store's, until the carrier takes it; a card payment leaves the store no cash.
     */
    static void collect(final Store store, final Package pkg, final String paymentMethod) {
        final Amount due = balanceDue(store, pkg);
        final PaymentDetails payment = new PaymentDetails();
        payment.setPackageId(pkg.getPackageId());
        payment.setAccessPointId(store.storeId);
        payment.setClientInfo(StoreFrontOperations.stormClientInfo(pkg));
        payment.setPurpose(pkg.getPurpose());
        payment.setCashCollected(due);
        payment.setBalanceDue(new Amount(due.getCurrencyCode(), BigDecimal.ZERO));
        if ("CASH".equals(paymentMethod)) {
            store.payments.add(payment);
        } else {
            pkg.setAmount(payment.getBalanceDue());
        }
    }

    /** What the package still has due: nothing once its cash is collected, else its amount. */
    static Amount balanceDue(final Store store, final Package pkg) {
        for (final PaymentDetails paid : store.payments) {
            if (paid.getPackageId().equals(pkg.getPackageId())) {
                return paid.getBalanceDue();
            }
        }
        return pkg.getAmount() != null && pkg.getAmount().getValue() != null ? pkg.getAmount()
                : new Amount("INR", BigDecimal.ZERO);
    }
}
