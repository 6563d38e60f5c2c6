/*
 * Turns one payment advice into displayable earning lines. The constructor copies the advice's own
 * fields. When rate cards are supplied, it splits delivered, pickup and return package counts into
 * priced line items and adds deduction items. It then turns each recognised incentive into a line
 * item. Delivery pricing walks tiered slabs, pickup and return use the first flat rate, and
 * incentive pricing picks one slab by metric value or package count. For a historical volume
 * payout with the subtotal-hiding config flag on, package lines carry counts only. Incentive
 * results are kept in two lists and two maps that are filled together.
 */
package com.amazon.trans.storeapp.dao;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.trans.storeapp.StoreApp;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Earning detail built from a PaymentAdvice.
 *
 * Extended PaymentAdvice to add Status and earning line items.
 */


public class EarningDetail extends PaymentAdvice {

    private static final String TAG = EarningDetail.class.getSimpleName();

    /**
     * Starts as PENDING; nothing in this class changes it except setStatus.
     */
    EarningStatus status = EarningStatus.PENDING;

    /**
     * Package line lists stay null unless their package count is non-zero and either subtotals are
     * hidden or a matching rate map exists, so equals, hashCode and readers of the getters must
     * allow for null.
     */
    private List<EarningLineItem> deliveryLineItems;
    private List<EarningLineItem> pickupLineItems;
    private List<EarningLineItem> creturnLineItems;
    /**
     * Created, possibly empty, whenever a rate-card map is passed to the constructor; null
     * otherwise.
     */
    private List<EarningLineItem> deductionLineItems;

    /**
     * Incentive collections start empty rather than null, so an advice with no incentives still
     * yields empty lists and maps.
     */
    private List<EarningLineItem> incentiveLineItems = new ArrayList<>();

    /**
     * Incentive types in the order they were processed, kept index-aligned with
     * incentiveLineItems; a repeated type appears here twice.
     */
    @NonNull
    private List<String> incentiveHeads = new ArrayList<>();
    /**
     * Keyed by incentive type, so a repeated type keeps only its last line item here while the
     * lists keep both.
     */
    @NonNull
    private Map<String, EarningLineItem> incentives= new HashMap<>();

    /**
     * Never filled by the constructor; stays 0.0 unless setMobileUsageIncentive is called.
     */
    private Double mobileUsageIncentive = 0.0;
    /**
     * Holds the raw Incentive for each type, keyed and overwritten the same way as incentives.
     */
    @NonNull
    private HashMap<String, Incentive> incentiveMap = new HashMap<>();

    /**
     * Together with the NEW_PAYMENTS_EXPERIENCE_HIDE_SUBTOTALS config flag, decides whether
     * package lines are built as counts only, without rates or amounts.
     */
    private boolean isVolumePayoutHistoricalAdvice;

    /**
     * Leaves every package and deduction list null and the incentive collections empty; anything
     * else must be filled through the setters.
     */
    public EarningDetail(){

    }

    /**
     * Initiate EarningDetail object.
     * @param paymentAdvice advice to copy the payment data from
     * @param mapRateCard rate configs keyed by payment type
     * @param incentivesRatesMap rate cards keyed by incentive type
     * @param isVolumePayoutHistoricalAdvice whether the advice is a historical volume payout
     */
    public EarningDetail(@NonNull final PaymentAdvice paymentAdvice, @Nullable final Map<String, Map<String, List<RateConfig>>> mapRateCard,
                         @Nullable final Map<String, RateCard> incentivesRatesMap,
                         final boolean isVolumePayoutHistoricalAdvice) {
        // Must be set before addEarningDetails runs, because that method reads it to decide
        // whether subtotals are hidden.
        this.isVolumePayoutHistoricalAdvice = isVolumePayoutHistoricalAdvice;
        // The line-item steps below read from the passed advice directly, not from these copied
        // fields.
        buildFromAdvice(paymentAdvice);

        // Without rate cards no package or deduction lines are built, so those lists remain null.
        if(mapRateCard != null) {
            addEarningDetails(paymentAdvice, mapRateCard);
        }

        // Runs whether or not rate cards were given; a null incentivesRatesMap still yields
        // incentive lines, just without a per-package rate.
        if(paymentAdvice.getIncentiveList() != null)
            addIncentiveDetails(paymentAdvice.getIncentiveList(), incentivesRatesMap);

    }


