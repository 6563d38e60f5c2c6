/*
 * Describes one audit: its id, name, start and end dates as strings, a message, sample images, the
 * uploaded image count and whether it is active.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.audit;

import lombok.Data;

@Data
public class Audit {

    private String auditId;
    private String auditName;
    private String startDate;
    private String endDate;
    private String additionalMessage;
    /**
     * Kept as a String rather than AssociateAuditStatus, so values are not checked against that
     * enum here.
     */
    private String associateAuditStatus;
    private AuditSampleImage[] sampleImages;
    private int uploadedImagesCount;
    private boolean active;
}
