/*
 * Request to upload one image file to an audit, naming the audit id, the file and its type.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.audit;

import java.io.File;

import lombok.Data;

@Data
public class AuditImageUploadRequest {
    private String auditId;
    private File payload;
    private String fileType;
}