    /**
     * Looks up each package type's rates by its type string in mapRateCard, builds that type's
     * lines, then builds deduction lines from the advice's amount strings.
     */
    private void addEarningDetails(final PaymentAdvice paymentAdvice,
                                   final Map<String, Map<String, List<RateConfig>>> mapRateCard) {
        Map<String, List<RateConfig>> deliveryRates = mapRateCard.get(PaymentType.DOOR_DELIVERY.getType());
        boolean shouldHideSubtotals = false;
        // Read from the app-wide config map each time a detail is built.
        final boolean isFeatureEnabled = StoreApp.getContext().getConfigMap().getBoolean("NEW_PAYMENTS_EXPERIENCE_HIDE_SUBTOTALS");
        if (isVolumePayoutHistoricalAdvice && isFeatureEnabled) {
            shouldHideSubtotals = true;
        }
        // A zero count skips the type entirely and leaves its list null; with hidden subtotals a
        // count-only line is built even when no rates exist for that type.
        if (paymentAdvice.getDeliveryPackages() != 0) {
            if(shouldHideSubtotals) {
                deliveryLineItems = new ArrayList<>();
                calculatePkgEarnings(deliveryLineItems, paymentAdvice.getDeliveryPackages());
            } else if(deliveryRates != null){
                calculateDeliveryPkgEarnings(paymentAdvice.getDeliveryPackages(), deliveryRates);
            }
        }
        Map<String, List<RateConfig>> pickupRates = mapRateCard.get(PaymentType.ACCESS_POINT_PICKUP.getType());
        if (paymentAdvice.getPickupPackages() != 0) {
            if(shouldHideSubtotals) {
                pickupLineItems = new ArrayList<>();
                calculatePkgEarnings(pickupLineItems, paymentAdvice.getPickupPackages());
            } else if(pickupRates != null) {
                calculatePickupPkgEarnings(paymentAdvice.getPickupPackages(), pickupRates);
            }
        }

        Map<String, List<RateConfig>> creturnRates = mapRateCard.get(PaymentType.ACCESS_POINT_DROPOFF.getType());
        // Return packages are whatever remains after delivery and pickup, e.g. 120 total, 100
        // delivered and 15 picked up gives 5.
        int cReturnPackages = paymentAdvice.getTotalPackages()
                - paymentAdvice.getDeliveryPackages()
                - paymentAdvice.getPickupPackages();
        // Only a remainder of exactly zero is skipped; any other value is passed on as computed.
        if (cReturnPackages != 0) {
            if(shouldHideSubtotals) {
                creturnLineItems = new ArrayList<>();
                calculatePkgEarnings(creturnLineItems, cReturnPackages);
            } else if(creturnRates != null) {
                calculateCReturnPkgEarnings(cReturnPackages, creturnRates);
            }
        }

        // Always replaced with a fresh list, so a detail built with rate cards has a non-null,
        // possibly empty, deduction list.
        deductionLineItems = new ArrayList<>();
        // An empty or null amount string adds no deduction line; a non-numeric string makes
        // Double.parseDouble throw NumberFormatException out of the constructor.
        if (!TextUtils.isEmpty(paymentAdvice.getLostAndDamageAmount())) {
            // Deduction lines carry only a total and a payment type, with no package count or
            // rate.
            EarningLineItem lostAndDamageDeductionItem = buildEarningLineItemForTotalAmount(
                    Double.parseDouble(paymentAdvice.getLostAndDamageAmount()),
                    PaymentType.LOSS_AND_DAMAGES);
            deductionLineItems.add(lostAndDamageDeductionItem);
        }

        if (!TextUtils.isEmpty(paymentAdvice.getOtherDeductionsAmount())) {
            EarningLineItem otherDeductionItem = buildEarningLineItemForTotalAmount(
                    Double.parseDouble(paymentAdvice.getOtherDeductionsAmount()),
                    PaymentType.OTHER_DEDUCTIONS);
            deductionLineItems.add(otherDeductionItem);
        }
    }

