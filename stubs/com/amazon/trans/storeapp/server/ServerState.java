// Part of the stand-in for the app's servers (see ReplacementServer): what the servers know, seeded from
// stubs/server-data.json and changed by the calls. The sessions: a caller is the login its access token
// names ("amzn1.account." + base 36 of the login's UTF-8 bytes, then "|" and a random part); the tokens
// seen for a login until expireSessions(login) are refused from then on (HTTP 401).
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.service.devicetokenservice.model.TokenDetails;
import com.amazon.trans.storeapp.service.facade.model.Amount;
import com.amazon.trans.storeapp.service.facade.model.Package;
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
        // onboarding, agreements, device eligibility:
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
    // background services (weblab, metrics, crashes, device gate):
    // log upload and app update:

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

    /** The store of the login when it is in the program (any program for null); anything else fails with 403. */
    synchronized Store requireStore(final String login, final String program) {
        final Store store = storeOf(login);
        if (store == null || program != null && !store.programs.contains(program)) {
            throw new ReplacementServer.Failure(403, "Not an associate of a store of the program: " + login);
        }
        return store;
    }

    private static String loginOf(final String directedId) {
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
