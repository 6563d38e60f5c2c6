/*
 * Result listing the tracking IDs that failed; the field has no access modifier, but Lombok still
 * adds its accessors.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class SetPackagesAsUndeliverableOutput {
    List<String> failedTrackingIds;
}
