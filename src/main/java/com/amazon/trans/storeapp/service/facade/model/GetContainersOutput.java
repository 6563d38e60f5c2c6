/*
 * Lombok data holder returning the containers as a list of Package objects.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class GetContainersOutput {

    private List<Package> containers;

}
