/*
 * Request naming one package, its access point and sub-state; Lombok generates accessors.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class SetPackageAsDepartedInput {
    private String accessPointId;
    private String subState;
    private String packageId;
}
