/*
 * Request that identifies a single audit by its id.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.audit;

import lombok.Data;

@Data
public class AuditRequest {

    private String auditId;
}
