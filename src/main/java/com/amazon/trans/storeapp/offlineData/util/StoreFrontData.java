/*
 * Mutable bean of counters, a tracking id string and a cash amount describing offline data. Each
 * field has a plain getter and setter with no validation. Fields never set keep their initial
 * values of 0, 0.0 or the empty string.
 */
package com.amazon.trans.storeapp.offlineData.util;

/**
 * Data bag for holding the store front data. This data indicates the statistics of offline data.
 */
public class StoreFrontData {
  private int expCustomerDropToStoreCount = 0;
  private int expCarrierDropToStoreCount  = 0;
  /**
   * Kept apart from expCarrierDropToStoreCount, so containers and packages expected from carriers
   * are counted and set independently.
   */
  private int expCarrierDropToStoreContainerCount  = 0;
  private int pkgsForCarrierPickupCount   = 0;
  private int pkgsForCustomerPickupCount  = 0;
  private int containersForTransferCount  = 0;
  /**
   * Starts as the empty string rather than null, so getTrackingIds returns a non-null value until
   * setTrackingIds is given null. All ids share one string, whose format is left to callers.
   */
  private String trackingIds              = "";
  /**
   * Held as a double, so an amount such as 0.1 is stored only approximately and may need rounding
   * when shown.
   */
  private double cashToBeReturned = 0.0d;

  public double getCashToBeReturned() {
    return cashToBeReturned;
  }

  public int getContainersForTransferCount() {
    return containersForTransferCount;
  }

  public int getExpCarrierDropToStoreContainerCount() {
    return expCarrierDropToStoreContainerCount;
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

  public String getTrackingIds() {
    return trackingIds;
  }

  public void setCashToBeReturned(double cashToBeReturned) {
    this.cashToBeReturned = cashToBeReturned;
  }

  public void setContainersForTransferCount(int containersForTransferCount) {
    this.containersForTransferCount = containersForTransferCount;
  }

  public void setExpCarrierDropToStoreContainerCount(int expCarrierDropToStoreContainerCount) {
    this.expCarrierDropToStoreContainerCount = expCarrierDropToStoreContainerCount;
  }

  public void setExpCarrierDropToStoreCount(int expCarrierDropToStoreCount) {
    this.expCarrierDropToStoreCount = expCarrierDropToStoreCount;
  }

  public void setExpCustomerDropToStoreCount(int expCustomerDropToStoreCount) {
    this.expCustomerDropToStoreCount = expCustomerDropToStoreCount;
  }

  public void setPkgsForCarrierPickupCount(int pkgsForCarrierPickupCount) {
    this.pkgsForCarrierPickupCount = pkgsForCarrierPickupCount;
  }

  public void setPkgsForCustomerPickupCount(int pkgsForCustomerPickupCount) {
    this.pkgsForCustomerPickupCount = pkgsForCustomerPickupCount;
  }

  public void setTrackingIds(String trackingIds) {
    this.trackingIds = trackingIds;
  }
}
