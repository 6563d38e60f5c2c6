/*
 * Response carrying the uploaded image count for an audit image upload.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.audit;

import lombok.Data;

@Data
public class AuditImageUploadResponse {
    private int uploadedImagesCount;
}
