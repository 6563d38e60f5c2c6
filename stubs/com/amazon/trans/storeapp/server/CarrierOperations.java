// Part of the stand-in for the app's servers (see ReplacementServer): the Facade's operations for carrier
// drop-off (check-in of packages and containers), carrier pickup of returns, the cash hand-over to the carrier
// and the stores-depart of containers (base /facade), answered from the caller's store in the ServerState.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Failure;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.server.ServerState.Store;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.ClientInfo;
import com.amazon.trans.storeapp.service.facade.model.DropperInfo;
import com.amazon.trans.storeapp.service.facade.model.GetContainersInput;
import com.amazon.trans.storeapp.service.facade.model.GetContainersOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByDropperReferenceIdInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesForReconciliationOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.service.facade.model.PackageStates;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.RecipientInfo;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDepartedInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageWithAccessPointInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesWithAccessPointInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesWithAccessPointOutput;
import com.amazon.trans.storeapp.service.facade.model.StorePackage;
import com.amazon.trans.storeapp.service.facade.model.UpdatePackagesAsReconciledInput;
import com.amazon.trans.storeapp.service.storm.model.GetPackagesResponse;
import com.amazon.trans.storeapp.service.storm.model.Pagination;
import com.amazon.trans.storeapp.service.storm.model.State;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class CarrierOperations {

    private CarrierOperations() {
    }

    static void register(final ReplacementServer server, final ServerState state) {
        // The store's packages whose state, purpose and sub-state are among the request's filters (an empty or
        // missing filter lets all through): expected, with the store, departed or undeliverable ones.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_EXPECTED_PACKAGES, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final GetPackagesInput request = (GetPackagesInput) call.request();
                final List<Package> found = new ArrayList<Package>();
                for (final Package pkg : store(state, call).packages) {
                    if (matches(request.getStatesFilter(), pkg.getState())
                            && matches(request.getPurposesFilter(), pkg.getPurpose())
                            && matches(request.getSubstatesFilter(), pkg.getSubState())) {
                        found.add(complete(pkg));
                    }
                }
                final GetPackagesOutput response = new GetPackagesOutput();
                response.setPackages(found);
                return response;
            }
        });
        // The store's containers in the request's states.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_EXPECTED_CONTAINERS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final GetContainersInput request = (GetContainersInput) call.request();
                final List<Package> found = new ArrayList<Package>();
                for (final Package container : store(state, call).containers) {
                    if (matches(request.getStatesFilter(), container.getState())) {
                        found.add(complete(container));
                    }
                }
                final GetContainersOutput response = new GetContainersOutput();
                response.setContainers(found);
                return response;
            }
        });
        // A package or container by its tracking id, at whichever store it is bound for (the caller's first);
        // an id no store knows is not found.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_PACKAGE_BY_TRACKINGID, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final String trackingId = ((GetPackageByClientReferenceInput) call.request()).getClientInfo()
                        .getClientReferenceId();
                Package found = find(store(state, call), trackingId);
                for (int i = 0; found == null && i < state.stores.size(); i++) {
                    found = find(state.stores.get(i), trackingId);
                }
                if (found == null) {
                    throw new Failure(404, "No package with tracking id " + trackingId);
                }
                final GetPackageByClientReferenceOutput response = new GetPackageByClientReferenceOutput();
                response.setAccessPointPackage(complete(found));
                return response;
            }
        });
        // One package or container of the store now with it, in the request's sub-state (received, ready to
        // return...).
        server.register(ReplacementServer.FACADE, ServiceOperation.SET_PACKAGE_WITH_ACCESS_POINT, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final SetPackageWithAccessPointInput request = (SetPackageWithAccessPointInput) call.request();
                final Package pkg = find(store(state, call), request.getTrackingId());
                if (pkg == null) {
                    throw new Failure(404, "No package with tracking id " + request.getTrackingId() + " at the store");
                }
                set(pkg, PackageStates.WITH_ACCESS_POINT, request.getSubState());
                return null;
            }
        });
        // The same for a batch; the ids the store doesn't know come back as failed.
        server.register(ReplacementServer.FACADE, ServiceOperation.UPDATE_PACKAGES_AS_RECEIVED, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final SetPackagesWithAccessPointInput request = (SetPackagesWithAccessPointInput) call.request();
                final Store store = store(state, call);
                final List<ClientInfo> failed = new ArrayList<ClientInfo>();
                for (final ClientInfo clientInfo : request.getClientInfoList()) {
                    final Package pkg = find(store, clientInfo.getClientReferenceId());
                    if (pkg == null) {
                        failed.add(clientInfo);
                    } else {
                        set(pkg, PackageStates.WITH_ACCESS_POINT, request.getSubState());
                    }
                }
                final SetPackagesWithAccessPointOutput response = new SetPackagesWithAccessPointOutput();
                response.setFailedClientInfoList(failed);
                return response;
            }
        });
        // A package or container (by package id, or the tracking id the app sends there) leaves the store in
        // the request's sub-state: returned to the carrier, picked up.
        server.register(ReplacementServer.FACADE, ServiceOperation.SET_PACKAGE_AS_RETURNED, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final SetPackageAsDepartedInput request = (SetPackageAsDepartedInput) call.request();
                final Package pkg = find(store(state, call), request.getPackageId());
                if (pkg == null) {
                    throw new Failure(404, "No package " + request.getPackageId() + " at the store");
                }
                set(pkg, PackageStates.DEPARTED, request.getSubState());
                return null;
            }
        });
        // Packages that leave the store as one batch, each in the state and sub-state it carries.
        server.register(ReplacementServer.FACADE, ServiceOperation.SET_PACKAGES_AS_DELIVERED, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = store(state, call);
                final List<StorePackage> failed = new ArrayList<StorePackage>();
                for (final StorePackage storePackage : ((SetPackageAsDeliveredInput) call.request()).getStorePackages()) {
                    Package pkg = find(store, storePackage.getPackageId());
                    if (pkg == null) {
                        pkg = find(store, storePackage.getTrackingId());
                    }
                    if (pkg == null) {
                        failed.add(storePackage);
                    } else {
                        set(pkg, storePackage.getState(), storePackage.getSubState());
                    }
                }
                final SetPackageAsDeliveredOutput response = new SetPackageAsDeliveredOutput();
                response.setFailedPackages(failed);
                return response;
            }
        });
        // The packages a carrier brings with the scanned one: those bound for the store and not yet received
        // that share its dropper (the scanned one alone when it has none), a page at a time.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_PACKAGES_BY_DROPPER_REFERENCE_ID,
                new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final GetPackageByDropperReferenceIdInput request = (GetPackageByDropperReferenceIdInput) call.request();
                final Store store = store(state, call);
                final Package scanned = find(store, request.getClientInfo().getClientReferenceId());
                final List<StormPackage> related = new ArrayList<StormPackage>();
                for (final Package pkg : store.packages) {
                    if (scanned != null && PackageStates.EXPECTED.equals(pkg.getState()) && (pkg == scanned
                            || scanned.getDropperInfo() != null && pkg.getDropperInfo() != null
                            && scanned.getDropperInfo().getDropperId().equals(pkg.getDropperInfo().getDropperId()))) {
                        related.add(toStorm(pkg));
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
                final List<PaymentDetails> cash = store(state, call).cashToHandOver;
                final GetPackagesForReconciliationOutput response = new GetPackagesForReconciliationOutput();
                final int[] page = page(request.getPagination(), cash.size());
                response.setPaymentDetailsList(new ArrayList<PaymentDetails>(cash.subList(page[0], page[1])));
                response.setPaginationKey(page[1] < cash.size() ? String.valueOf(page[1]) : null);
                response.setPaymentReconciled(true);
                return response;
            }
        });
        // The cash of the named packages handed to the carrier: the hand-over (amount and packages) is recorded
        // and those payments are no longer to be handed over.
        server.register(ReplacementServer.FACADE, ServiceOperation.UPDATE_PACKAGES_AS_RECONCILED, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final UpdatePackagesAsReconciledInput request = (UpdatePackagesAsReconciledInput) call.request();
                final Store store = store(state, call);
                for (final com.amazon.trans.storeapp.service.storm.model.ClientInfo clientInfo
                        : request.getClientInfoList()) {
                    for (int i = store.cashToHandOver.size() - 1; i >= 0; i--) {
                        if (clientInfo.getClientReferenceId().equals(
                                store.cashToHandOver.get(i).getClientInfo().getClientReferenceId())) {
                            store.cashToHandOver.remove(i);
                        }
                    }
                }
                store.cashHandedOver.add(request);
                return null;
            }
        });
    }

    /** The caller's store, which must be an IHS or XPT store. */
    private static Store store(final ServerState state, final Call call) {
        final Store store = state.requireStore(call.login, null);
        if (!store.programs.contains("IHS") && !store.programs.contains("XPT")) {
            throw new Failure(403, "Not an associate of an IHS or XPT store: " + call.login);
        }
        return store;
    }

    private static boolean matches(final List<String> filter, final String value) {
        return filter == null || filter.isEmpty() || filter.contains(value);
    }

    /** The store's package or container with the package id or tracking id, null when none. */
    private static Package find(final Store store, final String id) {
        final List<Package> all = new ArrayList<Package>(store.packages);
        all.addAll(store.containers);
        for (final Package pkg : all) {
            if (pkg.getPackageId().equals(id) || pkg.getClientInfo().getClientReferenceId().equals(id)) {
                return pkg;
            }
        }
        return null;
    }

    private static void set(final Package pkg, final String packageState, final String subState) {
        pkg.setState(packageState);
        pkg.setSubState(subState);
        pkg.setLastUpdated(new Date());
    }

    /** The package as the server sends it: with recipient and dropper info, empty where it has none. */
    private static Package complete(final Package pkg) {
        if (pkg.getRecipientInfo() == null) {
            pkg.setRecipientInfo(new RecipientInfo());
        }
        if (pkg.getDropperInfo() == null) {
            pkg.setDropperInfo(new DropperInfo());
        }
        return pkg;
    }

    private static StormPackage toStorm(final Package pkg) {
        final StormPackage storm = new StormPackage();
        storm.setPackageId(pkg.getPackageId());
        final com.amazon.trans.storeapp.service.storm.model.ClientInfo clientInfo =
                new com.amazon.trans.storeapp.service.storm.model.ClientInfo();
        clientInfo.setClientId(pkg.getClientInfo().getClientId());
        clientInfo.setClientReferenceId(pkg.getClientInfo().getClientReferenceId());
        storm.setClientInfo(clientInfo);
        if (pkg.getRecipientInfo() != null) {
            final com.amazon.trans.storeapp.service.storm.model.RecipientInfo recipient =
                    new com.amazon.trans.storeapp.service.storm.model.RecipientInfo();
            recipient.setRecipientName(pkg.getRecipientInfo().getRecipientName());
            recipient.setRecipientId(pkg.getRecipientInfo().getRecipientId());
            storm.setRecipientInfo(recipient);
        }
        if (pkg.getDropperInfo() != null) {
            final com.amazon.trans.storeapp.service.storm.model.DropperInfo dropper =
                    new com.amazon.trans.storeapp.service.storm.model.DropperInfo();
            dropper.setDropperId(pkg.getDropperInfo().getDropperId());
            dropper.setDropperName(pkg.getDropperInfo().getDropperName());
            storm.setDropperInfo(dropper);
        }
        final State subState = new State();
        subState.setStateName(pkg.getSubState());
        storm.setSubState(subState);
        storm.setAccessPointId(pkg.getAccessPointId());
        storm.setPurpose(pkg.getPurpose());
        storm.setLastUpdated(pkg.getLastUpdated());
        return storm;
    }

    /** {from, to} of the page the pagination asks for: from its key (an offset) up to its limit. */
    private static int[] page(final Pagination pagination, final int size) {
        final int from = pagination == null || pagination.getKey() == null ? 0 : Integer.parseInt(pagination.getKey());
        final int limit = pagination == null || pagination.getLimit() <= 0 ? size : pagination.getLimit();
        return new int[] {from, Math.min(size, from + limit)};
    }
}