    /**
     * DSR, FDDS and MPOS incentives are priced by metric value, PEAK and mobile usage by package
     * count, and any other type is dropped without a line. If the rate map or that type's rate
     * card is missing, the incentive is still listed, only without a rate.
     */
    private void addIncentiveDetails(@NonNull final List<Incentive> incentiveList,
                                     @Nullable final Map<String, RateCard> incentivesRatesMap) {

        for(final Incentive incentive: incentiveList) {

            String incentiveType = incentive.getIncentiveType();

            if( PaymentType.DSR_INCENTIVE.getType().equals(incentiveType) ||
                    PaymentType.FDDS_INCENTIVE.getType().equals(incentiveType) ) {
                PaymentType.DELIVERY_SUCCESS_INCENTIVE.getType();

                // The continue skips the rate lookup, because the unpriced line has already been
                // added.
                if(incentivesRatesMap == null || incentivesRatesMap.get(incentiveType) == null) {
                    populateIncentiveItems(incentive, incentiveType);
                    continue;
                }

                RateStructure dsiRateStructure = incentivesRatesMap.get(incentiveType).getRateStructure();
                calculateMetricBasedEarnings(incentive, dsiRateStructure, incentiveType);

            } else if(PaymentType.PEAK_INCENTIVE.getType().equals(incentiveType) ) {
                if(incentivesRatesMap == null || incentivesRatesMap.get(incentiveType) == null) {
                    populateIncentiveItems(incentive, incentiveType);
                    continue;
                }

                RateStructure peakIncentiveRateStructure = incentivesRatesMap.get(incentiveType).getRateStructure();
                calculatePkgBasedEarnings(incentive, peakIncentiveRateStructure, incentiveType);

            } else if(PaymentType.MPOS_INCENTIVE.getType().equals(incentiveType)) {
                if(incentivesRatesMap == null || incentivesRatesMap.get(incentiveType) == null) {
                    populateIncentiveItems(incentive, incentiveType);
                    continue;
                }

                RateStructure ratesForMposIncentive = incentivesRatesMap.get(incentiveType).getRateStructure();
                calculateMetricBasedEarnings(incentive, ratesForMposIncentive, incentiveType);
            }else if (PaymentType.MOBILE_USAGE_INCENTIVE.getType().equals(incentiveType)){
                if(incentivesRatesMap == null || incentivesRatesMap.get(incentiveType) == null) {
                    populateIncentiveItems(incentive, incentiveType);
                    continue;
                }

                RateStructure mobileRateStructure = incentivesRatesMap.get(incentiveType).getRateStructure();
                calculatePkgBasedEarnings(incentive, mobileRateStructure, incentiveType);

            }
        }
    }

    /**
     * Splits the delivered count across tiered slabs whose start and end are both inclusive, one
     * line per slab used. With slabs 1-50 and 51-100 and 70 packages, the first slab is fully used
     * (50 packages) and the second gets 70 - 51 + 1 = 20; slabs starting above 70 add nothing.
     */
    private void calculateDeliveryPkgEarnings(int range,
                                              Map<String, List<RateConfig>> stringListMap) {
        List<SlabRate> slabBasedRates = RateCardUtils.getSlabBasedRates(stringListMap);
        // Created even when no slab rates come back, so a non-zero delivery count with a rate map
        // gives a non-null, possibly empty, list.
        deliveryLineItems = new ArrayList<>();
        BigDecimal rate = BigDecimal.ZERO;
        if(null != slabBasedRates) {
            for(final SlabRate slabRate: slabBasedRates) {
                int numOfPackages = 0;
                int startRange = slabRate.getSlabStartPkgCount();
                int endRange = slabRate.getSlabEndPkgCount();
                if(range >= startRange && range <= endRange) {
                    rate = slabRate.getRate();
                    numOfPackages = range - startRange + 1;
                } else if (range > endRange) {
                    rate = slabRate.getRate();
                    numOfPackages = endRange - startRange + 1;
                }

                // Slabs wholly above the count leave numOfPackages at zero, so the rate kept from
                // an earlier slab is never applied to them.
                if(numOfPackages > 0) {
                    // The product is taken in BigDecimal and converted to double only for the line
                    // item.
                    final double amount = new BigDecimal(numOfPackages).multiply(rate).doubleValue();
                    deliveryLineItems.add(buildEarningLineItem(numOfPackages,
                            rate, amount));
                }
            }
        }
    }

