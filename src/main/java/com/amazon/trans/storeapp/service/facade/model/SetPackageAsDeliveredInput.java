/*
 * Request holding store packages plus one access point ID; Lombok generates accessors.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class SetPackageAsDeliveredInput {
    private List<StorePackage> storePackages;
    private String accessPointId;
}
