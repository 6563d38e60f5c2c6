/*
 * List of packages that also inherits the pagination key from PaginatedResponse.
 */
package com.amazon.trans.storeapp.service.storm.model;

import java.util.List;

import lombok.Data;

@Data
public class GetPackagesResponse extends PaginatedResponse{
    private List<StormPackage> packages;
}
