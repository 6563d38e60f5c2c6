/*
 * Holds the list of tracking ids reported as failed; Lombok generates accessors, equality and
 * toString.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class AcceptEODReconciliationSummaryOutput {

    @Getter
    @Setter
    private List<String> failedTrackingIdList;
}
