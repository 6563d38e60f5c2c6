/*
 * Result holder listing failed tracking IDs; Lombok @Data generates its accessors.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class ReturnPackagesAtXPTOutput {
    private List<String> failedTrackingIds;
}
