/*
 * Lombok data holder giving an access point and a list of state strings used as filters.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class GetContainersInput {
    private String accessPointId;
    private List<String> statesFilter;
}
