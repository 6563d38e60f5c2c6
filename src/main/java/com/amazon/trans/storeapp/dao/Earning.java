/*
 * Builds an earning breakdown from a payment advice. It copies the advice's fields, prices the
 * delivery, pickup and customer-return package counts against package rate cards as line items,
 * and turns each incentive into a line item carrying the rate of its matching slab. The
 * constructor copies first, then computes package earnings only when the package rate card map is
 * non-null, then incentives only when the advice has an incentive list. Each package calculation
 * replaces its own list, while the incentive collections accumulate across populateIncentiveItems
 * calls.
 */
package com.amazon.trans.storeapp.dao;

import com.amazon.trans.storeapp.constants.EarningStatus;
import com.amazon.trans.storeapp.dao.entities.EarningLineItem;
import com.amazon.trans.storeapp.dao.entities.PaymentType;
import com.amazon.trans.storeapp.service.facade.model.Incentive;
import com.amazon.trans.storeapp.service.facade.model.PaymentAdvice;
import com.amazon.trans.storeapp.service.facade.model.RateCard;
import com.amazon.trans.storeapp.service.facade.model.RateConfig;
import com.amazon.trans.storeapp.service.facade.model.RateStructure;
import com.amazon.trans.storeapp.service.facade.model.SlabRate;
import com.amazon.trans.storeapp.service.facade.model.Slabs;
import com.amazon.trans.storeapp.util.RateCardUtils;

import lombok.Data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Data
public class Earning extends PaymentAdvice {

    /**
     * Both constructors leave this at PENDING; only the generated setter changes it.
     */
    EarningStatus status = EarningStatus.PENDING;
    /**
     * These three lists stay null unless their calculation runs, which needs a non-zero count and
     * a rate card for that payment type; a calculation that runs always leaves a non-null list,
     * possibly empty.
     */
    private List<EarningLineItem> deliveryLineItems;
    private List<EarningLineItem> pickupLineItems;
    private List<EarningLineItem> creturnLineItems;
    /**
     * The incentive collections start empty so populateIncentiveItems can append and put without
     * null checks.
     */
    private List<EarningLineItem> incentiveLineItems = new ArrayList<>();
    private List<String> incentiveHeads = new ArrayList<>();
    private Map<String, EarningLineItem> incentives = new HashMap<>();
    /**
     * Holds only the mobile usage incentive's amount, with no line item; if the list has several
     * such incentives, the last one wins.
     */
    private Double mobileUsageIncentive = 0.00;
    private HashMap<String, Incentive> incentiveMap = new HashMap<>();

    /**
     * rateCardOfAllIncentives must hold a card for every DSR, FDDS, peak or MPOS incentive in the
     * advice, because addIncentiveDetails reads the card's rate structure without checking the
     * lookup.
     */
    public Earning(PaymentAdvice paymentAdvice, Map<String, Map<String, List<RateConfig>>> rateCardOfAllPkgs,
        Map<String, RateCard> rateCardOfAllIncentives) {
        // Fields are copied whatever the rate cards hold, so an earning built with a null package
        // rate card map still carries the advice totals.
        buildFromAdvice(paymentAdvice);
        if (rateCardOfAllPkgs != null) {
            addEarningDetails(paymentAdvice, rateCardOfAllPkgs);
        }
        if(paymentAdvice.getIncentiveList() != null) {
            addIncentiveDetails(paymentAdvice.getIncentiveList(), rateCardOfAllIncentives);
        }
    }

    public Earning() {

    }

    private void addEarningDetails(PaymentAdvice paymentAdvice,
        Map<String, Map<String, List<RateConfig>>> rateCardOfAllPkgs) {
        Map<String, List<RateConfig>> deliveryRateCard = rateCardOfAllPkgs.get(PaymentType.DOOR_DELIVERY.getType());
        if (paymentAdvice.getDeliveryPackages() != 0 && deliveryRateCard != null) {
            calculateDeliveryPkgEarnings(paymentAdvice.getDeliveryPackages(), deliveryRateCard);
        }
        Map<String, List<RateConfig>> pickupRateCard = rateCardOfAllPkgs.get(PaymentType.ACCESS_POINT_PICKUP.getType());
        if (paymentAdvice.getPickupPackages() != 0 && pickupRateCard != null) {
            calculatePickupPkgEarnings(paymentAdvice.getPickupPackages(), pickupRateCard);
        }
        // Packages that were neither delivered nor picked up are priced as drop-offs, e.g. 100
        // total, 70 delivered and 20 picked up leave 10.
        Map<String, List<RateConfig>> creturnRateCard = rateCardOfAllPkgs.get(
            PaymentType.ACCESS_POINT_DROPOFF.getType());
        // Packages that were neither delivered nor picked up count as customer returns
        int pckgCount = paymentAdvice.getTotalPackages() - paymentAdvice.getDeliveryPackages() - paymentAdvice
            .getPickupPackages();
        if (pckgCount != 0 && creturnRateCard != null) {
            calculateCReturnPkgEarnings(pckgCount, creturnRateCard);
        }
    }

