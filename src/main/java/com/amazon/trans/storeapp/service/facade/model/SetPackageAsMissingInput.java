/*
 * Request pairing one access point ID with a single missing package and target reason.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class SetPackageAsMissingInput {
    private String accessPointId;
    private MissingPackage missingPackage;
    private String targetReason;
}
