/*
 * Input naming one access point and the tracking ids of packages returned there.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class ReturnPackagesAtXPTInput {
    private String accessPointId;
    private List<String> trackingIds;
}