    private void addIncentiveDetails(List<Incentive> incentiveList,
        Map<String, RateCard> rateCardOfAllIncentives) {
        for (Incentive incentive : incentiveList) {
            String incentiveHead = incentive.getIncentiveType();
            // DSR and FDDS incentives are both recorded under the delivery success head, so if
            // both occur the later one replaces the earlier in the incentive maps while both stay
            // in the lists.
            if (PaymentType.DSR_INCENTIVE.getType().equals(incentiveHead) || PaymentType.FDDS_INCENTIVE.getType().equals(
                incentiveHead)) {
                String incentiveType = PaymentType.DELIVERY_SUCCESS_INCENTIVE.getType();
                calculateMetricBasedEarnings(incentive, rateCardOfAllIncentives.get(incentiveHead).getRateStructure(),
                    incentiveType);
            } else if (PaymentType.PEAK_INCENTIVE.getType().equals(incentiveHead)) {
                calculatePkgBasedEarnings(incentive, rateCardOfAllIncentives.get(incentiveHead).getRateStructure(),
                    incentiveHead);
            } else if (PaymentType.MPOS_INCENTIVE.getType().equals(incentiveHead)) {
                calculateMetricBasedEarnings(incentive, rateCardOfAllIncentives.get(incentiveHead).getRateStructure(),
                    incentiveHead);
            } else if (PaymentType.MOBILE_USAGE_INCENTIVE.getType().equals(incentiveHead)) {
                // Incentive types matching none of these branches are skipped.
                mobileUsageIncentive = incentive.getAmount().doubleValue();
            }
        }
    }

    /**
     * The rate is narrowed to a double for the line item, while the amount is computed by the
     * caller.
     */
    private EarningLineItem buildEarningLineItem(long packageCount, BigDecimal rate, double amount) {
        return EarningLineItem.builder()
            .packageCount(packageCount)
            .amountPerPackage(rate.doubleValue())
            .totalAmount(amount)
            .build();
    }

    /**
     * Only these fields are copied from the advice; the incentive and reimbursement lists are
     * assigned, not rebuilt.
     */
    private void buildFromAdvice(PaymentAdvice paymentAdvice) {
        this.setTotalPackages(paymentAdvice.getTotalPackages());
        this.setDeliveryPackages(paymentAdvice.getDeliveryPackages());
        this.setPickupPackages(paymentAdvice.getPickupPackages());
        this.setStartDate(paymentAdvice.getStartDate());
        this.setEndDate(paymentAdvice.getEndDate());
        this.setId(paymentAdvice.getId());
        this.setAmount(paymentAdvice.getAmount());
        this.setCurrency(paymentAdvice.getCurrency());
        this.setIncentiveList(paymentAdvice.getIncentiveList());
        this.setPaymentPeriod(paymentAdvice.getPaymentPeriod());
        this.setReimbursementList(paymentAdvice.getReimbursementList());
    }

    /**
     * Uses a single flat rate, the first static rate entry, for every package; when no static rate
     * exists, the list is left empty rather than null.
     */
    private void calculateCReturnPkgEarnings(int packages, Map<String, List<RateConfig>> rateCardOfAllPkgs) {
        List<SlabRate> pckgRate = RateCardUtils.getStaticRates(rateCardOfAllPkgs);
        creturnLineItems = new ArrayList<>();
        if (pckgRate != null && !pckgRate.isEmpty()) {
            // Multiplying in BigDecimal before converting avoids accumulating double rounding in
            // the product.
            double amount = new BigDecimal(packages).multiply(pckgRate.get(0).getRate()).doubleValue();
            creturnLineItems.add(buildEarningLineItem(packages, pckgRate.get(0).getRate(), amount));
        }
    }

