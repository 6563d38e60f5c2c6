// Part of the stand-in for the app's servers (see ReplacementServer): the operations of the Udaan program's
// screens (base /udaan): earnings computed from the store's orders, rewards, ranks and top stores computed
// from the program's stores and campaigns, audits with their uploaded photos, and the kept images (deal
// images by reference, audit images at /udaan/images/{id}). Days and months are those of India (IST).
package com.amazon.trans.storeapp.server;

import com.amazon.trans.storeapp.server.ReplacementServer.Call;
import com.amazon.trans.storeapp.server.ReplacementServer.Failure;
import com.amazon.trans.storeapp.server.ReplacementServer.Operation;
import com.amazon.trans.storeapp.server.ServerState.Store;
import com.amazon.trans.storeapp.service.ServiceOperation;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.Audit;
import com.amazon.trans.storeapp.service.facade.udaanModel.audit.AuditRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.deals.FileStreamRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.deals.FileStreamResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.EarningsActionResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.EarningsDataDisplayRange;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.MissedOrder;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.MissedOrdersRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.OrderItemEarning;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.UdaanEarningsRequest;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.UdaanEarningsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.EarningByEventTypeResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.EarningDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.TimeRange;
import com.amazon.trans.storeapp.service.facade.udaanModel.earnings.detailedEarnings.UdaanDetailEarningResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.feedback.IssueDetailsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.CampaignProgressDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.CommissionDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.DetailProgress;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetAssociateEarningAndRewardsResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetCampaignActivitiesResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.GetTopStoresResponse;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.IncentiveCampaign;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.IncentiveCampaignRewardDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.IncentiveCampaignRuleDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.NewCustomerBountyDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.ProgressDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.SearchAssociateAggregatedEarningsOutput;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.SearchAssociateCampaignRewardDetailsOutput;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.SearchAssociateRankOutput;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.SlabRewardDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.TierDetails;
import com.amazon.trans.storeapp.service.facade.udaanModel.rewards.TopPerformedAssociateDetails;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class UdaanScreenOperations {

    static final TimeZone IST = TimeZone.getTimeZone("Asia/Kolkata");
    static final long DAY = 24L * 60 * 60 * 1000;
    /** The latest-earnings screen offers the last 30 days; the detailed earnings go back 180 days. */
    private static final int EARNINGS_DAYS = 30;
    private static final int HISTORY_DAYS = 180;
    private static final String RUPEES = "Rs.";
    private static final String IMAGES = ReplacementServer.UDAAN + "/images/";

    /**
     * An order of a Udaan store, placed daysAgo days before today (at noon): units shipped and returned,
     * the commission per unit, the bounty for a new customer, and whether the store confirmed it.
     */
    static class Order {
        String orderId;
        String productName;
        int daysAgo;
        int shippedUnits;
        int returnUnits;
        BigDecimal unitCommission = BigDecimal.ZERO;
        BigDecimal newCustomerBounty = BigDecimal.ZERO;
        boolean confirmed;

        long date() {
            return today() - daysAgo * DAY + DAY / 2;
        }

        BigDecimal positive() {
            return unitCommission.multiply(BigDecimal.valueOf(shippedUnits)).add(newCustomerBounty);
        }

        BigDecimal negative() {
            return unitCommission.multiply(BigDecimal.valueOf(returnUnits));
        }

        BigDecimal commission() {
            return unitCommission.multiply(BigDecimal.valueOf(shippedUnits - returnUnits));
        }

        OrderItemEarning earning(final String orderDate) {
            final OrderItemEarning earning = new OrderItemEarning();
            earning.setOrderId(orderId);
            earning.setProductName(productName);
            earning.setOrderDate(orderDate);
            earning.setShippedUnits(String.valueOf(shippedUnits));
            earning.setReturnUnits(String.valueOf(returnUnits));
            earning.setDeliveryStatus(returnUnits > 0 ? "Returned" : "Delivered");
            earning.setCommissions(RUPEES + commission().setScale(2, RoundingMode.HALF_EVEN));
            earning.setNcb(RUPEES + newCustomerBounty.setScale(2, RoundingMode.HALF_EVEN));
            return earning;
        }
    }

    /**
     * A campaign of the program: it runs through the calendar month monthsFromNow months from the current
     * one; its slabs give points and commission for the number of orders a store has in it.
     */
    static class Campaign {
        String name;
        String description;
        String terms;
        int monthsFromNow;
        List<SlabRewardDetails> slabs = new ArrayList<SlabRewardDetails>();

        long start() {
            final Calendar month = day(today());
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, monthsFromNow);
            return month.getTimeInMillis();
        }

        long end() {
            final Calendar month = day(start());
            month.add(Calendar.MONTH, 1);
            return month.getTimeInMillis() - 1;
        }

        /** The slab the count reaches (the highest whose minimum it meets), null for none. */
        SlabRewardDetails reached(final long count) {
            SlabRewardDetails reached = null;
            for (final SlabRewardDetails slab : slabs) {
                if (slab.getMinimumValue() <= count && (reached == null || slab.getMinimumValue() > reached.getMinimumValue())) {
                    reached = slab;
                }
            }
            return reached;
        }
    }

    /** A reward tier, reached with minPoints campaign points in a month. */
    static class Tier {
        String name;
        long minPoints;
    }

    private UdaanScreenOperations() {
    }

    static void register(final ReplacementServer server, final ServerState state) {
        // The store's orders of the chosen days (by default the 30 days offered), one line each.
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_UDAAN_EARNINGS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                final UdaanEarningsRequest request = (UdaanEarningsRequest) call.request();
                final List<OrderItemEarning> earnings = new ArrayList<OrderItemEarning>();
                for (final Order order : ordersOfDays(store, request)) {
                    earnings.add(order.earning(format(order.date(), "dd/MM/yyyy")));
                }
                if (earnings.isEmpty()) {
                    throw new Failure(404, "No earnings in these days");
                }
                final EarningsDataDisplayRange range = new EarningsDataDisplayRange();
                range.setStartDate(format(today() - (EARNINGS_DAYS - 1) * DAY, "dd/MM/yyyy"));
                range.setEndDate(format(today(), "dd/MM/yyyy"));
                final UdaanEarningsResponse response = new UdaanEarningsResponse();
                response.setAssociateTag(store.associateTag);
                response.setEarningsDataDisplayRange(range);
                response.setAssociateEarnings(earnings.toArray(new OrderItemEarning[0]));
                return response;
            }
        });
        // The store confirms the earnings of the orders of the chosen days.
        server.register(ReplacementServer.UDAAN, ServiceOperation.CONFIRM_EARNINGS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                final List<Order> orders = ordersOfDays(store, (UdaanEarningsRequest) call.request());
                for (final Order order : orders) {
                    order.confirmed = true;
                }
                final EarningsActionResponse response = new EarningsActionResponse();
                response.setStatus(!orders.isEmpty());
                return response;
            }
        });
        // Orders missing from the earnings are filed as an open issue of the store.
        server.register(ReplacementServer.UDAAN, ServiceOperation.RAISE_ISSUE_IN_EARNINGS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                final MissedOrdersRequest request = (MissedOrdersRequest) call.request();
                final StringBuilder orderIds = new StringBuilder();
                String comments = "";
                for (final MissedOrder missed : request.getOrdersDetails()) {
                    orderIds.append(orderIds.length() == 0 ? "" : ", ").append(missed.getOrderId());
                    comments = missed.getComments();
                }
                fileIssue(state, store, "StoreApp Issue", "Incorrect/Missed Earning", orderIds.toString(),
                        "Earnings of " + request.getOrderDate() + ": " + comments);
                final EarningsActionResponse response = new EarningsActionResponse();
                response.setStatus(true);
                return response;
            }
        });
        // Positive (commission of shipped units and bounties), negative (returned units) and total
        // earnings of the days from startDate to the day of endDate, by week (from Monday), by month and
        // for the whole range; no orders in the range gives empty lists.
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_UDAAN_DETAIL_EARNINGS, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                final JsonNode request = call.json();
                final long start = request.path("startDate").asLong();
                final List<Order> orders = ordersBetween(store, start, startOfDay(request.path("endDate").asLong()) + DAY);
                final Map<String, List<EarningDetails>> earningMap = new LinkedHashMap<String, List<EarningDetails>>();
                for (final JsonNode interval : request.path("aggregationIntervals")) {
                    final Map<Long, EarningDetails> buckets = new LinkedHashMap<Long, EarningDetails>();
                    for (final Order order : orders) {
                        final Calendar bucket = day(order.date());
                        if (interval.asText().equals("WEEK")) {
                            bucket.add(Calendar.DATE, -((bucket.get(Calendar.DAY_OF_WEEK) + 5) % 7));
                        } else if (interval.asText().equals("MONTH")) {
                            bucket.set(Calendar.DAY_OF_MONTH, 1);
                        } else {
                            bucket.setTimeInMillis(start);
                        }
                        EarningDetails details = buckets.get(bucket.getTimeInMillis());
                        if (details == null) {
                            details = new EarningDetails(bucket.getTimeInMillis(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                            buckets.put(bucket.getTimeInMillis(), details);
                        }
                        details.setPositiveEarning(details.getPositiveEarning().add(order.positive()));
                        details.setNegativeEarning(details.getNegativeEarning().add(order.negative()));
                        details.setTotalEarning(details.getPositiveEarning().subtract(details.getNegativeEarning()));
                    }
                    earningMap.put(interval.asText(), new ArrayList<EarningDetails>(buckets.values()));
                }
                final UdaanDetailEarningResponse response = new UdaanDetailEarningResponse();
                response.setValidStartDate(today() - HISTORY_DAYS * DAY);
                response.setValidEndDate(System.currentTimeMillis());
                response.setEarningMap(earningMap);
                return response;
            }
        });
        // The orders from startDate to before endDate with units of the event type (RETURNED, SHIPPED;
        // TOTAL for all), their dates in epoch milliseconds.
        server.register(ReplacementServer.UDAAN, ServiceOperation.EARNINGS_BY_EVENT_TYPE, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                final JsonNode request = call.json();
                final TimeRange range = new TimeRange();
                range.setStartDate(request.path("startDate").asLong());
                range.setEndDate(request.path("endDate").asLong());
                final String eventType = request.path("eventType").asText();
                final List<OrderItemEarning> earnings = new ArrayList<OrderItemEarning>();
                for (final Order order : ordersBetween(store, range.getStartDate(), range.getEndDate())) {
                    if (eventType.equals("TOTAL") || eventType.equals("RETURNED") && order.returnUnits > 0
                            || eventType.equals("SHIPPED") && order.shippedUnits > 0) {
                        earnings.add(order.earning(String.valueOf(order.date())));
                    }
                }
                final EarningByEventTypeResponse response = new EarningByEventTypeResponse();
                response.setTimeRange(range);
                response.setAssociateEarnings(earnings);
                return response;
            }
        });
        // The store's commission, bounties, rank among the stores of its kind, campaign progress and tier
        // for the period (a month).
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_EARNINGS_AND_REWARDS_ACTIVITIES, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                final JsonNode request = call.json();
                final long start = request.path("startDate").asLong();
                final long end = request.path("endDate").asLong();
                final List<Order> orders = ordersBetween(store, start, end + 1);
                final CommissionDetails commission = new CommissionDetails();
                final NewCustomerBountyDetails bounty = new NewCustomerBountyDetails();
                commission.setCommission(BigDecimal.ZERO);
                bounty.setCommission(BigDecimal.ZERO);
                for (final Order order : orders) {
                    commission.setOrderCount(commission.getOrderCount() + 1);
                    commission.setCommission(commission.getCommission().add(order.commission()));
                    if (order.newCustomerBounty.signum() > 0) {
                        bounty.setNewCustomerCount(bounty.getNewCustomerCount() + 1);
                        bounty.setCommission(bounty.getCommission().add(order.newCustomerBounty));
                    }
                }
                final SearchAssociateAggregatedEarningsOutput earnings = new SearchAssociateAggregatedEarningsOutput();
                earnings.setCommissionDetails(commission);
                earnings.setNewCustomerBountyDetails(bounty);
                final SearchAssociateRankOutput rank = new SearchAssociateRankOutput();
                rank.setAssociateDetailsFound(!orders.isEmpty());
                rank.setRank(rank(state, store, start, end));
                final List<CampaignProgressDetails> progress = progress(state, store, start, end);
                long points = 0;
                for (final CampaignProgressDetails campaign : progress) {
                    points += campaign.getRewardPointsEarned();
                }
                final SearchAssociateCampaignRewardDetailsOutput rewards = new SearchAssociateCampaignRewardDetailsOutput();
                rewards.setTierDetails(tier(state, points));
                rewards.setCampaignProgressDetailsList(progress);
                final GetAssociateEarningAndRewardsResponse response = new GetAssociateEarningAndRewardsResponse();
                response.setSearchAssociateAggregatedEarningsOutput(earnings);
                response.setSearchAssociateRankOutput(rank);
                response.setSearchAssociateCampaignRewardDetailsOutput(rewards);
                return response;
            }
        });
        // The campaigns running in the period, with their state now.
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_CAMPAIGN_ACTIVITIES, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                state.requireStore(call.login, ServerState.UDAAN);
                final JsonNode request = call.json();
                final List<IncentiveCampaign> campaigns = new ArrayList<IncentiveCampaign>();
                for (final Campaign campaign : state.udaanCampaigns) {
                    if (campaign.start() <= request.path("endDate").asLong() && campaign.end() >= request.path("startDate").asLong()) {
                        campaigns.add(incentiveCampaign(campaign));
                    }
                }
                final GetCampaignActivitiesResponse response = new GetCampaignActivitiesResponse();
                response.setIncentiveCampaigns(campaigns);
                return response;
            }
        });
        // The stores of the caller's kind ranked by what they earned in the month, up to maxRank (in the
        // order the server keeps them).
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_TOP_STORES, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                final JsonNode request = call.json();
                final Calendar month = day(today());
                month.set(request.path("year").asInt(), request.path("aggregationValue").asInt() - 1, 1);
                final long start = month.getTimeInMillis();
                month.add(Calendar.MONTH, 1);
                final long end = month.getTimeInMillis() - 1;
                final List<TopPerformedAssociateDetails> top = new ArrayList<TopPerformedAssociateDetails>();
                for (final Store each : rivals(state, store)) {
                    final int rank = rank(state, each, start, end);
                    if (!ordersBetween(each, start, end + 1).isEmpty() && rank <= request.path("maxRank").asInt()) {
                        final TopPerformedAssociateDetails details = new TopPerformedAssociateDetails();
                        details.setRank(rank);
                        details.setAssociateTag(each.associateTag);
                        details.setMaskedAssociateTag(mask(each.associateTag));
                        details.setCommissionEarned(earned(state, each, start, end));
                        details.setPointsEarned(points(state, each, start, end));
                        top.add(details);
                    }
                }
                final GetTopStoresResponse response = new GetTopStoresResponse();
                response.setAssociateTag(store.associateTag);
                response.setStoreType(store.udaanStoreType);
                response.setTopPerformedAssociateList(top);
                return response;
            }
        });
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_AUDITS, new Operation() {
            @Override
            public Object answer(final Call call) {
                return state.requireStore(call.login, ServerState.UDAAN).audits.toArray(new Audit[0]);
            }
        });
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_AUDIT, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                return audit(state.requireStore(call.login, ServerState.UDAAN), ((AuditRequest) call.request()).getAuditId());
            }
        });
        // A photo for the audit (multipart: auditId, fileType, image): kept, counted, and the audit is in
        // progress; an audit that is closed or sent for review takes no more.
        server.register(ReplacementServer.UDAAN, ServiceOperation.UPLOAD_AUDIT_IMAGE, new Operation() {
            @Override
            public Object answer(final Call call) {
                final Store store = state.requireStore(call.login, ServerState.UDAAN);
                final Map<String, byte[]> parts = call.parts();
                final Audit audit = audit(store, new String(parts.get("auditId"), java.nio.charset.StandardCharsets.UTF_8));
                if (!audit.isActive() || !open(audit) || parts.get("image") == null) {
                    throw new Failure(400, "The audit takes no photo now: " + audit.getAuditId());
                }
                if (!store.auditImages.containsKey(audit.getAuditId())) {
                    store.auditImages.put(audit.getAuditId(), new ArrayList<String>());
                }
                final String imageId = audit.getAuditId() + "-" + UUID.randomUUID();
                state.udaanImages.put(imageId, parts.get("image"));
                store.auditImages.get(audit.getAuditId()).add(imageId);
                audit.setUploadedImagesCount(audit.getUploadedImagesCount() + 1);
                audit.setAssociateAuditStatus("IN_PROGRESS");
                return audit;
            }
        });
        // The audit with its photos goes for review.
        server.register(ReplacementServer.UDAAN, ServiceOperation.SUBMIT_AUDIT, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                final Audit audit = audit(state.requireStore(call.login, ServerState.UDAAN),
                        ((AuditRequest) call.request()).getAuditId());
                if (!audit.isActive() || !open(audit) || audit.getUploadedImagesCount() == 0) {
                    throw new Failure(400, "The audit can't be submitted now: " + audit.getAuditId());
                }
                audit.setAssociateAuditStatus("UNDER_REVIEW");
                return audit;
            }
        });
        // A kept image by reference, base64-encoded.
        server.register(ReplacementServer.UDAAN, ServiceOperation.GET_IMAGE_STREAM, new Operation() {
            @Override
            public Object answer(final Call call) throws IOException {
                state.requireStore(call.login, ServerState.UDAAN);
                final FileStreamResponse response = new FileStreamResponse();
                response.setFileStream(Base64.getEncoder().encodeToString(
                        image(state, ((FileStreamRequest) call.request()).getImageReferenceId())));
                return response;
            }
        });
        // A kept image at its address, as it is.
        server.registerAddress(IMAGES + "%s", new Operation() {
            @Override
            public Object answer(final Call call) {
                return image(state, call.pathArgs.get(0));
            }
        });
    }

    /** Files an open issue of the store, with the resolution time the server promises. */
    static IssueDetailsResponse fileIssue(final ServerState state, final Store store, final String type,
            final String subtype, final String orderId, final String description) {
        int count = 0;
        for (final Store each : state.stores) {
            count += each.issues.size();
        }
        final IssueDetailsResponse issue = new IssueDetailsResponse();
        issue.setIssueId(UUID.randomUUID().toString());
        issue.setShortId(String.valueOf(1001 + count));
        issue.setType(type);
        issue.setSubtype(subtype);
        issue.setOrderId(orderId);
        issue.setIssueDescription(description);
        issue.setStatus("Open");
        issue.setCreatedDate(System.currentTimeMillis());
        issue.setLastUpdatedDate(issue.getCreatedDate());
        issue.setIsEscalated(false);
        issue.setMinETA(state.issueEtaDays[0]);
        issue.setMaxETA(state.issueEtaDays[1]);
        store.issues.add(issue);
        return issue;
    }

    /** The orders of the days from the request's startDate to its endDate (dd/MM/yyyy), by default the 30 days offered. */
    private static List<Order> ordersOfDays(final Store store, final UdaanEarningsRequest request) {
        final long from = request.getStartDate() == null ? today() - (EARNINGS_DAYS - 1) * DAY : parseDay(request.getStartDate());
        final long to = request.getEndDate() == null ? today() : parseDay(request.getEndDate());
        return ordersBetween(store, from, to + DAY);
    }

    /** The store's orders from start to before end, by date. */
    private static List<Order> ordersBetween(final Store store, final long start, final long end) {
        final List<Order> orders = new ArrayList<Order>();
        for (final Order order : store.udaanOrders) {
            if (order.date() >= start && order.date() < end) {
                int at = orders.size();
                while (at > 0 && orders.get(at - 1).date() > order.date()) {
                    at--;
                }
                orders.add(at, order);
            }
        }
        return orders;
    }

    /** The store's progress in the campaigns of the period: orders, the slab reached, the next target. */
    private static List<CampaignProgressDetails> progress(final ServerState state, final Store store, final long start, final long end) {
        final List<CampaignProgressDetails> progress = new ArrayList<CampaignProgressDetails>();
        for (final Campaign campaign : state.udaanCampaigns) {
            if (campaign.start() > end || campaign.end() < start) {
                continue;
            }
            final long count = ordersBetween(store, Math.max(start, campaign.start()), Math.min(end, campaign.end()) + 1).size();
            final SlabRewardDetails reached = campaign.reached(count);
            long target = 0;
            for (final SlabRewardDetails slab : campaign.slabs) {
                if (slab.getMinimumValue() > count && (target == 0 || slab.getMinimumValue() < target)) {
                    target = slab.getMinimumValue();
                }
            }
            if (target == 0) {
                target = reached == null ? 0 : reached.getMinimumValue();
            }
            final DetailProgress detail = new DetailProgress();
            detail.setIncentiveName("Orders");
            detail.setTargetCount(target);
            detail.setCompletedCount(count);
            detail.setCompletionPercentage(target == 0 ? BigDecimal.ZERO : BigDecimal.valueOf(Math.min(count, target) * 100)
                    .divide(BigDecimal.valueOf(target), 2, RoundingMode.HALF_EVEN));
            final ProgressDetails details = new ProgressDetails();
            details.setIsProgressStatusEnabled(true);
            details.setDetailProgressList(new ArrayList<DetailProgress>(java.util.Collections.singletonList(detail)));
            final boolean ended = campaign.end() < System.currentTimeMillis();
            final CampaignProgressDetails campaignProgress = new CampaignProgressDetails();
            campaignProgress.setCampaignName(campaign.name);
            campaignProgress.setRewardPointsEarned(reached == null ? 0 : reached.getPointAssociated());
            campaignProgress.setCommissionsEarned(reached == null ? BigDecimal.ZERO : reached.getCommissionAssociated());
            campaignProgress.setCampaignStatus(ended ? "Ended" : "Live");
            campaignProgress.setCampaignEndDateInfo((ended ? "Ended on " : "Ends on ") + format(campaign.end(), "d MMM"));
            campaignProgress.setProgressDetails(details);
            progress.add(campaignProgress);
        }
        return progress;
    }

    /** The tier the points reach, the next one and how far it is. */
    private static TierDetails tier(final ServerState state, final long points) {
        final TierDetails tier = new TierDetails();
        tier.setRewardPointsEarned(points);
        Tier current = null;
        Tier next = null;
        for (final Tier each : state.udaanTiers) {
            if (each.minPoints <= points && (current == null || each.minPoints > current.minPoints)) {
                current = each;
            } else if (each.minPoints > points && (next == null || each.minPoints < next.minPoints)) {
                next = each;
            }
        }
        tier.setCurrentTier(current == null ? null : current.name);
        tier.setNextTier(next == null ? null : next.name);
        tier.setRewardPointsRequiredForNextTier(next == null ? 0 : next.minPoints - points);
        tier.setNextRewardProgressPercentage(next == null ? BigDecimal.valueOf(100)
                : BigDecimal.valueOf(points * 100).divide(BigDecimal.valueOf(next.minPoints), 2, RoundingMode.HALF_EVEN));
        return tier;
    }

    /** The Udaan stores of the store's kind, the store included. */
    private static List<Store> rivals(final ServerState state, final Store store) {
        final List<Store> rivals = new ArrayList<Store>();
        for (final Store each : state.stores) {
            if (each.programs.contains(ServerState.UDAAN) && java.util.Objects.equals(each.udaanStoreType, store.udaanStoreType)) {
                rivals.add(each);
            }
        }
        return rivals;
    }

    /** 1 + the number of the store's rivals that earned more in the period (equal earnings share a rank). */
    private static int rank(final ServerState state, final Store store, final long start, final long end) {
        final BigDecimal earned = earned(state, store, start, end);
        int rank = 1;
        for (final Store each : rivals(state, store)) {
            if (earned(state, each, start, end).compareTo(earned) > 0) {
                rank++;
            }
        }
        return rank;
    }

    /** Order commissions, bounties and campaign commissions of the period. */
    private static BigDecimal earned(final ServerState state, final Store store, final long start, final long end) {
        BigDecimal earned = BigDecimal.ZERO;
        for (final Order order : ordersBetween(store, start, end + 1)) {
            earned = earned.add(order.commission()).add(order.newCustomerBounty);
        }
        for (final CampaignProgressDetails campaign : progress(state, store, start, end)) {
            earned = earned.add(campaign.getCommissionsEarned());
        }
        return earned;
    }

    private static long points(final ServerState state, final Store store, final long start, final long end) {
        long points = 0;
        for (final CampaignProgressDetails campaign : progress(state, store, start, end)) {
            points += campaign.getRewardPointsEarned();
        }
        return points;
    }

    /** The tag with all but its first and last three characters hidden. */
    private static String mask(final String tag) {
        final StringBuilder masked = new StringBuilder(tag);
        for (int i = 3; i < tag.length() - 3; i++) {
            masked.setCharAt(i, '*');
        }
        return masked.toString();
    }

    private static IncentiveCampaign incentiveCampaign(final Campaign campaign) {
        final IncentiveCampaignRewardDetails reward = new IncentiveCampaignRewardDetails();
        reward.setRewardType("SLAB_BASED");
        reward.setSlabRewardDetailsList(campaign.slabs);
        final IncentiveCampaignRuleDetails rule = new IncentiveCampaignRuleDetails();
        rule.setIncentiveCampaignRewardDetails(reward);
        final IncentiveCampaign incentive = new IncentiveCampaign();
        incentive.setCampaignName(campaign.name);
        incentive.setCampaignDescription(campaign.description);
        incentive.setCampaignTermsAndCondition(campaign.terms);
        incentive.setCampaignStartDate(campaign.start());
        incentive.setCampaignEndDate(campaign.end());
        final long now = System.currentTimeMillis();
        incentive.setCampaignState(campaign.end() < now ? "EXPIRED" : campaign.start() <= now ? "LIVE" : "APPROVED_BY_BD");
        incentive.setIncentiveCampaignRuleDetails(rule);
        return incentive;
    }

    private static Audit audit(final Store store, final String auditId) {
        for (final Audit audit : store.audits) {
            if (audit.getAuditId().equals(auditId)) {
                return audit;
            }
        }
        throw new Failure(404, "No audit " + auditId);
    }

    /** Not yet sent for review, accepted or rejected. */
    private static boolean open(final Audit audit) {
        return "ASSIGNED".equals(audit.getAssociateAuditStatus()) || "IN_PROGRESS".equals(audit.getAssociateAuditStatus());
    }

    private static byte[] image(final ServerState state, final String id) {
        final byte[] image = state.udaanImages.get(id);
        if (image == null) {
            throw new Failure(404, "No image " + id);
        }
        return image;
    }

    private static Calendar day(final long time) {
        final Calendar day = Calendar.getInstance(IST);
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static long startOfDay(final long time) {
        return day(time).getTimeInMillis();
    }

    static long today() {
        return startOfDay(System.currentTimeMillis());
    }

    static String format(final long time, final String pattern) {
        final SimpleDateFormat format = new SimpleDateFormat(pattern, java.util.Locale.ENGLISH);
        format.setTimeZone(IST);
        return format.format(time);
    }

    private static long parseDay(final String date) {
        final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        format.setTimeZone(IST);
        format.setLenient(false);
        try {
            return format.parse(date).getTime();
        } catch (ParseException e) {
            throw new Failure(400, "Not a day (dd/MM/yyyy): " + date);
        }
    }
}
