/*
 * Serializable day, month and year triple with getters and value-based equality but no setters, so
 * its fields stay as constructed.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class CustomDate implements Serializable {
  private int dayOfMonth;
  private int monthOfYear;
  private int year;
	
  /**
   * Leaves all three fields at zero.
   */
  public CustomDate() {
  }
  
  public CustomDate(int dayOfMonth, int monthOfYear, int year) {
	super();
	this.dayOfMonth = dayOfMonth;
	this.monthOfYear = monthOfYear;
    this.year = year;
  }
}
