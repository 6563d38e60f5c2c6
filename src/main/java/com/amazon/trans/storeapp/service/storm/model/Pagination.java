/*
 * Page cursor key plus a limit, which stays zero when never set.
 */
package com.amazon.trans.storeapp.service.storm.model;

import lombok.Data;

@Data
public class Pagination {
    private String key;
    private int limit;
}
