/*
 * Request body that identifies a package by access point and client info.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class GetPackageByClientReferenceIdRequest {
    private String accessPointId;
    private ClientInfo clientInfo;
}
