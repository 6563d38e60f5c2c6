/*
 * Mutable request that names a package by tracking ID, plus the dropper and access-point IDs.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class GetVerificationDetailsInput {
    private String trackingId;
    private String dropperId;
    private String accessPointId;
}
