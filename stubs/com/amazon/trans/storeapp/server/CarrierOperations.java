// Part of the stand-in for the app's servers (see ReplacementServer): the Facade's operations of carrier
// drop-off (the packages a carrier brings with a scanned one) and of the cash hand-over to the carrier (base
// /facade), answered from the caller's store in the ServerState. The package operations these screens share
// with the others (expected packages and containers, by tracking id, received, returned, departed) are
// StoreFrontOperations'.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.server.ServerState.Store;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByDropperReferenceIdInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationOutput;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.service.facade.model.PackageStates;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.UpdatePackagesAsReconciledInput;
import com.amazon.trans.storeapp.service.storm.model.GetPackagesResponse;
import com.amazon.trans.storeapp.service.storm.model.Pagination;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class CarrierOperations {

    /** The code of the customer-pickup purpose in the cash lists (the app's PackageType code). */
    private static final String PICKUP_CODE = "AccessPointPickup";
    /** The code of the door-delivery purpose in the cash lists. */
    private static final String DELIVERY_CODE = "DoorDelivery";

    private CarrierOperations() {
    }

    static void register(final ReplacementServer server, final ServerState state) {
        // The packages a carrier brings with the scanned one: those bound for the store and not yet received
        // that share its dropper (the scanned one alone when it has none), a page at a time.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_PACKAGES_BY_DROPPER_REFERENCE_ID,
                new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final GetPackageByDropperReferenceIdInput request = (GetPackageByDropperReferenceIdInput) call.request();
                final Store store = state.requireStore(call.login, null);
                final Package scanned = StoreFrontOperations.find(store, request.getClientInfo().getClientReferenceId());
                final List<StormPackage> related = new ArrayList<StormPackage>();
                for (final Package pkg : store.packages) {
                    if (scanned != null && PackageStates.EXPECTED.equals(pkg.getState()) && (pkg == scanned
                            || scanned.getDropperInfo() != null && pkg.getDropperInfo() != null
                            && scanned.getDropperInfo().getDropperId().equals(pkg.getDropperInfo().getDropperId()))) {
                        related.add(StoreFrontOperations.storm(pkg));
                    }
                }
                final GetPackagesResponse response = new GetPackagesResponse();
                final int[] page = page(request.getPagination(), related.size());
                response.setPackages(new ArrayList<StormPackage>(related.subList(page[0], page[1])));
                response.setPaginationKey(page[1] < related.size() ? String.valueOf(page[1]) : null);
                return response;
            }
        });
        // The cash the store has collected and not yet handed over, a page at a time. The server settles a
        // hand-over when it is recorded, so no settlement is ever in progress.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_PACKAGES_FOR_RECONCILIATION, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final GetPackagesForReconciliationInput request = (GetPackagesForReconciliationInput) call.request();
                final List<PaymentDetails> cash = cashToHandOver(state.requireStore(call.login, null));
                final GetPackagesForReconciliationOutput response = new GetPackagesForReconciliationOutput();
                final int[] page = page(request.getPagination(), cash.size());
                response.setPaymentDetailsList(new ArrayList<PaymentDetails>(cash.subList(page[0], page[1])));
                response.setPaginationKey(page[1] < cash.size() ? String.valueOf(page[1]) : null);
                response.setPaymentReconciled(true);
                return response;
            }
        });
        // The cash of the named packages handed to the carrier: the hand-over (amount and packages) is recorded,
        // and their cash is no longer the store's to hand over.
        server.register(ReplacementServer.FACADE, ServiceOperation.UPDATE_PACKAGES_AS_RECONCILED, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final UpdatePackagesAsReconciledInput request = (UpdatePackagesAsReconciledInput) call.request();
                final Store store = state.requireStore(call.login, null);
                store.cashHandedOver.add(request);
                return null;
            }
        });
    }

    /** The store's cash not yet handed over: what it collected for the packages picked up or delivered. */
    static List<PaymentDetails> cashToHandOver(final Store store) {
        final List<PaymentDetails> cash = new ArrayList<PaymentDetails>();
        for (final Package pkg : store.packages) {
            if (storeHoldsCash(store, pkg)) {
                final PaymentDetails payment = new PaymentDetails();
                payment.setPackageId(pkg.getPackageId());
                payment.setAccessPointId(pkg.getAccessPointId());
                payment.setClientInfo(StoreFrontOperations.stormClientInfo(pkg));
                payment.setCashCollected(pkg.getAmount());
                payment.setPurpose(StoreFrontOperations.DOOR_DELIVERY.equals(pkg.getPurpose())
                        ? DELIVERY_CODE : PICKUP_CODE);
                cash.add(payment);
            }
        }
        return cash;
    }

    /** Whether cash was collected for the package as it left the store, picked up or delivered. */
    static boolean cashCollected(final Package pkg) {
        return PackageStates.DEPARTED.equals(pkg.getState())
                && DeliveryDebriefOperations.CASH_SUBSTATES.contains(pkg.getSubState())
                && pkg.getAmount() != null && pkg.getAmount().getValue() != null
                && pkg.getAmount().getValue().compareTo(BigDecimal.ZERO) > 0;
    }

    /** Whether the store holds the package's cash: collected, not handed to the carrier nor still with an associate. */
    static boolean storeHoldsCash(final Store store, final Package pkg) {
        return cashCollected(pkg) && !handedOver(store, pkg) && !DeliveryDebriefOperations.withAssociate(store, pkg);
    }

    /** Whether the cash collected for the package has been handed to the carrier. */
    static boolean handedOver(final Store store, final Package pkg) {
        for (final UpdatePackagesAsReconciledInput handOver : store.cashHandedOver) {
            for (final com.amazon.trans.storeapp.service.storm.model.ClientInfo clientInfo : handOver.getClientInfoList()) {
                if (pkg.getClientInfo().getClientReferenceId().equals(clientInfo.getClientReferenceId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** {from, to} of the page the pagination asks for: from its key (an offset) up to its limit. */
    private static int[] page(final Pagination pagination, final int size) {
        final int from = pagination == null || pagination.getKey() == null ? 0 : Integer.parseInt(pagination.getKey());
        final int limit = pagination == null || pagination.getLimit() <= 0 ? size : pagination.getLimit();
        return new int[] {from, Math.min(size, from + limit)};
    }
}
