/*
 * Lombok data holder pairing opening and closing time strings with a list of midday closure
 * intervals, filled by builder, constructors or setters.
 */
package com.amazon.trans.storeapp.dao.entities;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class OperatingHours {
  private String openingTime;
  private String closingTime;
  /**
   * Null unless set, since no default list is assigned.
   */
  private List<TimeInterval> middayClosures;
}