    /**
     * Tiered pricing: each slab pays its own rate for the packages that fall inside it. With slabs
     * 1-50 at 10 and 51-100 at 12, 70 deliveries give 50 packages for 500 plus 70-51+1 = 20
     * packages for 240. Slab counts assume inclusive, 1-based bounds; slabs wholly above the count
     * yield no item.
     */
    private void calculateDeliveryPkgEarnings(int deliveryPkg, Map<String, List<RateConfig>> rateCardOfAllPkgs) {
        List<SlabRate> pckgRate = RateCardUtils.getSlabBasedRates(rateCardOfAllPkgs);
        deliveryLineItems = new ArrayList<>();
        BigDecimal rate = BigDecimal.ZERO;
        // A null slab list leaves an empty list, so deliveryLineItems is non-null whenever this
        // method runs.
        if (pckgRate != null) {
            for (SlabRate slabRate : pckgRate) {
                int slabStart = slabRate.getSlabStartPkgCount();
                int slabEnd = slabRate.getSlabEndPkgCount();
                int packages = 0;
                if (deliveryPkg >= slabStart && deliveryPkg <= slabEnd) {
                    rate = slabRate.getRate();
                    packages = deliveryPkg - slabStart + 1;
                } else if (deliveryPkg > slabEnd) {
                    rate = slabRate.getRate();
                    packages = slabEnd - slabStart + 1;
                }
                if (packages > 0) {
                    double amount = new BigDecimal(packages).multiply(rate).doubleValue();
                    deliveryLineItems.add(buildEarningLineItem(packages, rate, amount));
                }
            }
        }
    }

    /**
     * Looks up one rate for the metric instead of splitting it across slabs; only the first
     * half-open slab [start, end) containing it counts, and with no match the rate stays zero.
     */
    private void calculateMetricBasedEarnings(Incentive incentive, RateStructure rateCardsOfIncentive,
        String incentiveHead) {
        List<Slabs> slabRates = rateCardsOfIncentive.getSlabs();
        BigDecimal rate = BigDecimal.ZERO;
        // The metric is truncated toward zero, so 97.6 is matched as 97, falling into a slab of 95
        // to 100.
        int metric = incentive.getIncentiveMetricValue().intValue();
        if (slabRates != null) {
            for (Slabs slabRate : slabRates) {
                int inclusiveStart = slabRate.getInclusiveStart();
                int exclusiveEnd = slabRate.getExclusiveEnd();
                if (metric >= inclusiveStart && metric < exclusiveEnd) {
                    rate = slabRate.getRate();
                    break;
                }
            }
        }
        populateIncentiveItems(incentive, incentiveHead, rate);
    }

    /**
     * Same flat-rate pricing as customer returns, using the first static rate.
     */
    private void calculatePickupPkgEarnings(int packages, Map<String, List<RateConfig>> rateCardOfAllPkgs) {
        List<SlabRate> pckgRate = RateCardUtils.getStaticRates(rateCardOfAllPkgs);
        pickupLineItems = new ArrayList<>();
        if (pckgRate != null && !pckgRate.isEmpty()) {
            double amount = new BigDecimal(packages).multiply(pckgRate.get(0).getRate()).doubleValue();
            pickupLineItems.add(buildEarningLineItem(packages, pckgRate.get(0).getRate(), amount));
        }
    }

    private void calculatePkgBasedEarnings(Incentive incentive, RateStructure rateCardsOfIncentive,
        String incentiveHead) {
        List<Slabs> slabRates = rateCardsOfIncentive.getSlabs();
        BigDecimal rate = BigDecimal.ZERO;
        // The boxed package count is unboxed in the comparison below, so a null count throws
        // there.
        Long metric = incentive.getPackageCount();
        if (slabRates != null) {
            for (Slabs slabRate : slabRates) {
                int inclusiveStart = slabRate.getInclusiveStart();
                int exclusiveEnd = slabRate.getExclusiveEnd();
                // The package count is compared excluding the slab end value. The first matching
                // slab wins, and if none matches, the rate stays zero.
                if (metric >= inclusiveStart && metric < exclusiveEnd) {
                    rate = slabRate.getRate();
                    break;
                }
            }
        }
        populateIncentiveItems(incentive, incentiveHead, rate);
    }

    /**
     * The line item's total is the incentive's own amount, not rate times package count; the rate
     * found by the slab lookup is recorded alongside it.
     */
    private void populateIncentiveItems(Incentive incentive, String incentiveHead, BigDecimal rate) {
        EarningLineItem eli = buildEarningLineItem(incentive.getPackageCount(), rate,
            incentive.getAmount().doubleValue());
        // The list and heads grow on every call, while the two maps keep only the latest incentive
        // for each head.
        incentiveLineItems.add(eli);
        incentives.put(incentiveHead, eli);
        incentiveHeads.add(incentiveHead);
        incentiveMap.put(incentiveHead, incentive);
    }
}
