/*
 * Lombok-generated data holder for a recipient's name, reference id and id.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class RecipientInfo {
    private String recipientName;
    private String recipientReferenceId;
    private String recipientId;
}