    /**
     * Uses the rate of the first slab where inclusiveStart <= value < exclusiveEnd, or zero if
     * none matches. The line's total is still the incentive's own amount; the rate only fills the
     * per-package field.
     */
    private void calculateMetricBasedEarnings(final Incentive incentive,
                                              @Nullable final RateStructure incentiveRateStructure,
                                              final String incentiveType) {
        if(incentiveRateStructure != null) {
            final List<Slabs> slabs = incentiveRateStructure.getSlabs();
            BigDecimal rateForMetricBasedEarnings = BigDecimal.ZERO;
            // Any fractional part is dropped before matching, e.g. 97.8 is compared as 97.
            final int incentiveMetricValue = incentive.getIncentiveMetricValue().intValue();
            if(slabs != null) {
                for(final Slabs slab: slabs) {
                    final int inclusiveStart = slab.getInclusiveStart();
                    final int exclusiveEnd = slab.getExclusiveEnd();
                    // With slabs 0-90 and 90-100, a value of 90 falls in the second slab because
                    // the end is exclusive.
                    if(incentiveMetricValue >= inclusiveStart && incentiveMetricValue < exclusiveEnd) {
                        rateForMetricBasedEarnings = slab.getRate();
                        break;
                    }
                }
            }
            populateIncentiveItems(incentive, incentiveType, rateForMetricBasedEarnings);
        } else {
            // A null rate structure falls back to an unpriced line, the same as a missing rate
            // card.
            populateIncentiveItems(incentive, incentiveType);
        }
    }

    /**
     * Like the metric lookup, the end is exclusive, so a count equal to one slab's end matches the
     * next slab.
     */
    private void calculatePkgBasedEarnings(final Incentive incentive,
                                           @Nullable final RateStructure incentiveRateStructure,
                                           final String incentiveType) {
        if(incentiveRateStructure != null) {
            final List<Slabs> slabs = incentiveRateStructure.getSlabs();
            BigDecimal peakIncentiveRate = BigDecimal.ZERO;
            // Must be non-null, since comparing this Long with the int slab bounds unboxes it.
            Long amzlPkgCount = incentive.getPackageCount();

            if(slabs != null) {
                for(final Slabs slab: slabs) {
                    final int inclusiveStart = slab.getInclusiveStart();
                    final int exclusiveEnd = slab.getExclusiveEnd();
                    // The first matching slab wins, so overlapping slabs resolve in list order.
                    if(amzlPkgCount >= inclusiveStart && amzlPkgCount < exclusiveEnd) {
                        peakIncentiveRate = slab.getRate();
                        break;
                    }
                }
            }
            // As with metric incentives, the stored total is the incentive amount, not count times
            // rate.
            populateIncentiveItems(incentive, incentiveType, peakIncentiveRate);
        } else {
            populateIncentiveItems(incentive, incentiveType);
        }
    }

    /**
     * Prices every return package at the first static rate only; e.g. 5 packages at a rate of 12
     * give one line with total 60.
     */
    private void calculateCReturnPkgEarnings(int range,
                                             Map<String, List<RateConfig>> stringListMap) {
        List<SlabRate> staticRates = RateCardUtils.getStaticRates(stringListMap);
        creturnLineItems = new ArrayList<>();
        // With no static rates the list is left empty rather than null.
        if (null != staticRates && !staticRates.isEmpty()) {
            final double cReturnAmount = new BigDecimal(range).multiply(staticRates.get(0).getRate()).doubleValue();

            creturnLineItems.add(buildEarningLineItem(range,
                    staticRates.get(0).getRate(), cReturnAmount));
        }
    }

    /**
     * Same flat-rate rule as for returns, applied to pickup packages.
     */
    private void calculatePickupPkgEarnings(int range,
                                              Map<String, List<RateConfig>> stringListMap) {
        List<SlabRate> staticRate = RateCardUtils.getStaticRates(stringListMap);
        pickupLineItems = new ArrayList<>();
        if(null != staticRate && !staticRate.isEmpty()) {
            final double pickupAmount = new BigDecimal(range).multiply(staticRate.get(0).getRate()).doubleValue();
            pickupLineItems.add(buildEarningLineItem(range,
                    staticRate.get(0).getRate(), pickupAmount));
        }
    }

    /**
     * Used when subtotals are hidden: adds one line holding only the package count.
     */
    private void calculatePkgEarnings(@NonNull List<EarningLineItem> earningLineItemList, int pkgCount) {
        // The @NonNull annotation is not enforced at runtime, so this check makes a null list fail
        // at once with a named exception.
        if(earningLineItemList == null) {
            throw new NullPointerException("earningLineItemList");
        }
        earningLineItemList.add(buildEarningLineItem(pkgCount));
    }
    /**
     * Unrated variant. It and the rated overload update the same four collections in the same
     * order, so the two lists stay aligned index by index.
     */
    private void populateIncentiveItems(final Incentive incentive, final String incentiveType) {
        EarningLineItem incentiveItem = buildEarningLineItem(
                incentive.getPackageCount(),
                incentive.getAmount().doubleValue());
        incentiveLineItems.add(incentiveItem);
        // A repeated incentive type overwrites this entry and the incentiveMap entry, while both
        // lists grow.
        incentives.put(incentiveType, incentiveItem);
        incentiveHeads.add(incentiveType);
        incentiveMap.put(incentiveType, incentive);
    }

