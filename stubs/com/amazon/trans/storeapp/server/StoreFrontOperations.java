// Part of the stand-in for the app's servers (see ReplacementServer): the Facade's storefront summary and the
// package operations every IHS/XPT screen shares (base /facade), answered from the packages and containers of
// the caller's store. Reads filter them by the request's purposes, states and sub-states; writes set a
// package's state and sub-state as the request says.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Failure;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.server.ServerState.Store;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.Amount;
import com.amazon.trans.storeapp.service.facade.model.ClientInfo;
import com.amazon.trans.storeapp.service.facade.model.DropperInfo;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageInput;
import com.amazon.trans.storeapp.service.facade.model.GetBalanceForPackageOutput;
import com.amazon.trans.storeapp.service.facade.model.GetContainersInput;
import com.amazon.trans.storeapp.service.facade.model.GetContainersOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByClientReferenceOutput;
import com.amazon.trans.storeapp.service.facade.model.GetPackageByRecipientReferenceIdInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesInput;
import com.amazon.trans.storeapp.service.facade.model.GetPackagesOutput;
import com.amazon.trans.storeapp.service.facade.model.GetStoreFrontSummaryOutput;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.service.facade.model.RecipientInfo;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDeliveredOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageAsDepartedInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackageWithAccessPointInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesAsUndeliverableInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesAsUndeliverableOutput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesWithAccessPointInput;
import com.amazon.trans.storeapp.service.facade.model.SetPackagesWithAccessPointOutput;
import com.amazon.trans.storeapp.service.facade.model.StoreCustomer;
import com.amazon.trans.storeapp.service.facade.model.StoreCustomerToPackageCount;
import com.amazon.trans.storeapp.service.facade.model.StorePackage;
import com.amazon.trans.storeapp.service.storm.model.GetPackagesResponse;
import com.amazon.trans.storeapp.service.storm.model.Location;
import com.amazon.trans.storeapp.service.storm.model.State;
import com.amazon.trans.storeapp.service.storm.model.StormPackage;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each handler that register installs on the facade base finds the caller's store from the call's
 * login, reads or changes that store's Package objects in place, and returns an output model or
 * null. A null or empty filter lets every value through. find looks through packages before
 * containers, matching either the package id or the tracking id, and require turns a miss into a
 * 404 Failure. Writes go through update, which also stamps lastUpdated; the summary uses that
 * stamp to count door deliveries still out for delivery from before the start of today. Package
 * dates are written as epoch seconds only once register has added the mixin to the shared mapper,
 * so register must run before any Package is serialized.
 */
final class StoreFrontOperations {

    static final String EXPECTED = "Expected";
    static final String WITH_ACCESS_POINT = "WithAccessPoint";
    static final String DEPARTED = "Departed";
    static final String UNDELIVERABLE = "Undeliverable";
    static final String PICKUP = "ACCESS_POINT_PICKUP";
    static final String DROP = "ACCESS_POINT_DROP";
    static final String DOOR_DELIVERY = "DOOR_DELIVERY";
    static final String RECEIVED = "ReceivedAtStore";
    static final String COLLECTED = "Pickedup";
    static final String DELIVERED = "DeliveredToCustomer";
    static final String OUT_FOR_DELIVERY = "OutForDelivery";
    /** Sub-states of packages the carrier takes back (the app's return filter). */
    static final List<String> FOR_RETURN = Arrays.asList("ReadyToReturn", "RejectedByCustomer");
    /** Sub-states of a package that is no longer at the store when marked undeliverable. */
    static final List<String> GONE = Arrays.asList("Lost", "Missing");

    private StoreFrontOperations() {
    }

    /** The app reads Package.lastUpdated as epoch seconds (its DateDeserializer); written the same way. */
    abstract static class PackageDates {
        @JsonSerialize(using = EpochSeconds.class)
        Date lastUpdated;
    }

    static final class EpochSeconds extends JsonSerializer<Date> {
        @Override
        public void serialize(final Date date, final JsonGenerator out, final SerializerProvider provider)
                throws IOException {
            out.writeNumber(date.getTime() / 1000);
        }
    }

