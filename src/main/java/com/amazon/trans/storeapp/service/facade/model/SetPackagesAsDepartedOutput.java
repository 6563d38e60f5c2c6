/*
 * Result listing failed tracking IDs; the field is package-private, but @Data still generates
 * public accessors.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class SetPackagesAsDepartedOutput {
    List<String> failedTrackingIds;
}