    /**
     * Rated variant: the rate fills amountPerPackage and the incentive's amount stays the total.
     */
    private void populateIncentiveItems(final Incentive incentive,
                                        final String incentiveType,
                                        final BigDecimal rate) {
        EarningLineItem incentiveItem = buildEarningLineItem(
                incentive.getPackageCount(),
                rate,
                incentive.getAmount().doubleValue());
        incentiveLineItems.add(incentiveItem);
        incentives.put(incentiveType, incentiveItem);
        incentiveHeads.add(incentiveType);
        incentiveMap.put(incentiveType, incentive);
    }


    /**
     * Count-only line used when subtotals are hidden.
     */
    private EarningLineItem buildEarningLineItem(long packageCount) {
        return EarningLineItem.builder()
                .packageCount(packageCount)
                .build();
    }

    private EarningLineItem buildEarningLineItem( long packageCount, double totalAmount) {
        return EarningLineItem.builder()
                .packageCount(packageCount)
                .totalAmount(totalAmount)
                .build();
    }

    /**
     * The BigDecimal rate is converted to double only at this point.
     */
    private EarningLineItem buildEarningLineItem(long packageCount, BigDecimal amountPerPackage, double totalAmount) {
        return EarningLineItem.builder()
                .packageCount(packageCount)
                .amountPerPackage(amountPerPackage.doubleValue())
                .totalAmount(totalAmount)
                .build();
    }

    /**
     * Line with a total and a payment type but no package count, used for deductions.
     */
    private EarningLineItem buildEarningLineItemForTotalAmount(double totalAmount, PaymentType paymentType) {
        return EarningLineItem.builder()
                .totalAmount(totalAmount)
                .paymentType(paymentType)
                .build();
    }

    /**
     * Copies only these advice fields; the lost-and-damage and other-deduction amounts, for
     * example, are not copied here, only turned into deduction lines.
     */
    private void buildFromAdvice(final PaymentAdvice advice) {
        setTotalPackages(advice.getTotalPackages());
        setDeliveryPackages(advice.getDeliveryPackages());
        setPickupPackages(advice.getPickupPackages());
        setStartDate(advice.getStartDate());
        setEndDate(advice.getEndDate());
        setId(advice.getId());
        setAmount(advice.getAmount());
        setCurrency(advice.getCurrency());
        setIncentiveList(advice.getIncentiveList());
        setPaymentPeriod(advice.getPaymentPeriod());
        setReimbursementList(advice.getReimbursementList());
    }

