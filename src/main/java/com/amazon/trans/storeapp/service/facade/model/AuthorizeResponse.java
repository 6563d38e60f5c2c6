/*
 * Wraps a list of StoreAccessDetails entries, with accessors and equality generated by Lombok's
 * @Data.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class AuthorizeResponse {
    private List<StoreAccessDetails> stores;
}
