package com.amazon.trans.storeapp.service.facade.model;

import java.nio.ByteBuffer;

import lombok.Data;

/**
 * SaveCustomerDocumentInput class is used as model with Lombok library
 */
@Data
public class SaveCustomerDocumentInput {
    private String documentId;
    private String documentType;
    private ByteBuffer document;
    private String storeId;
}
