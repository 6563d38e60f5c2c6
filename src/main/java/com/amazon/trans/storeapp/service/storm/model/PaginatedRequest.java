/*
 * Base request class that carries a Pagination object for paged calls.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class PaginatedRequest {
    private Pagination pagination;
}
