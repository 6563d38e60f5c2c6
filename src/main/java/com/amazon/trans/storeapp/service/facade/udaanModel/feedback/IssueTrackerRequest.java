/*
 * Holds one issue report; Lombok adds accessors, equals, hashCode, toString, a no-argument
 * constructor and a six-argument one in field declaration order.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.feedback;

import java.util.Map;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class IssueTrackerRequest {

  private String issueType;
  private String issueSubType;
  private String mobileNumber;
  private String orderId;
  private String issueDetails;
  private Map<String, String> issueTypeInformation;
}
