/*
 * Wraps a single issue-details object; Lombok generates accessors, equals, hashCode and toString.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.feedback;

import lombok.Data;

@Data
public class IssueTrackerResponse {
  private IssueDetailsResponse issueDetails;
}
