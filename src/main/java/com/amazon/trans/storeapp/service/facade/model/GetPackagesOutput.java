/*
 * Wraps a list of Package results, with accessors generated by Lombok.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class GetPackagesOutput {
    private List<Package> packages;
}
