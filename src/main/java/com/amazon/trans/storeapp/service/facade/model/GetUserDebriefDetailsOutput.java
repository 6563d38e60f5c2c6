/*
 * Carries one user's debrief result, a package list and COD details, with Lombok-generated
 * accessors.
 */
package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;

import lombok.Data;

@Data
public class GetUserDebriefDetailsOutput {
    private List<Package> packageDebriefDetailList;
    private CODDebriefDetails codDebriefDetails;
}
