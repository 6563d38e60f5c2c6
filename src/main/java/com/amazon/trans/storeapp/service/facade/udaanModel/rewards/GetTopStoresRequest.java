/*
 * Builder-made request holding a year, an aggregation type with its numeric value, and a maximum
 * rank.
 */
package com.amazon.trans.storeapp.service.facade.udaanModel.rewards;

import lombok.Builder;
import lombok.Data;

@Builder
@Data
public class GetTopStoresRequest {
    private int year;
    private String aggregationType;
    private int aggregationValue;
    private int maxRank;
}
