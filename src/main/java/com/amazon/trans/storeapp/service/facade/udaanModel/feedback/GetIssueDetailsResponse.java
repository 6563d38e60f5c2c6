/*
 * Wraps one IssueDetailsResponse, which stays null until it is set.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.feedback;

import lombok.Data;

@Data
public class GetIssueDetailsResponse {
    private IssueDetailsResponse issueDetails;
}
