/*
 * Response holding a file stream as a single string, with Lombok accessors.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.deals;

import lombok.Data;

@Data
public class FileStreamResponse {
    private String fileStream;
}
