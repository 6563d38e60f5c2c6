/*
 * A data holder that pairs an access point id with a partner id and a role string.
 */
package com.amazon.trans.storeapp.dao.entities;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AccessPointInfoResponse {

    private String accessPointId;
    private String partnerId;
    private String role;
}
