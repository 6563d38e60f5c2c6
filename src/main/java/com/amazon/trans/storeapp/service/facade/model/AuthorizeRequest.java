/*
 * Pairs a customer id with a string-to-string bundle map, with accessors generated by Lombok.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.Map;

import lombok.Data;

@Data
public class AuthorizeRequest {
    private Map<String, String> bundle;
    private String customerId;
}
