/*
 * Holds a client id and a client reference id, with accessors and equality generated by Lombok.
 */
package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class ClientInfo {
    private String clientId;
    private String clientReferenceId;

}
