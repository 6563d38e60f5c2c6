/*
 * Base response class exposing the pagination key returned with each page.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class PaginatedResponse {
    private String paginationKey;
}
