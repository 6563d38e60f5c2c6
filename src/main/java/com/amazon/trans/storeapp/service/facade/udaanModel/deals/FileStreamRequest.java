/*
 * Request carrying one image reference identifier, with Lombok accessors, equality and toString.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.deals;

import lombok.Data;

@Data
public class FileStreamRequest {
    private String imageReferenceId;
}