    /**
     * Lets a subclass opt out of equality with this class; equals checks it on the other object so
     * the relation stays symmetric.
     */
    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof EarningDetail;
    }

    /**
     * Only fields declared in this class are compared; inherited advice fields such as id and
     * amount are not checked.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof EarningDetail)) {
            return false;
        }
        final EarningDetail other = (EarningDetail) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (!Objects.equals(getStatus(), other.getStatus())) {
            return false;
        }
        if (!Objects.equals(getDeliveryLineItems(), other.getDeliveryLineItems())) {
            return false;
        }
        if (!Objects.equals(getPickupLineItems(), other.getPickupLineItems())) {
            return false;
        }
        if (!Objects.equals(getCreturnLineItems(), other.getCreturnLineItems())) {
            return false;
        }
        if (!Objects.equals(getDeductionLineItems(), other.getDeductionLineItems())) {
            return false;
        }
        if (!Objects.equals(getIncentiveLineItems(), other.getIncentiveLineItems())) {
            return false;
        }
        if (!Objects.equals(getIncentiveHeads(), other.getIncentiveHeads())) {
            return false;
        }
        if (!Objects.equals(getIncentives(), other.getIncentives())) {
            return false;
        }
        if (!Objects.equals(getMobileUsageIncentive(), other.getMobileUsageIncentive())) {
            return false;
        }
        if (!Objects.equals(getIncentiveMap(), other.getIncentiveMap())) {
            return false;
        }
        return isVolumePayoutHistoricalAdvice() == other.isVolumePayoutHistoricalAdvice();
    }

    /**
     * Mixes the same fields as equals, in the same order, using 59 as the multiplier. A null field
     * adds 43 and the flag adds 79 when true or 97 when false, so equal objects share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 59;
        int result = 1;
        result = result * prime + (getStatus() == null ? 43 : getStatus().hashCode());
        result = result * prime + (getDeliveryLineItems() == null ? 43 : getDeliveryLineItems().hashCode());
        result = result * prime + (getPickupLineItems() == null ? 43 : getPickupLineItems().hashCode());
        result = result * prime + (getCreturnLineItems() == null ? 43 : getCreturnLineItems().hashCode());
        result = result * prime + (getDeductionLineItems() == null ? 43 : getDeductionLineItems().hashCode());
        result = result * prime + (getIncentiveLineItems() == null ? 43 : getIncentiveLineItems().hashCode());
        result = result * prime + (getIncentiveHeads() == null ? 43 : getIncentiveHeads().hashCode());
        result = result * prime + (getIncentives() == null ? 43 : getIncentives().hashCode());
        result = result * prime + (getMobileUsageIncentive() == null ? 43 : getMobileUsageIncentive().hashCode());
        result = result * prime + (getIncentiveMap() == null ? 43 : getIncentiveMap().hashCode());
        result = result * prime + (isVolumePayoutHistoricalAdvice() ? 79 : 97);
        return result;
    }

    @Override
    public String toString() {
        return "EarningDetail(status=" + getStatus()
                + ", deliveryLineItems=" + getDeliveryLineItems()
                + ", pickupLineItems=" + getPickupLineItems()
                + ", creturnLineItems=" + getCreturnLineItems()
                + ", deductionLineItems=" + getDeductionLineItems()
                + ", incentiveLineItems=" + getIncentiveLineItems()
                + ", incentiveHeads=" + getIncentiveHeads()
                + ", incentives=" + getIncentives()
                + ", mobileUsageIncentive=" + getMobileUsageIncentive()
                + ", incentiveMap=" + getIncentiveMap()
                + ", isVolumePayoutHistoricalAdvice=" + isVolumePayoutHistoricalAdvice() + ")";
    }

    /**
     * Getters return the stored collections themselves, so changes made through them alter this
     * detail, its equality and its hash.
     */
    public List<EarningLineItem> getCreturnLineItems() {
        return creturnLineItems;
    }

    public List<EarningLineItem> getDeductionLineItems() {
        return deductionLineItems;
    }

    public List<EarningLineItem> getDeliveryLineItems() {
        return deliveryLineItems;
    }

    public List<String> getIncentiveHeads() {
        return incentiveHeads;
    }

    public List<EarningLineItem> getIncentiveLineItems() {
        return incentiveLineItems;
    }

    public HashMap<String, Incentive> getIncentiveMap() {
        return incentiveMap;
    }

    public Map<String, EarningLineItem> getIncentives() {
        return incentives;
    }

    public Double getMobileUsageIncentive() {
        return mobileUsageIncentive;
    }

    public List<EarningLineItem> getPickupLineItems() {
        return pickupLineItems;
    }

    public EarningStatus getStatus() {
        return status;
    }

    public boolean isVolumePayoutHistoricalAdvice() {
        return isVolumePayoutHistoricalAdvice;
    }

    public void setCreturnLineItems(List<EarningLineItem> creturnLineItems) {
        this.creturnLineItems = creturnLineItems;
    }

    public void setDeductionLineItems(List<EarningLineItem> deductionLineItems) {
        this.deductionLineItems = deductionLineItems;
    }

    public void setDeliveryLineItems(List<EarningLineItem> deliveryLineItems) {
        this.deliveryLineItems = deliveryLineItems;
    }

    public void setIncentiveHeads(List<String> incentiveHeads) {
        this.incentiveHeads = incentiveHeads;
    }

    public void setIncentiveLineItems(List<EarningLineItem> incentiveLineItems) {
        this.incentiveLineItems = incentiveLineItems;
    }

    public void setIncentiveMap(HashMap<String, Incentive> incentiveMap) {
        this.incentiveMap = incentiveMap;
    }

    public void setIncentives(Map<String, EarningLineItem> incentives) {
        this.incentives = incentives;
    }

    public void setMobileUsageIncentive(Double mobileUsageIncentive) {
        this.mobileUsageIncentive = mobileUsageIncentive;
    }

    public void setPickupLineItems(List<EarningLineItem> pickupLineItems) {
        this.pickupLineItems = pickupLineItems;
    }

    public void setStatus(EarningStatus status) {
        this.status = status;
    }

    public void setVolumePayoutHistoricalAdvice(boolean isVolumePayoutHistoricalAdvice) {
        this.isVolumePayoutHistoricalAdvice = isVolumePayoutHistoricalAdvice;
    }
}
