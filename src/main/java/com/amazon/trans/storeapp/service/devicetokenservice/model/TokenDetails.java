/*
 * Carries a device's token registration data as five strings; Lombok generates accessors, and
 * equality and hashing compare all five fields, which start as null.
 */
package com.amazon.trans.storeapp.service.devicetokenservice.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class TokenDetails {

    @Getter
    @Setter
    private String deviceId;

    @Getter
    @Setter
    private String applicationId;

    @Getter
    @Setter
    private String platformTokenId;

    @Getter
    @Setter
    private String deviceRegistrationStatus;

    @Getter
    @Setter
    private String platform;

}
