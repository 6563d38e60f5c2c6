/*
 * Lookup input: an access point id plus three string filter lists, with accessors generated by
 * Lombok.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class GetPackagesInput {
    private String accessPointId;
    private List<String> purposesFilter;
    private List<String> statesFilter;
    private List<String> substatesFilter;
}
