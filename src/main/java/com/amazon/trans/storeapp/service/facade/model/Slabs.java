/*
 * Package-count band with a rate; Lombok generates getters only, no setters.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.math.BigDecimal;

import lombok.Getter;

@Getter
public class Slabs {
   private Integer inclusiveStart;
   private Integer exclusiveEnd;
   private BigDecimal rate;
}
