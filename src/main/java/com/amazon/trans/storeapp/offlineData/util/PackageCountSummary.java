/*
 * Immutable holder for four package counts, built through a fluent builder. Callers chain the
 * count setters on PackageCountSummary.builder() and finish with build(), which copies the
 * builder's current values into a new summary. Counts never set on the builder come out as 0. The
 * builder can be reused, and each build() gives an independent snapshot.
 */
package com.amazon.trans.storeapp.offlineData.util;

/**
 * Object to store aggregated package count for different package Statuses.
 */
public class PackageCountSummary {

	/**
	 * These initializers are overwritten by the constructor, so a summary's values always come
	 * from its builder.
	 */
	private int expCustomerDropToStoreCount = 0;
	private int expCarrierDropToStoreCount = 0;
    private int pkgsForCarrierPickupCount = 0;
	private int pkgsForCustomerPickupCount = 0;

    public static PackageCountSummaryBuilder builder() {
        return new PackageCountSummaryBuilder();
    }

    /**
     * Package-private, so code outside this package can only get instances through builder().
     */
    PackageCountSummary(int expCustomerDropToStoreCount, int expCarrierDropToStoreCount, int pkgsForCarrierPickupCount,
                        int pkgsForCustomerPickupCount) {
        this.expCustomerDropToStoreCount = expCustomerDropToStoreCount;
        this.expCarrierDropToStoreCount = expCarrierDropToStoreCount;
        this.pkgsForCarrierPickupCount = pkgsForCarrierPickupCount;
        this.pkgsForCustomerPickupCount = pkgsForCustomerPickupCount;
    }

    public int getExpCarrierDropToStoreCount() {
        return expCarrierDropToStoreCount;
    }

    public int getExpCustomerDropToStoreCount() {
        return expCustomerDropToStoreCount;
    }

    public int getPkgsForCarrierPickupCount() {
        return pkgsForCarrierPickupCount;
    }

    public int getPkgsForCustomerPickupCount() {
        return pkgsForCustomerPickupCount;
    }

    /**
     * Setters may be called in any order and repeated, and the last value wins: calling
     * pkgsForCarrierPickupCount(3) then pkgsForCarrierPickupCount(5) builds a summary reporting 5.
     * No check is made, so negative counts pass through unchanged.
     */
    public static class PackageCountSummaryBuilder {
        private int expCustomerDropToStoreCount;
        private int expCarrierDropToStoreCount;
        private int pkgsForCarrierPickupCount;
        private int pkgsForCustomerPickupCount;

        PackageCountSummaryBuilder() {
        }

        /**
         * The argument order must match the constructor's parameter order. All four are int, so a
         * swap would still compile and silently exchange two counts.
         */
        public PackageCountSummary build() {
            return new PackageCountSummary(expCustomerDropToStoreCount, expCarrierDropToStoreCount,
                    pkgsForCarrierPickupCount, pkgsForCustomerPickupCount);
        }

        public PackageCountSummaryBuilder expCarrierDropToStoreCount(int expCarrierDropToStoreCount) {
            this.expCarrierDropToStoreCount = expCarrierDropToStoreCount;
            return this;
        }

        public PackageCountSummaryBuilder expCustomerDropToStoreCount(int expCustomerDropToStoreCount) {
            this.expCustomerDropToStoreCount = expCustomerDropToStoreCount;
            return this;
        }

        public PackageCountSummaryBuilder pkgsForCarrierPickupCount(int pkgsForCarrierPickupCount) {
            this.pkgsForCarrierPickupCount = pkgsForCarrierPickupCount;
            return this;
        }

        public PackageCountSummaryBuilder pkgsForCustomerPickupCount(int pkgsForCustomerPickupCount) {
            this.pkgsForCustomerPickupCount = pkgsForCustomerPickupCount;
            return this;
        }

        /**
         * Shows the builder's pending values; the built summary itself has no toString override.
         */
        @Override
        public String toString() {
            return "PackageCountSummary.PackageCountSummaryBuilder(expCustomerDropToStoreCount="
                    + this.expCustomerDropToStoreCount + ", expCarrierDropToStoreCount="
                    + this.expCarrierDropToStoreCount + ", pkgsForCarrierPickupCount="
                    + this.pkgsForCarrierPickupCount + ", pkgsForCustomerPickupCount="
                    + this.pkgsForCustomerPickupCount + ")";
        }
    }
}
