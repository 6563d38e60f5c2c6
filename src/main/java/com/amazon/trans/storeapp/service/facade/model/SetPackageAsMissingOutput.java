/*
 * Result listing tracking IDs that failed; Lombok @Data supplies getters and setters.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class SetPackageAsMissingOutput {
    private List<String> failedTrackingIds;
}
