// Part of the stand-in for the app's servers (see ReplacementServer): onboarding of new partners and their
// stores (Admiral: partner, store chains, store, delivery radius, payee, documents, module status,
// complete registration; Alexandria: the document upload), the agreements a store accepts (Admiral), and the
// device eligibility check (Facade), answered from the ServerState.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.AccessPointCapability;
import com.amazon.trans.storeapp.dao.entities.AccessPointInfoResponse;
import com.amazon.trans.storeapp.dao.entities.AccountModule;
import com.amazon.trans.storeapp.dao.entities.AccountModuleStatus;
import com.amazon.trans.storeapp.dao.entities.AccountStatus;
import com.amazon.trans.storeapp.dao.entities.AddressAttributes;
import com.amazon.trans.storeapp.dao.entities.CapabilityStatus;
import com.amazon.trans.storeapp.dao.entities.ConfigurationStatus;
import com.amazon.trans.storeapp.dao.entities.ConsolidatedAccountStatus;
import com.amazon.trans.storeapp.dao.entities.CreateStoreResponse;
import com.amazon.trans.storeapp.dao.entities.DayOfWeek;
import com.amazon.trans.storeapp.dao.entities.Jurisdiction;
import com.amazon.trans.storeapp.dao.entities.ModuleConfigurationStatus;
import com.amazon.trans.storeapp.dao.entities.ModuleEligibility;
import com.amazon.trans.storeapp.dao.entities.OperatingHours;
import com.amazon.trans.storeapp.dao.entities.PartnerDetails;
import com.amazon.trans.storeapp.dao.entities.Payee;
import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Failure;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.server.ServerState.Store;
import com.amazon.trans.storeapp.service.AgreementsDocumentsRequest;
import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse;
import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse.AgreementsDocument;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.alexandria.model.DocumentsCategoryObject;
import com.amazon.trans.storeapp.service.facade.model.CheckDeviceEligibilityRequest;
import com.amazon.trans.storeapp.service.facade.model.CheckDeviceEligibilityResponse;
import com.amazon.trans.storeapp.service.facade.model.EligibilityStatusDetails;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class OnboardingOperations {

    /** A store being onboarded: created, not yet registered. */
    static final String IN_PROGRESS = "IN_PROGRESS";
    /** A store whose registration is complete (the account service reviews it); it signs in as a store. */
    static final String SUBMITTED = "SUBMITTED";
    private static final ZoneId ZONE = ZoneId.of("Asia/Kolkata");

    /** A partner (the owner of stores being onboarded): its id, its login and the details it gave. */
    static class Partner {
        String partnerId;
        String login;
        PartnerDetails details;
        /** A store chain: its stores' owners sign up under it (by its id) rather than as partners of their own. */
        boolean storeChain;
    }

    /** A document uploaded for a store (or, while its form is unused, the one a form was handed out for). */
    static class UploadedDocument {
        String documentType;
        String category;
        byte[] content;
    }

    /** The lowest version a device may run of one eligibility attribute, since when, and the grace days after. */
    static class DeviceStandard {
        String minimum;
        String since;
        int graceDays;
    }

    private OnboardingOperations() {
    }

    /** True while the store is being onboarded: the server doesn't answer for it as a store yet. */
    static boolean inOnboarding(final Store store) {
        return IN_PROGRESS.equals(store.registration);
    }

    static void register(final ReplacementServer server, final ServerState state) {
        registerEligibility(server, state);
        registerAgreements(server, state);
        registerOnboarding(server, state);
        registerSteps(server, state);
    }

    private static void registerEligibility(final ReplacementServer server, final ServerState state) {
        // Each attribute the device names that has a standard: eligible at or above its minimum; below it, ineligible
        // with the grace days left since the minimum took effect. Ineligible in all when any is; the grace left
        // then is the least of theirs.
        server.register(ReplacementServer.FACADE, ServiceOperation.CHECK_DEVICE_ELIGIBILITY, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                state.requireStore(call.login, null);
                final CheckDeviceEligibilityRequest request = (CheckDeviceEligibilityRequest) call.request();
                final Map<String, String> attributes = request.getEligibilityAttributes();
                if (attributes == null || !attributes.containsKey("currentOSVersion")) {
                    throw new Failure(400, "No OS version");
                }
                final CheckDeviceEligibilityResponse response = new CheckDeviceEligibilityResponse();
                final Map<String, EligibilityStatusDetails> statuses = new LinkedHashMap<String, EligibilityStatusDetails>();
                response.setAggregateDeviceEligibilityStatus("Eligible");
                for (final Map.Entry<String, DeviceStandard> standard : state.deviceStandards.entrySet()) {
                    final String version = attributes.get(standard.getKey());
                    if (version == null) {
                        continue;
                    }
                    final EligibilityStatusDetails details = new EligibilityStatusDetails();
                    details.setStandardValue(standard.getValue().minimum);
                    if (compareVersions(version, standard.getValue().minimum) >= 0) {
                        details.setDeviceEligibilityStatus("Eligible");
                    } else {
                        final long days = ChronoUnit.DAYS.between(LocalDate.parse(standard.getValue().since),
                                LocalDate.now(ZONE));
                        details.setDeviceEligibilityStatus("Ineligible");
                        details.setGracePeriodLeft((int) Math.max(0, standard.getValue().graceDays - days));
                        if ("Eligible".equals(response.getAggregateDeviceEligibilityStatus())
                                || details.getGracePeriodLeft() < response.getAggregateGracePeriodLeft()) {
                            response.setAggregateGracePeriodLeft(details.getGracePeriodLeft());
                        }
                        response.setAggregateDeviceEligibilityStatus("Ineligible");
                    }
                    statuses.put(standard.getKey(), details);
                }
                response.setEligibilityStatus(statuses);
                return response;
            }
        });
    }

    private static void registerAgreements(final ReplacementServer server, final ServerState state) {
        // The caller's store's modules: configured as far as the store has done them (see moduleStatus).
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.MODULE_STATUS, new Operation() {
            @Override
            public Object answer(final Call call) {
                return moduleStatus(state, call.login);
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.ONBOARDING_STATUS, new Operation() {
            @Override
            public Object answer(final Call call) {
                ownStore(state, call);
                return moduleStatus(state, call.login);
            }
        });
        // The agreements, each marked accepted when the caller's store has accepted its token; the GST declaration's
        // documents too when asked for (isGstEnabled=1).
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_AGREEMENTS, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, null);
                final AgreementsDocumentsResponse response = new AgreementsDocumentsResponse();
                response.setDocuments(marked(state.agreements.getDocuments(), store));
                if (call.query != null && call.query.contains("isGstEnabled=1")) {
                    response.setPaymentDocs(marked(state.agreements.getPaymentDocs(), store));
                }
                return response;
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.ACCEPT_AGREEMENTS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, null);
                final AgreementsDocumentsRequest request = call.request(AgreementsDocumentsRequest.class);
                if (!store.storeId.equals(request.getStoreId()) || request.getTokens() == null
                        || request.getTokens().isEmpty()) {
                    throw new Failure(400, "Nothing to accept for store " + request.getStoreId());
                }
                final List<AgreementsDocument> known = new ArrayList<AgreementsDocument>(state.agreements.getDocuments());
                known.addAll(state.agreements.getPaymentDocs());
                for (final String token : request.getTokens()) {
                    if (find(known, token) == null) {
                        throw new Failure(400, "No agreement " + token);
                    }
                }
                for (final String token : request.getTokens()) {
                    if (!store.acceptedAgreements.contains(token)) {
                        store.acceptedAgreements.add(token);
                    }
                }
                return null;
            }
        });
    }

    private static void registerOnboarding(final ReplacementServer server, final ServerState state) {
        // The caller's partner record, as a list of {partnerId}: empty for a login that is no partner.
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_PARTNER_ID, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Partner partner = partnerOf(state, call.login);
                return partner == null ? Collections.emptyList()
                        : Collections.singletonList(Collections.singletonMap("partnerId", partner.partnerId));
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_STORE_FOR_CUSTOMER, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.storeOf(call.login);
                if (store == null) {
                    throw new Failure(404, "No store for " + call.login);
                }
                return new AccessPointInfoResponse(store.storeId, store.partnerId, "StoreOwner");
            }
        });
        // The partner's stores as {"records": [{accessPointId, storeName}]}, at most pageSize of them.
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_STORES_FOR_PARTNER, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Partner partner = ownPartner(state, call);
                final List<Map<String, String>> records = new ArrayList<Map<String, String>>();
                for (final Store store : state.stores) {
                    if (partner.partnerId.equals(store.partnerId)) {
                        final Map<String, String> record = new LinkedHashMap<String, String>();
                        record.put("accessPointId", store.storeId);
                        record.put("storeName", store.name);
                        records.add(record);
                    }
                }
                final String pageSize = queryValue(call.query, "pageSize");
                return Collections.singletonMap("records", pageSize == null ? records
                        : records.subList(0, Math.min(records.size(), Integer.parseInt(pageSize))));
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.ADD_PARTNER, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                if (partnerOf(state, call.login) != null || state.storeOf(call.login) != null) {
                    throw new Failure(409, "Already a partner: " + call.login);
                }
                final Partner partner = new Partner();
                partner.partnerId = String.format("PTR-%04d", state.partners.size() + 1);
                partner.login = call.login;
                partner.details = (PartnerDetails) call.request();
                checkPinCode(partner.details.getAddressAttributes());
                partner.details.setPartnerId(partner.partnerId);
                partner.details.setLoginClaim(call.login);
                state.partners.add(partner);
                return partner.details;
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_PARTNER, new Operation() {
            @Override
            public Object answer(final Call call) {
                return ownPartner(state, call).details;
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.UPDATE_PARTNER, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Partner partner = ownPartner(state, call);
                final PartnerDetails details = (PartnerDetails) call.request();
                checkPinCode(details.getAddressAttributes());
                checkPinCode(details.getResidentialAddress());
                partner.details = details;
                partner.details.setPartnerId(partner.partnerId);
                partner.details.setLoginClaim(call.login);
                return partner.details;
            }
        });
        // A new IHS store of the partner (or of the store chain the path names), in onboarding, with the caller's
        // login as its associate.
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.CREATE_STORE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Partner chain = partnerById(state, call.pathArgs.get(0));
                final Partner partner = chain != null && chain.storeChain ? chain : ownPartner(state, call);
                if (state.storeOf(call.login) != null) {
                    throw new Failure(409, "The partner has a store already");
                }
                final AccessPointAttributes details = (AccessPointAttributes) call.request();
                if (details.getStoreName() == null || details.getStoreName().trim().isEmpty()) {
                    throw new Failure(400, "No store name");
                }
                checkPinCode(details.getAddressAttributes());
                final Store store = new Store();
                store.storeId = "IHS-" + partner.partnerId;
                if (partner.storeChain) {
                    store.storeId += String.format("-%02d", storesOf(state, partner.partnerId) + 1);
                }
                store.name = details.getStoreName();
                store.programs.add("IHS");
                store.associates.add(call.login);
                store.partnerId = partner.partnerId;
                store.registration = IN_PROGRESS;
                details.setAccessPointId(store.storeId);
                details.setPartnerId(partner.partnerId);
                store.details = details;
                state.stores.add(store);
                return new CreateStoreResponse(store.storeId);
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_PAYEE, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Payee payee = ownStore(state, call).payee;
                if (payee == null) {
                    throw new Failure(404, "No payee", "NO_PAYEE_FOUND");
                }
                return payee;
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.ADD_PAYEE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                ownStore(state, call).payee = (Payee) call.request();
                return null;
            }
        });
        // Registration completes once every module it rests on is configured; the store then signs in as a store.
        final Operation completeRegistration = new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = ownStore(state, call);
                final AccountModuleStatus confirmation = moduleStatus(state, call.login).getModuleStates()
                        .get(AccountModule.CONFIRMATION);
                if (!inOnboarding(store) || !confirmation.getEligibility().getIsEligible()) {
                    throw new Failure(400, "The store's registration can't be completed now");
                }
                store.registration = SUBMITTED;
                return null;
            }
        };
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.COMPLETE_REGISTRATION, completeRegistration);
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.COMPLETE_STORECHAIN_STORE_REGISTRATION,
                completeRegistration);
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.MODULE_STATUS_FOR_STORECHAIN_STORE, new Operation() {
            @Override
            public Object answer(final Call call) {
                ownStore(state, call);
                return moduleStatus(state, call.login);
            }
        });
    }

    private static void registerSteps(final ReplacementServer server, final ServerState state) {
        // The delivery radius as a JSON string ("3"), as the app reads it.
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_STORE_DELIVERY_RADIUS, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = ownStore(state, call);
                if (store.deliveryRadius == null) {
                    throw new Failure(404, "No delivery radius for " + store.storeId);
                }
                return String.valueOf(store.deliveryRadius);
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.SAVE_STORE_DELIVERY_RADIUS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = ownStore(state, call);
                final Jurisdiction jurisdiction = call.request(Jurisdiction.class);
                if (jurisdiction.getRadius() == null || jurisdiction.getRadius() < 1) {
                    throw new Failure(400, "No delivery radius");
                }
                store.deliveryRadius = jurisdiction.getRadius();
                return null;
            }
        });
        // The store chains as {"<index>": {"value": partnerId, "name": company name}}.
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_ALL_STORECHAINS, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Map<String, Map<String, String>> chains = new LinkedHashMap<String, Map<String, String>>();
                for (final Partner partner : state.partners) {
                    if (partner.storeChain) {
                        final Map<String, String> chain = new LinkedHashMap<String, String>();
                        chain.put("value", partner.partnerId);
                        chain.put("name", partner.details.getCompanyName());
                        chains.put(String.valueOf(chains.size()), chain);
                    }
                }
                return chains;
            }
        });
        // Each document type a store gives, by its wire value: its categories and, per category, how many files the
        // caller's store has uploaded for it.
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_DOCUMENTS, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = partnersStore(state, call);
                final Map<String, Object> documents = new LinkedHashMap<String, Object>();
                for (final Map.Entry<String, List<DocumentsCategoryObject>> type : state.documentTypes.entrySet()) {
                    final Map<String, Object> files = new LinkedHashMap<String, Object>();
                    for (final DocumentsCategoryObject category : type.getValue()) {
                        files.put(category.getId(), Collections.singletonMap("count",
                                uploaded(store, type.getKey(), category.getId())));
                    }
                    final Map<String, Object> details = new LinkedHashMap<String, Object>();
                    details.put("documentClassId", "DOC-" + type.getKey());
                    details.put("documentName", type.getKey());
                    details.put("category", type.getValue());
                    details.put("files", files);
                    documents.put(type.getKey(), details);
                }
                return documents;
            }
        });
        // The form fields of one upload (?documentList=<type>[&Category=<category>]): a token the upload must carry,
        // good for one upload of that document.
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.SIGN_DOCUMENT_FOR_PARTNER, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = partnersStore(state, call);
                final UploadedDocument form = new UploadedDocument();
                form.documentType = queryValue(call.query, "documentList");
                form.category = queryValue(call.query, "Category");
                final List<DocumentsCategoryObject> categories = form.documentType == null ? null
                        : state.documentTypes.get(form.documentType);
                if (categories == null || form.category != null && !hasCategory(categories, form.category)) {
                    throw new Failure(400, "No document " + form.documentType + " for " + form.category);
                }
                final String token = UUID.randomUUID().toString();
                store.uploadForms.put(token, form);
                final Map<String, String> fields = new LinkedHashMap<String, String>();
                fields.put("token", token);
                fields.put("documentType", form.documentType);
                if (form.category != null) {
                    fields.put("category", form.category);
                }
                fields.put("success_action_redirect", queryValue(call.query, "returnURL"));
                return fields;
            }
        });
        // The multipart upload: the form's fields, and the file in a part named after the document type.
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.UPLOAD, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, null);
                final Map<String, byte[]> parts = call.parts();
                final UploadedDocument form = parts.containsKey("token")
                        ? store.uploadForms.remove(new String(parts.get("token"), StandardCharsets.UTF_8)) : null;
                if (form == null) {
                    throw new Failure(403, "No upload form of " + store.storeId + " for this upload");
                }
                form.content = parts.get(form.documentType);
                if (form.content == null || form.content.length == 0) {
                    throw new Failure(400, "No file " + form.documentType);
                }
                store.documents.add(form);
                return null;
            }
        });
        // The sync after uploads (both operations share the path): the documents count as given once each mandatory
        // category has a file.
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.DOCUMENT_UPLOAD_STATUS, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = partnersStore(state, call);
                boolean complete = true;
                for (final List<DocumentsCategoryObject> categories : state.documentTypes.values()) {
                    for (final DocumentsCategoryObject category : categories) {
                        complete &= !Boolean.TRUE.equals(category.getMandatory())
                                || uploaded(store, null, category.getId()) > 0;
                    }
                }
                store.documentsUploaded = complete;
                return null;
            }
        });
    }

    /**
     * The modules of the caller's account: the partner and store as created, services and hours as the store's
     * capabilities name them, the payee, the agreements as accepted, and the confirmation, which may be given once
     * all the others are configured. An account still incomplete is INFORMATION_INCOMPLETE, a completed registration
     * INFORMATION_COMPLETE, and a store that was never onboarded here ACTIVE.
     */
    static ConsolidatedAccountStatus moduleStatus(final ServerState state, final String login) {
        final Store store = state.storeOf(login);
        final Partner partner = partnerOf(state, login);
        final Map<AccountModule, AccountModuleStatus> modules = new EnumMap<AccountModule, AccountModuleStatus>(
                AccountModule.class);
        final boolean onboarded = store != null && store.registration == null;
        final boolean hasStore = store != null;
        final Partner chain = hasStore ? partnerById(state, store.partnerId) : null;
        final boolean chainStore = chain != null && chain.storeChain;
        modules.put(AccountModule.PARTNER, module(onboarded || partner != null || chainStore, true));
        modules.put(AccountModule.ACCESSPOINT, module(hasStore, partner != null || onboarded || chainStore));
        boolean services = onboarded;
        boolean hours = onboarded;
        if (hasStore && store.details != null && store.details.getAccessPointCapabilities() != null) {
            for (final AccessPointCapability capability : store.details.getAccessPointCapabilities()) {
                services |= CapabilityStatus.ACTIVE.equals(capability.getCapabilityStatus());
                hours |= isOpen(capability.getStandardOperatingHours());
            }
        }
        modules.put(AccountModule.SERVICES, module(services, hasStore));
        modules.put(AccountModule.OPERATING_HOURS, module(hours, hasStore));
        // a chain's stores are paid through the chain
        modules.put(AccountModule.PAYMENT, module(onboarded || chainStore || hasStore && store.payee != null,
                hasStore));
        modules.put(AccountModule.DOCUMENTS, module(onboarded || hasStore && store.documentsUploaded, hasStore));
        // the agreements are the store's: a login with no store yet has none to accept
        modules.put(AccountModule.AGREEMENT, module(!hasStore || allAccepted(state.agreements.getDocuments(), store),
                hasStore));
        // the GST declaration: the store's GST number given, or the declaration of a store without one accepted
        modules.put(AccountModule.GSTAGREEMENT, module(hasStore && (store.bankAccount != null
                && store.bankAccount.getVendorGSTNumber() != null
                || allAccepted(state.agreements.getPaymentDocs(), store)), hasStore));
        boolean complete = true;
        for (final AccountModuleStatus status : modules.values()) {
            complete &= ConfigurationStatus.CONFIGURED.equals(status.getConfigurationStatus().getStatus());
        }
        modules.put(AccountModule.CONFIRMATION, module(hasStore && !inOnboarding(store), complete));
        return ConsolidatedAccountStatus.builder()
                .status(onboarded ? AccountStatus.ACTIVE : hasStore && SUBMITTED.equals(store.registration)
                        ? AccountStatus.INFORMATION_COMPLETE : AccountStatus.INFORMATION_INCOMPLETE)
                .moduleStates(modules).build();
    }

    private static AccountModuleStatus module(final boolean configured, final boolean eligible) {
        return AccountModuleStatus.builder()
                .configurationStatus(ModuleConfigurationStatus.builder()
                        .status(configured ? ConfigurationStatus.CONFIGURED : ConfigurationStatus.NOT_CONFIGURED).build())
                .eligibility(ModuleEligibility.builder().isEligible(eligible).build()).build();
    }

    private static boolean allAccepted(final List<AgreementsDocument> documents, final Store store) {
        if (documents == null) {
            return false; // lost documents can't have been accepted
        }
        for (final AgreementsDocument document : documents) {
            if (!store.acceptedAgreements.contains(document.getContentToken())) {
                return false;
            }
        }
        return true;
    }

    private static List<AgreementsDocument> marked(final List<AgreementsDocument> documents, final Store store) {
        if (documents == null) {
            return null; // a list the service has lost is answered missing
        }
        final List<AgreementsDocument> marked = new ArrayList<AgreementsDocument>();
        for (final AgreementsDocument document : documents) {
            final AgreementsDocument copy = new AgreementsDocument();
            copy.setDocumentId(document.getDocumentId());
            copy.setContentToken(document.getContentToken());
            copy.setContent(document.getContent());
            copy.setAccepted(store.acceptedAgreements.contains(document.getContentToken()));
            marked.add(copy);
        }
        return marked;
    }

    private static AgreementsDocument find(final List<AgreementsDocument> documents, final String token) {
        for (final AgreementsDocument document : documents) {
            if (document.getContentToken().equals(token)) {
                return document;
            }
        }
        return null;
    }

    /** Whether the hours open the store on some day (a capability added without hours has each day 00:00 to 00:00). */
    private static boolean isOpen(final Map<DayOfWeek, OperatingHours> hours) {
        if (hours != null) {
            for (final OperatingHours day : hours.values()) {
                if (day != null && day.getOpeningTime() != null && !day.getOpeningTime().equals(day.getClosingTime())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An Indian PIN code has six digits, the first not 0; anything else is refused as ADDRESS_INVALID_ZIP. */
    private static void checkPinCode(final AddressAttributes address) {
        if (address != null && address.getPinCode() != null && !address.getPinCode().matches("[1-9][0-9]{5}")) {
            throw new Failure(400, "Not a PIN code: " + address.getPinCode(), "ADDRESS_INVALID_ZIP");
        }
    }

    /** The files the store uploaded of the document type (any for null) for the category. */
    private static int uploaded(final Store store, final String documentType, final String category) {
        int count = 0;
        for (final UploadedDocument document : store.documents) {
            if ((documentType == null || documentType.equals(document.documentType))
                    && category.equals(document.category)) {
                count++;
            }
        }
        return count;
    }

    private static boolean hasCategory(final List<DocumentsCategoryObject> categories, final String id) {
        for (final DocumentsCategoryObject category : categories) {
            if (category.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static int storesOf(final ServerState state, final String partnerId) {
        int count = 0;
        for (final Store store : state.stores) {
            if (partnerId.equals(store.partnerId)) {
                count++;
            }
        }
        return count;
    }

    private static Partner partnerById(final ServerState state, final String partnerId) {
        for (final Partner partner : state.partners) {
            if (partner.partnerId.equals(partnerId)) {
                return partner;
            }
        }
        return null;
    }

    /** The caller's store, whose partner (the caller, or the store's chain) must be the one the path names. */
    private static Store partnersStore(final ServerState state, final Call call) {
        final Store store = state.requireStore(call.login, null);
        if (!call.pathArgs.get(0).equals(store.partnerId)) {
            throw new Failure(403, "Not a store of the partner " + call.pathArgs.get(0) + ": " + call.login);
        }
        return store;
    }

    static Partner partnerOf(final ServerState state, final String login) {
        for (final Partner partner : state.partners) {
            if (partner.login.equalsIgnoreCase(login)) {
                return partner;
            }
        }
        return null;
    }

    /** The caller's partner record, which must be the one the path names. */
    private static Partner ownPartner(final ServerState state, final Call call) {
        final Partner partner = partnerOf(state, call.login);
        if (partner == null || !partner.partnerId.equals(call.pathArgs.get(0))) {
            throw new Failure(403, "Not the partner " + call.pathArgs.get(0) + ": " + call.login);
        }
        return partner;
    }

    /** The caller's store, which must be the store the path names. */
    private static Store ownStore(final ServerState state, final Call call) {
        final Store store = state.requireStore(call.login, null);
        if (!store.storeId.equals(call.pathArgs.get(0))) {
            throw new Failure(403, "Not a store of " + call.login + ": " + call.pathArgs.get(0));
        }
        return store;
    }

    private static String queryValue(final String query, final String key) {
        if (query != null) {
            for (final String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) {
                    try {
                        return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    /** Compares dotted versions part by part as numbers (24 < 35; 1.2.201325.0 < 1.2.201400.0). */
    static int compareVersions(final String a, final String b) {
        final String[] x = a.split("\\.");
        final String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            final long p = i < x.length ? Long.parseLong(x[i].trim()) : 0;
            final long q = i < y.length ? Long.parseLong(y[i].trim()) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
