/*
 * Holds an array of IssueDetailsResponse entries, which is null rather than empty until set.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.feedback;

import lombok.Data;

@Data
public class GetIssuesResponse {
    private IssueDetailsResponse[] issuesList;
}
