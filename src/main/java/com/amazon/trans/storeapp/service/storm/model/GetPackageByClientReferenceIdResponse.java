/*
 * Response wrapper holding the details of one StormPackage, with Lombok accessors.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class GetPackageByClientReferenceIdResponse {
    private StormPackage packageDetails;
}
