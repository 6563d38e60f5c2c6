/*
 * Lombok @Data holder pairing a found flag with an integer rank; the setter is named
 * setAssociateDetailsFound.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.Data;

@Data
public class SearchAssociateRankOutput {

    private boolean isAssociateDetailsFound;

    private int rank;
}
