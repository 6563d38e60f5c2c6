// Part of the stand-in for the app's servers (see ReplacementServer): what the servers know, seeded from
// stubs/server-data.json and changed by the calls. The sessions: a caller is the login its access token
// names ("amzn1.account." + base 36 of the login's UTF-8 bytes, then "|" and a random part); the tokens
// seen for a login until expireSessions(login) are refused from then on (HTTP 401).
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.AccessPointCapability;
import com.amazon.trans.storeapp.dao.entities.CapabilityStatus;
import com.amazon.trans.storeapp.dao.entities.Payee;
import com.amazon.trans.storeapp.dao.entities.PaymentResponse;
import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse;
import com.amazon.trans.storeapp.service.devicetokenservice.model.TokenDetails;
import com.amazon.trans.storeapp.service.facade.model.DisputePaymentAdviceRequest;
import com.amazon.trans.storeapp.service.facade.model.RateCard;
import com.amazon.trans.storeapp.service.facade.model.RateConfig;
import com.amazon.trans.storeapp.service.facade.model.GetVerificationDetailsOutput;
import com.amazon.trans.storeapp.service.facade.model.Amount;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.service.facade.model.PaymentDetails;
import com.amazon.trans.storeapp.service.facade.model.SaveCustomerDocumentInput;
import com.amazon.trans.storeapp.service.facade.model.UpdatePackagesAsReconciledInput;
import com.amazon.trans.storeapp.service.facade.model.User;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ServerState {

    static final String UDAAN = "Udaan";
    private static final String DIRECTED_ID_PREFIX = "amzn1.account.";

    /**
     * A store: its id, its Udaan associate tag (Udaan stores only), name, programs ("Udaan", "IHS", "XPT"),
     * its associates' logins, and the packages and containers at or bound for it (the app's own model).
     */
    static class Store {
        String storeId;
        String associateTag;
        String name;
        List<String> programs = new ArrayList<String>();
        List<String> associates = new ArrayList<String>();
        List<IssueDetailsResponse> issues = new ArrayList<IssueDetailsResponse>();
        /** The devices registered for push notifications, by device id. */
        Map<String, TokenDetails> deviceTokens = new LinkedHashMap<String, TokenDetails>();
        // Udaan screens:
        /** The kind of store (e.g. "Kirana"); a Udaan store is ranked among the stores of its kind. */
        String udaanStoreType;
        /** The store's Udaan orders, from which its earnings, ranks and campaign progress are computed. */
        List<UdaanScreenOperations.Order> udaanOrders = new ArrayList<UdaanScreenOperations.Order>();
        List<com.amazon.trans.storeapp.service.facade.udaanModel.audit.Audit> audits =
                new ArrayList<com.amazon.trans.storeapp.service.facade.udaanModel.audit.Audit>();
        /** The ids of the images uploaded for each audit (kept in udaanImages), by audit id. */
        Map<String, List<String>> auditImages = new LinkedHashMap<String, List<String>>();
        // storefront and customer packages:
        List<Package> packages = new ArrayList<Package>();
        List<Package> containers = new ArrayList<Package>();
        /** Cash the store handed over short of what it collected; null when none. */
        Amount shortCash;
        // proof of delivery, cash on delivery, customer returns:
        /** The proof-of-delivery documents (ID photos, signatures) received, by tracking id. */
        Map<String, List<SaveCustomerDocumentInput>> podDocuments = new LinkedHashMap<String, List<SaveCustomerDocumentInput>>();
        /** The cash collected at the store for packages (whose balance due is then zero), in order. */
        List<PaymentDetails> payments = new ArrayList<PaymentDetails>();
        /** The key of the store's card-payment (mPOS) account; none where the store takes no cards. */
        String mposAppKey;
        /** What a customer return is checked against (its customer's URN and item questions), by tracking id. */
        Map<String, GetVerificationDetailsOutput> returnVerifications = new LinkedHashMap<String, GetVerificationDetailsOutput>();
        /** The prefix of the shelf codes the store gives customer returns, e.g. "R" gives R-01, R-02. */
        String returnShelfPrefix;
        // carrier drop-off and pickup, stores depart:
        /** Each hand-over of cash to the carrier: the amount and the packages it was collected for. */
        List<UpdatePackagesAsReconciledInput> cashHandedOver = new ArrayList<UpdatePackagesAsReconciledInput>();
        // door delivery, debrief, end of day:
        /** The delivery associates whose shipments are debriefed at the store (a transfer point). */
        List<User> deliveryAssociates = new ArrayList<User>();
        /** By associate's user id: the tracking ids of the store's packages out with the associate, not yet debriefed. */
        Map<String, List<String>> associateShipments = new LinkedHashMap<String, List<String>>();
        /** The cash debriefs recorded for the associates. */
        List<DeliveryDebriefOperations.CashDebrief> cashDebriefs = new ArrayList<DeliveryDebriefOperations.CashDebrief>();
        /** Tracking ids marked missing or lost at a debrief, with the reason given. */
        Map<String, String> missingPackages = new LinkedHashMap<String, String>();
        /** The days the store was closed for at the end-of-day count (yyyy-MM-dd). */
        List<String> closedDays = new ArrayList<String>();
        // earnings, performance, my account:
        /**
         * The rate card: the rates by payment type (DoorDelivery, AccessPointPickup, AccessPointDrop) and rate sheet,
         * and the incentives' rate cards by incentive type.
         */
        Map<String, Map<String, List<RateConfig>>> rateCard = new LinkedHashMap<String, Map<String, List<RateConfig>>>();
        Map<String, RateCard> incentiveRateCards = new LinkedHashMap<String, RateCard>();
        /** The store's answer to each of its payment advices, by advice id (APPROVED, DISPUTED), and its disputes. */
        Map<String, String> adviceStatus = new LinkedHashMap<String, String>();
        Map<String, DisputePaymentAdviceRequest> disputes = new LinkedHashMap<String, DisputePaymentAdviceRequest>();
        /** The store as the account service keeps it: time zone, capabilities with hours, closures and capacities. */
        AccessPointAttributes details;
        /** The bank account the store is paid to. */
        PaymentResponse bankAccount;
        /** Each associate's role by login (StoreOwner, StoreAssociate); the logins with two-step verification on. */
        Map<String, String> roles = new LinkedHashMap<String, String>();
        List<String> twoStepVerified = new ArrayList<String>();
        /** The store app's preferences the store has set (myAccountLastSeen). */
        Map<String, String> appPreferences = new LinkedHashMap<String, String>();
        // onboarding, agreements, device eligibility:
        /** The tokens of the agreements the store has accepted. */
        List<String> acceptedAgreements = new ArrayList<String>();
        /** Null for a store that was not onboarded here; IN_PROGRESS while onboarding, SUBMITTED once registered. */
        String registration;
        /** The partner the store was onboarded for. */
        String partnerId;
        /** The payee the store's earnings are paid to. */
        Payee payee;
        /** Whether the partner's documents for the store were uploaded and synced. */
        boolean documentsUploaded;
        /** How far from the store it delivers to doors, in km; null until set. */
        Integer deliveryRadius;
        /** The documents uploaded for the store, in the order they came. */
        List<OnboardingOperations.UploadedDocument> documents = new ArrayList<OnboardingOperations.UploadedDocument>();
        /** The upload forms handed out and not yet used: by form token, the document type and category it is for. */
        Map<String, OnboardingOperations.UploadedDocument> uploadForms =
                new LinkedHashMap<String, OnboardingOperations.UploadedDocument>();
    }

    List<Store> stores = new ArrayList<Store>();
    /** The resolution time promised for a new issue, in days: {min, max}. */
    int[] issueEtaDays;
    // Udaan screens:
    /** The Udaan program's campaigns and reward tiers. */
    List<UdaanScreenOperations.Campaign> udaanCampaigns = new ArrayList<UdaanScreenOperations.Campaign>();
    List<UdaanScreenOperations.Tier> udaanTiers = new ArrayList<UdaanScreenOperations.Tier>();
    /** The images kept (deal images, audit samples and uploaded photos) by id, served at /udaan/images/{id}. */
    Map<String, byte[]> udaanImages = new LinkedHashMap<String, byte[]>();
    // storefront and customer packages:

    /** The package or container with the tracking (or package) id, in any store; null when none. */
    public synchronized Package pkg(final String id) {
        for (final Store store : stores) {
            final Package pkg = StoreFrontOperations.find(store, id);
            if (pkg != null) {
                return pkg;
            }
        }
        return null;
    }
    // proof of delivery, cash on delivery, customer returns:
    // carrier drop-off and pickup, stores depart:
    // door delivery, debrief, end of day:
    // earnings, performance, my account:
    // onboarding, agreements, device eligibility:
    /** The agreements stores accept (documents) and those of the GST declaration (paymentDocs). */
    AgreementsDocumentsResponse agreements;
    /** By eligibility attribute (currentOSVersion, currentApkVersion): the lowest version a device may run. */
    Map<String, OnboardingOperations.DeviceStandard> deviceStandards =
            new LinkedHashMap<String, OnboardingOperations.DeviceStandard>();
    /** The partners onboarding stores. */
    List<OnboardingOperations.Partner> partners = new ArrayList<OnboardingOperations.Partner>();
    /** The documents a store gives, by document type (its wire value): the categories each may prove. */
    Map<String, List<com.amazon.trans.storeapp.service.alexandria.model.DocumentsCategoryObject>> documentTypes =
            new LinkedHashMap<String, List<com.amazon.trans.storeapp.service.alexandria.model.DocumentsCategoryObject>>();
    // background services (weblab, metrics, crashes, device gate):
    /** The weblab service's weblabs by name, each with its allocation. */
    Map<String, Weblab> weblabs = new LinkedHashMap<String, Weblab>();
    /** How long a client may keep the allocations it fetched, in seconds; null leaves it to the client. */
    Long weblabTtlSeconds;
    /** The triggers the weblab service recorded, in the order they came. */
    List<WeblabTrigger> weblabTriggers = new ArrayList<WeblabTrigger>();
    /** The crash reports devices uploaded, in the order they came. */
    List<CrashReport> crashReports = new ArrayList<CrashReport>();

    /**
     * A weblab: the treatment of every customer (null: the weblab is deactivated) unless customers names
     * another one for the login, its version, and whether a client may record triggers for it.
     */
    static class Weblab {
        String treatment;
        String version;
        boolean mayTrigger;
        Map<String, String> customers = new LinkedHashMap<String, String>();
    }

    /** One trigger: the customer's login (null when none was signed in), session, weblab and treatment. */
    public static class WeblabTrigger {
        public String login;
        public String session;
        public String weblab;
        public String treatment;
        public String version;
    }

    /** One uploaded crash report: the device, its crash-report domain, the kind ("crash", "report") and text. */
    public static class CrashReport {
        public String deviceType;
        public String serial;
        public String domain;
        public String kind;
        public String report;
    }

    public synchronized List<WeblabTrigger> weblabTriggers() {
        return new ArrayList<WeblabTrigger>(weblabTriggers);
    }

    public synchronized List<CrashReport> crashReports() {
        return new ArrayList<CrashReport>(crashReports);
    }
    // log upload and app update:
    /** The storage service's buckets: each object's content by key, by bucket name. */
    Map<String, Map<String, String>> buckets = new LinkedHashMap<String, Map<String, String>>();
    /** The identities the identity service handed out, and the access key ids of the credentials it issued. */
    transient Set<String> identities = new HashSet<String>();
    transient Set<String> accessKeys = new HashSet<String>();
    /** The releases the distribution service offers. */
    List<AppRelease> appReleases = new ArrayList<AppRelease>();

    /** A release of an app: the distribution service's client id, its name and version, its file and content. */
    static class AppRelease {
        String clientId;
        String appName;
        String appVersion;
        String binaryFileName;
        String content;
    }

    /** The objects a bucket holds, by key (null for no such bucket). */
    public synchronized Map<String, String> bucket(final String name) {
        return buckets.get(name) == null ? null : new LinkedHashMap<String, String>(buckets.get(name));
    }

    /** Offers a release of the client's app: its version, file name and content. */
    public synchronized void release(final String clientId, final String appName, final String appVersion,
            final String binaryFileName, final String content) {
        final AppRelease release = new AppRelease();
        release.clientId = clientId;
        release.appName = appName;
        release.appVersion = appVersion;
        release.binaryFileName = binaryFileName;
        release.content = content;
        appReleases.add(release);
    }

    private final transient Map<String, Set<String>> tokensByLogin = new HashMap<String, Set<String>>();
    private final transient Set<String> expiredTokens = new HashSet<String>();

    public static ServerState load(final File seed) throws IOException {
        return ReplacementServer.MAPPER.readValue(seed, ServerState.class);
    }

    /** Refuses the sessions the login holds now; a new sign-in gets a new token and is let in. */
    public synchronized void expireSessions(final String login) {
        final Set<String> tokens = tokensByLogin.remove(login.trim().toLowerCase(Locale.US));
        if (tokens != null) {
            expiredTokens.addAll(tokens);
        }
    }

    /** The (lower-case) login of an access token; a missing, malformed or expired token fails with 401. */
    synchronized String sessionLogin(final String token) {
        final String login = token == null || expiredTokens.contains(token) ? null : loginOf(token.split("\\|")[0]);
        if (login == null) {
            throw new ReplacementServer.Failure(401, "Not signed in, or the session has expired");
        }
        if (!tokensByLogin.containsKey(login)) {
            tokensByLogin.put(login, new HashSet<String>());
        }
        tokensByLogin.get(login).add(token);
        return login;
    }

    /** The store the login is an associate of, null when none. */
    synchronized Store storeOf(final String login) {
        for (final Store store : stores) {
            for (final String associate : store.associates) {
                if (associate.trim().toLowerCase(Locale.US).equals(login)) {
                    return store;
                }
            }
        }
        return null;
    }

    /**
     * What a sign-in learns of the login's store, as the README's start checks its options against it: the
     * store's programs, the login's role (null when none), the store's active capabilities (DOOR_DELIVERY gives
     * DELIVERY, ACCESS_POINT_PICKUP PICKUP); all empty for a login in no store.
     */
    public synchronized Set<String> programsOf(final String login) {
        final Store store = storeOf(login.toLowerCase(Locale.US));
        return store == null ? new HashSet<String>() : new HashSet<String>(store.programs);
    }

    public synchronized String roleOf(final String login) {
        final Store store = storeOf(login.toLowerCase(Locale.US));
        return store == null ? null : store.roles.get(login.toLowerCase(Locale.US));
    }

    public synchronized Set<String> capabilitiesOf(final String login) {
        final Store store = storeOf(login.toLowerCase(Locale.US));
        final Set<String> capabilities = new HashSet<String>();
        if (store != null && store.details != null && store.details.getAccessPointCapabilities() != null) {
            for (final AccessPointCapability capability : store.details.getAccessPointCapabilities()) {
                if (CapabilityStatus.ACTIVE.equals(capability.getCapabilityStatus())) {
                    final String type = String.valueOf(capability.getCapabilityType());
                    capabilities.add(type.substring(type.lastIndexOf('_') + 1));
                }
            }
        }
        return capabilities;
    }

    /** The store of the login when it is in the program (any program for null); anything else fails with 403. */
    synchronized Store requireStore(final String login, final String program) {
        final Store store = storeOf(login);
        if (store == null || program != null && !store.programs.contains(program)) {
            throw new ReplacementServer.Failure(403, "Not an associate of a store of the program: " + login);
        }
        return store;
    }

    static String loginOf(final String directedId) {
        if (!directedId.startsWith(DIRECTED_ID_PREFIX)) {
            return null;
        }
        try {
            final byte[] bytes = new BigInteger(directedId.substring(DIRECTED_ID_PREFIX.length()), 36).toByteArray();
            // toByteArray puts a zero byte in front when the first byte has its top bit set
            final int from = bytes.length > 1 && bytes[0] == 0 ? 1 : 0;
            return new String(bytes, from, bytes.length - from, Charset.forName("UTF-8"));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
