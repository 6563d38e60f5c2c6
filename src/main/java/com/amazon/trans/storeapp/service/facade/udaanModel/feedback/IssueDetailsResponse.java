/*
 * Lombok @Data holder for one issue: identifiers, type, status, linked order, timestamps, ETA
 * bounds and escalation flag.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.feedback;

import lombok.Data;

@Data
public class IssueDetailsResponse {
    private String issueId;
    private String shortId;
    private String type;
    private String subtype;
    private String issueDescription;
    private String status;
    private String orderId;
    /**
     * Boxed types rather than primitives, so unset timestamps, ETAs and the escalation flag stay
     * null instead of zero or false.
     */
    private Long createdDate;
    private Long lastUpdatedDate;
    private Long escalatedDate;
    private Integer minETA;
    private Integer maxETA;
    private Boolean isEscalated;
}
