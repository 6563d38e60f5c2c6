/*
 * Lombok-generated data holder pairing a client id with a client reference id.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class ClientInfo {
    private String clientId;
    private String clientReferenceId;
}
