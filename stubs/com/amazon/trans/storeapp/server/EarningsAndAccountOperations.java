// Part of the stand-in for the app's servers (see ReplacementServer): the store's earnings (payment advices computed
// from the packages it delivered, handed over and took back, priced by its rate card), its delivery performance
// computed from its door deliveries, and its account (Facade: authorize, two-step status, app preferences; Admiral:
// store details with hours, closures and capacities, bank account; the two-step verification page), answered from
// the ServerState.
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.dao.entities.AccessPointAttributes;
import com.amazon.trans.storeapp.dao.entities.PaymentResponse;
import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Failure;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.server.ReplacementServer.Page;
import com.amazon.trans.storeapp.server.ServerState.Store;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.model.Advice;
import com.amazon.trans.storeapp.service.facade.model.AdviceAmount;
import com.amazon.trans.storeapp.service.facade.model.AdviceProperties;
import com.amazon.trans.storeapp.service.facade.model.ApprovePaymentAdviceRequest;
import com.amazon.trans.storeapp.service.facade.model.UpdateStoreAppPreferencesRequest;
import com.amazon.trans.storeapp.service.facade.model.AuthorizeResponse;
import com.amazon.trans.storeapp.service.facade.model.CustomDate;
import com.amazon.trans.storeapp.service.facade.model.DateRange;
import com.amazon.trans.storeapp.service.facade.model.DisputePaymentAdviceRequest;
import com.amazon.trans.storeapp.service.facade.model.GetDeliveryPerformanceMetricsForStoreInput;
import com.amazon.trans.storeapp.service.facade.model.GetDeliveryPerformanceMetricsForStoreOutput;
import com.amazon.trans.storeapp.service.facade.model.GetMfaStatusResponse;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdviceResponse;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdvicesApplicableForMonthRequest;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentAdvicesApplicableForMonthResponse;
import com.amazon.trans.storeapp.service.facade.model.GetPaymentConfigResponse;
import com.amazon.trans.storeapp.service.facade.model.GetStorePerformanceScoreOutput;
import com.amazon.trans.storeapp.service.facade.model.MetricValue;
import com.amazon.trans.storeapp.service.facade.model.Package;
import com.amazon.trans.storeapp.service.facade.model.PaymentAdvice;
import com.amazon.trans.storeapp.service.facade.model.RateConfig;
import com.amazon.trans.storeapp.service.facade.model.SlabRate;
import com.amazon.trans.storeapp.service.facade.model.StoreAccessDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class EarningsAndAccountOperations {

    static final String TWO_STEP_PAGE = "/twostep";
    private static final String IHS = "IHS";
    private static final String DEFAULT_TIME_ZONE = "Asia/Kolkata";

    private EarningsAndAccountOperations() {
    }

    static void register(final ReplacementServer server, final ServerState state) {
        registerEarnings(server, state);
        registerPerformance(server, state);
        registerAccount(server, state);
    }

    private static void registerEarnings(final ReplacementServer server, final ServerState state) {
        // The store's rate card (the same for any period asked).
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_RATE_CARD, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, IHS);
                final GetPaymentConfigResponse response = new GetPaymentConfigResponse();
                response.setAccessPointId(store.storeId);
                response.setRateCard(store.rateCard);
                response.setPaymentTypeToRateCard(store.incentiveRateCards);
                return response;
            }
        });
        // The base advice of the month, when the store delivered, handed over or took back packages in it.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_PAYMENT_ADVICES_APPLICABLE_FOR_MONTH,
                new Operation() {
                    @Override
                    public Object answer(final Call call) throws IOException {
                        final Store store = state.requireStore(call.login, IHS);
                        final GetPaymentAdvicesApplicableForMonthRequest request =
                                (GetPaymentAdvicesApplicableForMonthRequest) call.request();
                        final LocalDate month = LocalDate.of(request.getMonth().getYear(),
                                request.getMonth().getMonthOfYear(), 1);
                        final GetPaymentAdvicesApplicableForMonthResponse response =
                                new GetPaymentAdvicesApplicableForMonthResponse();
                        response.setAdvices(new ArrayList<Advice>());
                        final MonthCounts counts = new MonthCounts(store, month);
                        if (counts.total() > 0) {
                            response.getAdvices().add(counts.advice());
                        }
                        return response;
                    }
                });
        // Every month's advice, oldest first (the screen that shows them all).
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_PAYMENT_ADVICE, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, IHS);
                final TreeMap<LocalDate, PaymentAdvice> advices = new TreeMap<LocalDate, PaymentAdvice>();
                for (final Package each : store.packages) {
                    final LocalDate day = dayOf(store, each);
                    if (day != null && !advices.containsKey(day.withDayOfMonth(1))) {
                        final MonthCounts counts = new MonthCounts(store, day.withDayOfMonth(1));
                        if (counts.total() > 0) {
                            advices.put(day.withDayOfMonth(1), counts.paymentAdvice());
                        }
                    }
                }
                final GetPaymentAdviceResponse response = new GetPaymentAdviceResponse();
                response.setPaymentAdviceList(new ArrayList<PaymentAdvice>(advices.values()));
                return response;
            }
        });
        server.register(ReplacementServer.FACADE, ServiceOperation.APPROVE_PAYMENT_ADVICE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, IHS);
                final String adviceId = ((ApprovePaymentAdviceRequest) call.request()).getPaymentAdviceId();
                requireOpenAdvice(store, adviceId);
                store.adviceStatus.put(adviceId, "APPROVED");
                return null;
            }
        });
        // A dispute names the counts the store expected and why.
        server.register(ReplacementServer.FACADE, ServiceOperation.DISPUTE_PAYMENT_ADVICE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, IHS);
                final DisputePaymentAdviceRequest request = (DisputePaymentAdviceRequest) call.request();
                requireOpenAdvice(store, request.getPaymentAdviceId());
                if (request.getDisputePaymentReason() == null || request.getDisputePaymentReason().trim().isEmpty()) {
                    throw new Failure(400, "A dispute needs a reason");
                }
                store.adviceStatus.put(request.getPaymentAdviceId(), "DISPUTED");
                store.disputes.put(request.getPaymentAdviceId(), request);
                return null;
            }
        });
    }

    private static void registerPerformance(final ReplacementServer server, final ServerState state) {
        // The door-delivery counts of the day or month asked, by the day each package last changed.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_DELIVERY_PERFORMANCE_METRICS_FOR_STORE,
                new Operation() {
                    @Override
                    public Object answer(final Call call) throws IOException {
                        final Store store = state.requireStore(call.login, IHS);
                        final GetDeliveryPerformanceMetricsForStoreInput input =
                                (GetDeliveryPerformanceMetricsForStoreInput) call.request();
                        final CustomDate start = input.getInclusiveStartDate();
                        final LocalDate from = LocalDate.of(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth());
                        final LocalDate to = "OneMonth".equals(input.getDuration()) ? from.plusMonths(1) : from.plusDays(1);
                        final DoorDeliveries deliveries = new DoorDeliveries(store, from, to);
                        final Map<String, MetricValue> metrics = new LinkedHashMap<String, MetricValue>();
                        final BigDecimal all = BigDecimal.valueOf(deliveries.all);
                        metrics.put("DoorDeliveryOOR", new MetricValue(BigDecimal.valueOf(deliveries.outForDelivery), all));
                        metrics.put("Delivered", new MetricValue(BigDecimal.valueOf(deliveries.delivered), all));
                        metrics.put("DoorDeliveryRejected", new MetricValue(BigDecimal.valueOf(deliveries.rejected), all));
                        metrics.put("DoorDeliveryCulled", new MetricValue(BigDecimal.valueOf(deliveries.culled), all));
                        metrics.put("DoorDeliveryPendingRedelivery",
                                new MetricValue(BigDecimal.valueOf(deliveries.pendingRedelivery), all));
                        if (deliveries.attempted() > 0) {
                            metrics.put("DSR", new MetricValue(BigDecimal.valueOf(deliveries.delivered),
                                    BigDecimal.valueOf(deliveries.attempted())));
                        }
                        final GetDeliveryPerformanceMetricsForStoreOutput output =
                                new GetDeliveryPerformanceMetricsForStoreOutput();
                        output.setDeliveryPerformanceMetrics(metrics);
                        return output;
                    }
                });
        // The score card of the last seven days: the delivery success rate out of 10, its parts, the packages the
        // store lost (defects) in the last week and the last four, and the score of each of the last four weeks.
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_STORE_PERFORMANCE_SCORE_CARD, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, IHS);
                final LocalDate today = LocalDate.now(zoneOf(store));
                final Map<String, Map<String, String>> scoreCard = new LinkedHashMap<String, Map<String, String>>();
                final Map<String, String> overall = new LinkedHashMap<String, String>();
                final DoorDeliveries lastWeek = new DoorDeliveries(store, today.minusDays(7), today);
                if (lastWeek.attempted() > 0) {
                    overall.put("score", String.valueOf(lastWeek.score()));
                    overall.put("DSR", String.valueOf(lastWeek.percent(lastWeek.delivered)));
                    overall.put("Reject", String.valueOf(lastWeek.percent(lastWeek.rejected)));
                }
                scoreCard.put("OverAllScore", overall);
                scoreCard.put("LastWeekDefects", Collections.singletonMap("TotalDefects",
                        String.valueOf(defects(store, today.minusDays(7), today))));
                scoreCard.put("LastNWeekDefects", Collections.singletonMap("TotalDefects",
                        String.valueOf(defects(store, today.minusDays(28), today))));
                scoreCard.put("StoreMetaData", Collections.singletonMap("currDate",
                        today.format(DateTimeFormatter.ofPattern("dd MMMM yyyy", Locale.ENGLISH))));
                final Map<String, String> weeks = new TreeMap<String, String>();
                for (int week = 4; week >= 1; week--) {
                    final LocalDate from = today.minusDays(7L * week);
                    final DoorDeliveries deliveries = new DoorDeliveries(store, from, from.plusDays(7));
                    if (deliveries.attempted() > 0) {
                        weeks.put(String.format(Locale.US, "%02d", from.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)),
                                String.valueOf(deliveries.score()));
                    }
                }
                scoreCard.put("WeeklyPerformanceScoreHistory", weeks);
                scoreCard.put("IHSSammaanPerformance", new LinkedHashMap<String, String>());
                final GetStorePerformanceScoreOutput output = new GetStorePerformanceScoreOutput();
                output.setPerformanceScoreMap(scoreCard);
                return output;
            }
        });
    }

    private static void registerAccount(final ReplacementServer server, final ServerState state) {
        // The caller's store and role (asked again before the bank details are shown).
        server.register(ReplacementServer.FACADE, ServiceOperation.AUTHORIZE, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, IHS);
                final AuthorizeResponse response = new AuthorizeResponse();
                response.setStores(Collections.singletonList(accessDetails(store, call.login)));
                return response;
            }
        });
        server.register(ReplacementServer.FACADE, ServiceOperation.GET_MFA_STATUS, new Operation() {
            @Override
            public Object answer(final Call call) {
                state.requireStore(call.login, IHS);
                final GetMfaStatusResponse response = new GetMfaStatusResponse();
                response.setMfaEnabled(state.storeOf(call.login).twoStepVerified.contains(call.login));
                return response;
            }
        });
        server.register(ReplacementServer.FACADE, ServiceOperation.UPDATE_STORE_APP_PREFERENCES, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, IHS);
                // the app sends an UpdateStoreAppPreferencesRequest, though the operation names AuthorizeRequest
                final Map<String, String> preferences =
                        call.request(UpdateStoreAppPreferencesRequest.class).getStoreAppPreferences();
                for (final Map.Entry<String, String> preference : preferences.entrySet()) {
                    // a key sent without a value is set to the time it was sent (myAccountLastSeen)
                    store.appPreferences.put(preference.getKey(), preference.getValue() != null
                            ? preference.getValue() : String.valueOf(System.currentTimeMillis()));
                }
                final AuthorizeResponse response = new AuthorizeResponse();
                response.setStores(Collections.singletonList(accessDetails(store, call.login)));
                return response;
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_STORE_DETAILS, new Operation() {
            @Override
            public Object answer(final Call call) {
                return ownStore(state, call).details;
            }
        });
        // The store's details as the app sends them back (hours, closures, capacities changed).
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.UPDATE_STORE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = ownStore(state, call);
                final AccessPointAttributes details = (AccessPointAttributes) call.request();
                details.setAccessPointId(store.storeId);
                store.details = details;
                return null;
            }
        });
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.GET_PAYMENT, new Operation() {
            @Override
            public Object answer(final Call call) {
                return ownStore(state, call).bankAccount;
            }
        });
        // The form addBankAccountRoutingNumber=…&addBankAccountNumber=…&jsonString={…} (not URL-encoded; the JSON
        // comes last).
        server.register(ReplacementServer.ADMIRAL, ServiceOperation.ADD_PAYMENT, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = ownStore(state, call);
                final String form = call.text();
                final int json = form.indexOf("jsonString=");
                final Map<String, String> fields = new LinkedHashMap<String, String>();
                for (final String pair : form.substring(0, Math.max(json, 0)).split("&")) {
                    if (pair.contains("=")) {
                        fields.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                    }
                }
                try {
                    final JSONObject account = new JSONObject(form.substring(json + "jsonString=".length()));
                    final PaymentResponse bankAccount = new PaymentResponse();
                    bankAccount.setAddBankAccountRoutingNumber(fields.get("addBankAccountRoutingNumber"));
                    bankAccount.setAddBankAccountNumber(fields.get("addBankAccountNumber"));
                    bankAccount.setBankAccountName(account.optString("bankAccountName", null));
                    bankAccount.setBankAccountHolder(account.optString("bankAccountHolder", null));
                    bankAccount.setBankAccountType(account.optString("bankAccountType", null));
                    bankAccount.setVendorGSTNumber(account.optString("vendorGstNumber", null));
                    store.bankAccount = bankAccount;
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    throw new Failure(400, "Not a bank account form: " + form);
                }
                return null;
            }
        });
        // The two-step verification page: a form that turns it on for the login, then a page whose address ends
        // in -succeeded.
        server.registerPage(TWO_STEP_PAGE, new Page() {
            @Override
            public String answer(final String login, final String method) {
                state.requireStore(login, IHS);
                return "<html><body><h1>Two-step verification</h1>"
                        + "<p>Each sign-in on a new device will also ask for a code sent to your phone.</p>"
                        + "<form method=\"post\" action=\"" + TWO_STEP_PAGE + "/enable\">"
                        + "<button type=\"submit\">Turn on two-step verification</button></form></body></html>";
            }
        });
        server.registerPage(TWO_STEP_PAGE + "/enable", new Page() {
            @Override
            public String answer(final String login, final String method) {
                final Store store = state.requireStore(login, IHS);
                if (!store.twoStepVerified.contains(login)) {
                    store.twoStepVerified.add(login);
                }
                return TWO_STEP_PAGE + "/setup-succeeded";
            }
        });
        server.registerPage(TWO_STEP_PAGE + "/setup-succeeded", new Page() {
            @Override
            public String answer(final String login, final String method) {
                state.requireStore(login, IHS);
                return "<html><body><h1>Two-step verification is on</h1></body></html>";
            }
        });
    }

    /** The caller's store, which must be the store the path names. */
    private static Store ownStore(final ServerState state, final Call call) {
        final Store store = state.requireStore(call.login, IHS);
        if (!store.storeId.equals(call.pathArgs.get(0))) {
            throw new Failure(403, "Not a store of " + call.login + ": " + call.pathArgs.get(0));
        }
        return store;
    }

    private static StoreAccessDetails accessDetails(final Store store, final String login) {
        final StoreAccessDetails details = new StoreAccessDetails();
        details.setStoreId(store.storeId);
        details.setStoreName(store.name);
        details.setRole(store.roles.get(login));
        details.setStoreAppPreferences(store.appPreferences);
        return details;
    }

    /** An advice of the store's that it has neither approved nor disputed. */
    private static void requireOpenAdvice(final Store store, final String adviceId) {
        final String[] parts = adviceId == null ? new String[0] : adviceId.split("/");
        if (parts.length != 2 || !parts[0].equals(store.storeId)
                || new MonthCounts(store, LocalDate.parse(parts[1] + "-01")).total() == 0) {
            throw new Failure(404, "No payment advice " + adviceId);
        }
        if (store.adviceStatus.containsKey(adviceId)) {
            throw new Failure(409, "The advice is already " + store.adviceStatus.get(adviceId));
        }
    }

    private static ZoneId zoneOf(final Store store) {
        return ZoneId.of(store.details != null && store.details.getTimeZone() != null
                ? store.details.getTimeZone() : DEFAULT_TIME_ZONE);
    }

    /** The day (in the store's time zone) the package last changed, null when unknown. */
    private static LocalDate dayOf(final Store store, final Package pkg) {
        return pkg.getLastUpdated() == null ? null : pkg.getLastUpdated().toInstant().atZone(zoneOf(store)).toLocalDate();
    }

    private static boolean within(final LocalDate day, final LocalDate from, final LocalDate to) {
        return day != null && !day.isBefore(from) && day.isBefore(to);
    }

    /** The packages the store lost in the period. */
    private static int defects(final Store store, final LocalDate from, final LocalDate to) {
        int count = 0;
        for (final Package each : store.packages) {
            if (within(dayOf(store, each), from, to) && Arrays.asList("Lost", "Missing").contains(each.getSubState())) {
                count++;
            }
        }
        return count;
    }

    /** The store's door deliveries that last changed in [from, to), by their sub-state. */
    private static final class DoorDeliveries {
        int all;
        int outForDelivery;
        int delivered;
        int rejected;
        int culled;
        int pendingRedelivery;

        DoorDeliveries(final Store store, final LocalDate from, final LocalDate to) {
            for (final Package each : store.packages) {
                if (!"DOOR_DELIVERY".equals(each.getPurpose()) || !within(dayOf(store, each), from, to)) {
                    continue;
                }
                all++;
                final String subState = String.valueOf(each.getSubState());
                if ("OutForDelivery".equals(subState)) {
                    outForDelivery++;
                } else if ("DeliveredToCustomer".equals(subState)) {
                    delivered++;
                } else if ("RejectedByCustomer".equals(subState)) {
                    rejected++;
                } else if ("Culled".equals(subState)) {
                    culled++;
                } else if ("HoldForRedelivery".equals(subState) || "DeliveryAttempted".equals(subState)) {
                    pendingRedelivery++;
                }
            }
        }

        int attempted() {
            return delivered + rejected + culled + pendingRedelivery;
        }

        BigDecimal percent(final int count) {
            return BigDecimal.valueOf(count * 100L).divide(BigDecimal.valueOf(attempted()), 1, BigDecimal.ROUND_HALF_UP);
        }

        /** The delivery success rate out of 10. */
        BigDecimal score() {
            return BigDecimal.valueOf(delivered * 10L).divide(BigDecimal.valueOf(attempted()), 1, BigDecimal.ROUND_HALF_UP);
        }
    }

    /** A month's packages the store is paid for, priced by its rate card. */
    private static final class MonthCounts {
        final Store store;
        final LocalDate month;
        int delivered;
        int pickedUp;
        int customerReturns;
        LocalDate first;
        LocalDate last;

        MonthCounts(final Store store, final LocalDate month) {
            this.store = store;
            this.month = month;
            for (final Package each : store.packages) {
                final LocalDate day = dayOf(store, each);
                if (!within(day, month, month.plusMonths(1))) {
                    continue;
                }
                final String subState = String.valueOf(each.getSubState());
                if ("DOOR_DELIVERY".equals(each.getPurpose()) && "DeliveredToCustomer".equals(subState)) {
                    delivered++;
                } else if ("ACCESS_POINT_PICKUP".equals(each.getPurpose())
                        && ("Pickedup".equals(subState) || "DeliveredToCustomer".equals(subState))) {
                    pickedUp++;
                } else if ("ACCESS_POINT_DROP".equals(each.getPurpose())
                        && ("CustomerReturnedToStore".equals(subState) || "ReturnedToCarrier".equals(subState))) {
                    customerReturns++;
                } else {
                    continue;
                }
                first = first == null || day.isBefore(first) ? day : first;
                last = last == null || day.isAfter(last) ? day : last;
            }
        }

        int total() {
            return delivered + pickedUp + customerReturns;
        }

        String id() {
            return store.storeId + "/" + month.toString().substring(0, 7);
        }

        /** Door deliveries by the slabs of the delivery rate (each slab's packages at its rate), the others at
         * their flat rate. */
        BigDecimal amount() {
            BigDecimal amount = BigDecimal.ZERO;
            for (final SlabRate slab : rates("DoorDelivery", "SLAB_BASED_RATE_DEFAULT")) {
                final int inSlab = Math.min(delivered, slab.getSlabEndPkgCount()) - slab.getSlabStartPkgCount() + 1;
                if (inSlab > 0) {
                    amount = amount.add(slab.getRate().multiply(BigDecimal.valueOf(inSlab)));
                }
            }
            amount = amount.add(flatRate("AccessPointPickup").multiply(BigDecimal.valueOf(pickedUp)));
            return amount.add(flatRate("AccessPointDrop").multiply(BigDecimal.valueOf(customerReturns)));
        }

        private BigDecimal flatRate(final String paymentType) {
            final List<SlabRate> rates = rates(paymentType, "STATIC_RATE_DEFAULT");
            return rates.isEmpty() ? BigDecimal.ZERO : rates.get(0).getRate();
        }

        private List<SlabRate> rates(final String paymentType, final String sheet) {
            final Map<String, List<RateConfig>> sheets = store.rateCard.get(paymentType);
            final List<RateConfig> configs = sheets == null ? null : sheets.get(sheet);
            return configs == null || configs.isEmpty() ? Collections.<SlabRate>emptyList() : configs.get(0).getRates();
        }

        String invoiceStatus() {
            final String answer = store.adviceStatus.get(id());
            return answer == null ? "DRAFT" : "APPROVED".equals(answer) ? "FINAL" : answer;
        }

        Advice advice() {
            final Advice advice = new Advice();
            advice.setAccessPointId(store.storeId);
            advice.setAdviceId(id());
            advice.setAdviceType("BASE");
            advice.setInvoiceStatus(invoiceStatus());
            advice.setAdviceAmount(new AdviceAmount("INR", amount().doubleValue()));
            final AdviceProperties properties = new AdviceProperties();
            properties.setTotalPackagesCount(total());
            properties.setDeliveryPackagesCount(delivered);
            properties.setPickupPackagesCount(pickedUp);
            properties.setCReturnPackagesCount(customerReturns);
            properties.setLostAndDamageAmount("0");
            properties.setOtherDeductionsAmount("0");
            properties.setMinTransactionDate(java.util.Date.from(first.atStartOfDay(zoneOf(store)).toInstant()));
            properties.setMaxTransactionDate(java.util.Date.from(last.atStartOfDay(zoneOf(store)).toInstant()));
            advice.setAdviceProperties(properties);
            return advice;
        }

        PaymentAdvice paymentAdvice() {
            final PaymentAdvice advice = new PaymentAdvice();
            advice.setId(id());
            advice.setAmount(amount().toPlainString());
            advice.setCurrency("INR");
            advice.setStartDate(month.toString());
            advice.setEndDate(month.plusMonths(1).minusDays(1).toString());
            advice.setPaymentPeriod(new DateRange(new CustomDate(1, month.getMonthValue(), month.getYear()),
                    new CustomDate(1, month.plusMonths(1).getMonthValue(), month.plusMonths(1).getYear())));
            advice.setTotalPackages(total());
            advice.setDeliveryPackages(delivered);
            advice.setPickupPackages(pickedUp);
            advice.setCReturnPackages(customerReturns);
            advice.setLostAndDamageAmount("0");
            advice.setOtherDeductionsAmount("0");
            return advice;
        }
    }
}
