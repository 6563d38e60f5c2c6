/*
 * Mutable recipient details: name, pickup code and id, all plain strings.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class RecipientInfo {
    private String recipientName;
    private String recipientPickupCode;
    private String recipientId;
}
