/*
 * Response that pairs an associate tag and a store type with a list of
 * TopPerformedAssociateDetails.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import java.util.List;

import lombok.Data;

@Data
public class GetTopStoresResponse {
    private String associateTag;
    private String storeType;
    private List<TopPerformedAssociateDetails> topPerformedAssociateList;
}
