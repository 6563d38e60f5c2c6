/*
 * Holds the totals, package counts, amounts and attached reimbursement and incentive lists of one
 * payment advice, with accessors generated by Lombok.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

/**
 * A model object to hold payment information related to a payment advice
 */
@Data
public class PaymentAdvice {
  private Integer totalPackages;
  private String id;
  private String amount;
  private String endDate;
  private String currency;
  private List<Reimbursement> reimbursementList;
  private Integer deliveryPackages;
  private Integer pickupPackages;
  /**
   * Start and end dates are kept as raw strings, separate from the structured paymentPeriod range.
   */
  private String startDate;
  private List<Incentive> incentiveList;
  private DateRange paymentPeriod;
  private Integer cReturnPackages;
  private String lostAndDamageAmount;
  private String otherDeductionsAmount;
}
