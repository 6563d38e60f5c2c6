/*
 * Pulls one list of slab rates out of a rate-sheet map keyed by rate card type name. Each method
 * looks for its own key, either the slab-based default or the static default, and returns the
 * rates of the first RateConfig stored there. When MapUtils reports the map empty, when the key is
 * absent, or when its list is empty, a new empty list is returned.
 */
package com.amazon.trans.storeapp.util;

import com.amazon.trans.storeapp.activities.earnings.RateCardType;
import com.amazon.trans.storeapp.service.facade.model.RateConfig;
import com.amazon.trans.storeapp.service.facade.model.SlabRate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class RateCardUtils {
    public static List<SlabRate> getSlabBasedRates(final Map<String, List<RateConfig>> rateSheetInfo) {
        if (MapUtils.isEmpty(rateSheetInfo)) {
            return new ArrayList<>();
        }
        for (Map.Entry<String, List<RateConfig>> rateSheetEntry : rateSheetInfo.entrySet()) {
            final String rateSheetKey = rateSheetEntry.getKey();
            if (RateCardType.SLAB_BASED_RATE_DEFAULT.name().equals(rateSheetKey)) {
                final List<RateConfig> rateConfigs = rateSheetEntry.getValue();
                // Map keys are unique, so at most one entry matches. If its list is empty,
                // continue finds no other match and the method ends with an empty list.
                if (CollectionUtils.isEmpty(rateConfigs)) {
                    continue;
                }
                // Only the first config is read; any further configs under the key are ignored.
                final RateConfig slabBasedRateConfig = rateConfigs.get(0);
                return slabBasedRateConfig.getRates();
            }
        }
        return new ArrayList<>();
    }

    public static List<SlabRate> getStaticRates(final Map<String, List<RateConfig>> rateSheetInfo) {
        if (MapUtils.isEmpty(rateSheetInfo)) {
            return new ArrayList<>();
        }
        for (Map.Entry<String, List<RateConfig>> rateSheetEntry : rateSheetInfo.entrySet()) {
            final String rateSheetKey = rateSheetEntry.getKey();
            // The same search as getSlabBasedRates, but for STATIC_RATE_DEFAULT.
            if (RateCardType.STATIC_RATE_DEFAULT.name().equals(rateSheetKey)) {
                final List<RateConfig> rateConfigs = rateSheetEntry.getValue();
                if (CollectionUtils.isEmpty(rateConfigs)) {
                    continue;
                }
                final RateConfig staticRateConfig = rateConfigs.get(0);
                return staticRateConfig.getRates();
            }
        }
        return new ArrayList<>();
    }
}
