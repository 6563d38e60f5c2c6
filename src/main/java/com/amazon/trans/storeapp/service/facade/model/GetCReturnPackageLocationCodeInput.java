/*
 * Lombok data holder that names an access point and a tracking ID.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class GetCReturnPackageLocationCodeInput {
    private String accessPointId;
    private String trackingId;
}
