/*
 * Holds a device id and a merchant store id, with accessors and equality generated by Lombok's
 * @Data.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class AuthorizeCredentialsDynamoInput {
    private String deviceId;
    private String merchantStoreId;

}
