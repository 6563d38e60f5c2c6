package com.amazon.trans.storeapp.service.facade.model;

import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * The type Get store performance score output.
 */
@EqualsAndHashCode
@ToString
@Data
public class GetStorePerformanceScoreOutput {

    /**
     * The customer tier level to the store performance map. For a store, the daily and weekly ppm, mps data.
     */
    private Map<String, Map<String, String>> performanceScoreMap;
    /**
     * This list will have the weekly data of mps, ppm and timeframe.
     */
    private List<String> weeklyPerformanceScoreHistory;
}
