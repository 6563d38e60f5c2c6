package com.amazon.trans.storeapp.service.facade.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Represents a date range. Start date is inclusive while end date is exclusive.
 **/
@Getter
@EqualsAndHashCode
@ToString
public class DateRange implements Serializable {
  /**
   * A one-day range ends on the following day, e.g. 5 to 6 covers only day 5.
   */
  private CustomDate inclusiveStartDate;
  private CustomDate exclusiveEndDate;

  public DateRange() {
  }
	
  /**
   * Neither date is null-checked, nor is the end required to follow the start.
   */
  public DateRange(CustomDate inclusiveStartDate, CustomDate exclusiveEndDate) {
	super();
	this.inclusiveStartDate = inclusiveStartDate;
	this.exclusiveEndDate = exclusiveEndDate;
  }
}
