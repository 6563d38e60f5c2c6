/*
 * Holds one issue id; Lombok supplies an empty constructor, a one-argument constructor, and
 * accessors.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.feedback;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class GetIssueDetailsRequest {
    private String issueId;
}
