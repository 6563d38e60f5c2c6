/*
 * Carries a single store id, with accessors, equality and toString generated by Lombok's @Data.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class AuthorizeCredentialsDynamoOutput {
    private String storeId;
}
