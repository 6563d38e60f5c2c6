/*
 * Holds one package's details as a plain data record; Lombok's @Data generates its getters,
 * setters, equals, hashCode and toString, and Jackson can populate it from JSON.
 */
package com.amazon.trans.storeapp.service.facade.model;

import com.amazon.trans.storeapp.service.storm.model.DateDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;

import lombok.Data;

@Data
public class Package {
  private String subState;
  private String packageId;
  private RecipientInfo recipientInfo;
  private ClientInfo clientInfo;
  private String customAttributes;
  private DropperInfo dropperInfo;
  private TimeWindow arrivalWindow;
  private String location;
  private TimeWindow departureWindow;
  /**
   * Jackson converts the JSON value to a Date through the custom DateDeserializer rather than its
   * default date handling.
   */
  @JsonDeserialize(using = DateDeserializer.class)
  private Date lastUpdated;
  private String purpose;
  private String accessPointId;
  private String state;
  private Amount amount;
  private String undeliverableReasonCode;
}
