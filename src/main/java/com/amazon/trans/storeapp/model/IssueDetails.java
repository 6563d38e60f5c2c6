/*
 * Holds one issue record as a Lombok-generated bean with getters, setters, equals, hashCode,
 * toString, both constructors and a builder.
 */
package com.amazon.trans.storeapp.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class IssueDetails {
    private String issueId;
    private String referenceNumber;
    private String category;
    private String subCategory;
    private String orderId;
    private String description;
    private String status;
    /**
     * Boxed Integer and Long fields start as null when unset.
     */
    private Integer minEta;
    private Integer maxEta;
    private Long lastUpdatedDate;
    private Long createdDate;
    private Long escalatedDate;
    /**
     * Primitive, so it defaults to false; Lombok names its accessors isEscalated() and
     * setEscalated().
     */
    private boolean isEscalated;
    private String createdDateInIST;
    private String lastUpdatedInIST;
    private String openSince;
    private String escalatedDateInIST;
}
