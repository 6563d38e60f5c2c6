/*
 * Names the five statuses an associate's audit can take.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.audit;

public enum AssociateAuditStatus {
    ASSIGNED,
    IN_PROGRESS,
    UNDER_REVIEW,
    ACCEPTED,
    REJECTED
}
