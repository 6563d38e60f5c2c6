/*
 * Lombok-generated data holder pairing a thumbnail URL with a full-size image URL.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.audit;

import lombok.Data;

@Data
public class AuditSampleImage {
    private String thumbnailUrl;
    private String fullImageUrl;
}