    static void register(final ReplacementServer server, final ServerState state) {
        ReplacementServer.MAPPER.addMixIn(Package.class, PackageDates.class);
        final String base = ReplacementServer.FACADE;

        // GET_EXPECTED_PACKAGES, GET_PACKAGES_WITH_ACCESS_POINT, GET_FILTERED_PACKAGES, GET_ALL_PACKAGES_WITH_ACCESS_POINT,
        // GET_DEPARTED_PACKAGES, GET_PACKAGES_FOR_RETURN …: the store's packages passing each filter the request sets.
        server.register(base, ServiceOperation.GET_EXPECTED_PACKAGES, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final GetPackagesInput request = (GetPackagesInput) call.request();
                final List<Package> found = new ArrayList<Package>();
                for (final Package pkg : store(state, call).packages) {
                    if (passes(request.getPurposesFilter(), pkg.getPurpose())
                            && passes(request.getStatesFilter(), pkg.getState())
                            && passes(request.getSubstatesFilter(), pkg.getSubState())) {
                        found.add(complete(pkg));
                    }
                }
                final GetPackagesOutput output = new GetPackagesOutput();
                output.setPackages(found);
                return output;
            }
        });
        // GET_EXPECTED_CONTAINERS, GET_CONTAINERS_WITH_ACCESS_POINT: the store's containers in the states asked for.
        server.register(base, ServiceOperation.GET_EXPECTED_CONTAINERS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final GetContainersInput request = (GetContainersInput) call.request();
                final List<Package> found = new ArrayList<Package>();
                for (final Package container : store(state, call).containers) {
                    if (passes(request.getStatesFilter(), container.getState())) {
                        found.add(complete(container));
                    }
                }
                final GetContainersOutput output = new GetContainersOutput();
                output.setContainers(found);
                return output;
            }
        });
        // GET_PACKAGE_BY_TRACKINGID (and …_WITHOUT_ACCESS_POINT, the same request): the store's package or
        // container with the tracking id, else another store's (the drop-off checker tells the two apart).
        server.register(base, ServiceOperation.GET_PACKAGE_BY_TRACKINGID, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final String trackingId = ((GetPackageByClientReferenceInput) call.request()).getClientInfo()
                        .getClientReferenceId();
                final GetPackageByClientReferenceOutput output = new GetPackageByClientReferenceOutput();
                final Package elsewhere = state.pkg(trackingId);
                output.setAccessPointPackage(complete(elsewhere == null || find(store(state, call), trackingId) != null
                        ? require(store(state, call), trackingId) : elsewhere));
                return output;
            }
        });
        // SET_PACKAGE_WITH_ACCESS_POINT, UPDATE_PACKAGE_AS_RECEIVED: the package is with the store, in the sub-state
        // (and at the shelf, when given) the request names.
        server.register(base, ServiceOperation.SET_PACKAGE_WITH_ACCESS_POINT, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final SetPackageWithAccessPointInput request = (SetPackageWithAccessPointInput) call.request();
                final Package pkg = require(store(state, call), request.getTrackingId());
                update(pkg, WITH_ACCESS_POINT, request.getSubState());
                if (request.getLocation() != null) {
                    pkg.setLocation(request.getLocation());
                }
                return null;
            }
        });
        // UPDATE_PACKAGES_AS_RECEIVED, UPDATE_CONTAINERS_AS_RECEIVED: the same for several; unknown ones are answered
        // as failed.
        server.register(base, ServiceOperation.UPDATE_PACKAGES_AS_RECEIVED, new Operation() {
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
                        update(pkg, WITH_ACCESS_POINT, request.getSubState());
                    }
                }
                final SetPackagesWithAccessPointOutput output = new SetPackagesWithAccessPointOutput();
                output.setFailedClientInfoList(failed);
                return output;
            }
        });
        // SET_PACKAGE_AS_RETURNED, UPDATE_PACKAGE_AS_COLLECTED: the package (by package or tracking id) has left the
        // store, in the request's sub-state.
        server.register(base, ServiceOperation.SET_PACKAGE_AS_RETURNED, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final SetPackageAsDepartedInput request = (SetPackageAsDepartedInput) call.request();
                update(require(store(state, call), request.getPackageId()), DEPARTED, request.getSubState());
                return null;
            }
        });
        // SET_PACKAGES_AS_DELIVERED: each package has left the store with the state and sub-state it carries
        // (Departed, DeliveredToCustomer when it names none), its balance due paid in the payment mode it names
        // (CASH, MPOS); unknown ones are answered as failed.
        server.register(base, ServiceOperation.SET_PACKAGES_AS_DELIVERED, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final SetPackageAsDeliveredInput request = (SetPackageAsDeliveredInput) call.request();
                final Store store = store(state, call);
                final List<StorePackage> failed = new ArrayList<StorePackage>();
                for (final StorePackage storePackage : request.getStorePackages()) {
                    Package pkg = find(store, storePackage.getPackageId());
                    if (pkg == null) {
                        pkg = find(store, storePackage.getTrackingId());
                    }
                    if (pkg == null) {
                        failed.add(storePackage);
                    } else {
                        if (PaymentAndReturnOperations.balanceDue(store, pkg).getValue().signum() != 0
                                && ("CASH".equals(storePackage.getPaymentMode())
                                || "MPOS".equals(storePackage.getPaymentMode()))) {
                            PaymentAndReturnOperations.collect(store, pkg, storePackage.getPaymentMode());
                        }
                        update(pkg, storePackage.getState() != null ? storePackage.getState() : DEPARTED,
                                storePackage.getSubState() != null ? storePackage.getSubState() : DELIVERED);
                    }
                }
                final SetPackageAsDeliveredOutput output = new SetPackageAsDeliveredOutput();
                output.setFailedPackages(failed);
                return output;
            }
        });
        // UPDATE_PACKAGE_AS_UNDELIVERABLE (reject, hold, lost): the packages take the request's sub-state and
        // reason; they stay with the store (for the carrier to take back), unless lost or missing.
        server.register(base, ServiceOperation.UPDATE_PACKAGE_AS_UNDELIVERABLE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final SetPackagesAsUndeliverableInput request = (SetPackagesAsUndeliverableInput) call.request();
                final Store store = store(state, call);
                final List<String> failed = new ArrayList<String>();
                for (final String trackingId : request.getStoreTrackingIds()) {
                    final Package pkg = find(store, trackingId);
                    if (pkg == null) {
                        failed.add(trackingId);
                    } else {
                        update(pkg, GONE.contains(request.getSubState()) ? UNDELIVERABLE : WITH_ACCESS_POINT,
                                request.getSubState());
                        pkg.setUndeliverableReasonCode(request.getReasonCode());
                    }
                }
                final SetPackagesAsUndeliverableOutput output = new SetPackagesAsUndeliverableOutput();
                output.setFailedTrackingIds(failed);
                return output;
            }
        });
        // GET_BALANCE_AMOUNT_FOR_PACKAGE: the amount the package still has due.
        server.register(base, ServiceOperation.GET_BALANCE_AMOUNT_FOR_PACKAGE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = store(state, call);
                final Package pkg = require(store, ((GetBalanceForPackageInput) call.request()).getPackageId());
                final GetBalanceForPackageOutput output = new GetBalanceForPackageOutput();
                output.setBalanceDue(PaymentAndReturnOperations.balanceDue(store, pkg));
                return output;
            }
        });
        // GET_PACKAGES_BY_RECIPIENT_REFERENCE_ID: the store's packages of the recipient the reference names, by the
        // recipient's id or by the tracking id of one of the recipient's packages; one page.
        server.register(base, ServiceOperation.GET_PACKAGES_BY_RECIPIENT_REFERENCE_ID, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final String reference = ((GetPackageByRecipientReferenceIdInput) call.request()).getClientInfo()
                        .getClientReferenceId();
                final Store store = store(state, call);
                final Package named = find(store, reference);
                final String recipientId = named != null && named.getRecipientInfo() != null
                        ? named.getRecipientInfo().getRecipientId() : reference;
                final List<StormPackage> found = new ArrayList<StormPackage>();
                for (final Package pkg : store.packages) {
                    if (pkg.getRecipientInfo() != null && recipientId != null
                            && recipientId.equals(pkg.getRecipientInfo().getRecipientId())) {
                        found.add(storm(pkg));
                    }
                }
                final GetPackagesResponse response = new GetPackagesResponse();
                response.setPackages(found);
                return response;
            }
        });
        // GET_STORE_FRONT_SUMMARY: the storefront's counts, cash and door deliveries, from the store's packages.
        server.register(base, ServiceOperation.GET_STORE_FRONT_SUMMARY, new Operation() {
            @Override
            public Object answer(final Call call) {
                return summary(store(state, call));
            }
        });
    }

    static GetStoreFrontSummaryOutput summary(final Store store) {
        int carrierDrop = 0;
        int customerDrop = 0;
        int customerPickup = 0;
        int carrierPickup = 0;
        int pendingFromEarlierDays = 0;
        BigDecimal cash = BigDecimal.ZERO;
        final List<Package> doorDeliveries = new ArrayList<Package>();
        final Date today = startOfToday();
        for (final Package pkg : store.packages) {
            if (EXPECTED.equals(pkg.getState())) {
                if (DROP.equals(pkg.getPurpose())) {
                    customerDrop++;
                } else {
                    carrierDrop++;
                }
            } else if (WITH_ACCESS_POINT.equals(pkg.getState())) {
                if (FOR_RETURN.contains(pkg.getSubState())) {
                    carrierPickup++;
                } else if (PICKUP.equals(pkg.getPurpose()) && RECEIVED.equals(pkg.getSubState())) {
                    customerPickup++;
                }
                if (DOOR_DELIVERY.equals(pkg.getPurpose())) {
                    doorDeliveries.add(complete(pkg));
                    if (OUT_FOR_DELIVERY.equals(pkg.getSubState()) && pkg.getLastUpdated() != null
                            && pkg.getLastUpdated().before(today)) {
                        pendingFromEarlierDays++;
                    }
                }
            } else if (CarrierOperations.storeHoldsCash(store, pkg)) {
                // cash collected for the package, held by the store until the carrier takes it
                cash = cash.add(pkg.getAmount().getValue());
            }
        }
        int containersExpected = 0;
        int containersWithStore = 0;
        for (final Package container : store.containers) {
            if (EXPECTED.equals(container.getState())) {
                containersExpected++;
            } else if (WITH_ACCESS_POINT.equals(container.getState())) {
                containersWithStore++;
            }
        }
        final Map<String, List<StoreCustomerToPackageCount>> counts =
                new LinkedHashMap<String, List<StoreCustomerToPackageCount>>();
        counts.put("DROP", Arrays.asList(count("CARRIER", carrierDrop, false), count("CARRIER", containersExpected, true),
                count("CUSTOMER", customerDrop, false)));
        counts.put("PICKUP", Arrays.asList(count("CARRIER", carrierPickup, false), count("CUSTOMER", customerPickup, false)));
        counts.put("TRANSFER", Collections.singletonList(count("CARRIER", containersWithStore, true)));
        final GetStoreFrontSummaryOutput output = new GetStoreFrontSummaryOutput();
        output.setPackageCountSummary(counts);
        output.setCashToBeReturned(new Amount("INR", cash));
        output.setShortCash(store.shortCash);
        output.setDoorDeliveryPackages(doorDeliveries);
        output.setPrevDayPendingDeliveriesCount(pendingFromEarlierDays);
        return output;
    }

    private static StoreCustomerToPackageCount count(final String customerType, final int packages,
            final boolean containers) {
        final StoreCustomer customer = new StoreCustomer();
        customer.setCustomerType(customerType);
        final StoreCustomerToPackageCount count = new StoreCustomerToPackageCount();
        count.setStoreCustomer(customer);
        count.setPackageCount(packages);
        count.setContainer(containers);
        return count;
    }

    private static Date startOfToday() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static Store store(final ServerState state, final Call call) {
        return state.requireStore(call.login, null);
    }

    private static boolean passes(final List<String> filter, final String value) {
        return filter == null || filter.isEmpty() || filter.contains(value);
    }

    /** The store's package or container whose package id or tracking id is the given one; null when none. */
    static Package find(final Store store, final String id) {
        for (final List<Package> list : Arrays.asList(store.packages, store.containers)) {
            for (final Package pkg : list) {
                if (pkg.getPackageId().equals(id) || pkg.getClientInfo().getClientReferenceId().equals(id)) {
                    return pkg;
                }
            }
        }
        return null;
    }

    static Package require(final Store store, final String id) {
        final Package pkg = find(store, id);
        if (pkg == null) {
            throw new Failure(404, "No package " + id + " at store " + store.storeId);
        }
        return pkg;
    }

    private static void update(final Package pkg, final String newState, final String subState) {
        pkg.setState(newState);
        pkg.setSubState(subState);
        pkg.setLastUpdated(new Date());
    }

    /** A package always names its recipient and dropper, empty where it has none (the app reads both). */
    private static Package complete(final Package pkg) {
        if (pkg.getRecipientInfo() == null) {
            pkg.setRecipientInfo(new RecipientInfo());
        }
        if (pkg.getDropperInfo() == null) {
            pkg.setDropperInfo(new DropperInfo());
        }
        return pkg;
    }

    /** The package's client and reference id, as the storm model names them. */
    static com.amazon.trans.storeapp.service.storm.model.ClientInfo stormClientInfo(final Package pkg) {
        final com.amazon.trans.storeapp.service.storm.model.ClientInfo clientInfo =
                new com.amazon.trans.storeapp.service.storm.model.ClientInfo();
        clientInfo.setClientId(pkg.getClientInfo().getClientId());
        clientInfo.setClientReferenceId(pkg.getClientInfo().getClientReferenceId());
        return clientInfo;
    }

    /** The package as the storm model's searches return it. */
    static StormPackage storm(final Package pkg) {
        final StormPackage storm = new StormPackage();
        storm.setPackageId(pkg.getPackageId());
        storm.setClientInfo(stormClientInfo(pkg));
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
        storm.setPurpose(pkg.getPurpose());
        storm.setAccessPointId(pkg.getAccessPointId());
        final State subState = new State();
        subState.setStateName(pkg.getSubState());
        storm.setSubState(subState);
        if (pkg.getLocation() != null) {
            final Location location = new Location();
            location.setLocationId(pkg.getLocation());
            storm.setLocation(location);
        }
        return storm;
    }
}
