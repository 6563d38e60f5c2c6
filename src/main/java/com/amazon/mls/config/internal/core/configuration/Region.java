package com.amazon.mls.config.internal.core.configuration;

import com.amazon.mls.config.ConfigurationApi;
import com.amazon.mls.config.internal.core.exceptions.ConfigurationException;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;

import java.util.Locale;

/** Enum for available regions a process can run in. */
public enum Region {
    NA,
    EU,
    FE,
    CN;

    private static final String TAG = Region.class.getSimpleName();
    /**
     * Used for unrecognized marketplace ids outside debug mode, and for null or unrecognized text
     * in getRegionFromString.
     */
    private static final Region DEFAULT_REGION = NA;

    /**
     * Returns the region associated with a given marketplace id.
     *
     * @param marketplaceId String representing obfuscated marketplace id
     * @return The {@link Region} the supplied marketplace id is in, or the {@link #DEFAULT_REGION}
     *     of {@link #NA} if the supplied marketplace id is unrecognized and the runtime settings
     *     are not in debug mode.
     * @throws ConfigurationException If the marketplace id is unrecognized and the runtime
     *     settings are in debug mode.
     */
    public static Region getRegionFromMarketplace(String marketplaceId) {
        Region region;

        // A null marketplace id is treated as unrecognized
        switch (marketplaceId == null ? "" : marketplaceId) {
            // Matching is exact and case-sensitive, so an id that differs only in letter case
            // falls through to the default branch.
            case "ATVPDKIKX0DER":
            case "A2EUQ1WTGCTBG2":
            case "A2Q3Y263D00KWC":
            case "AZXD3QD5B39HD":
            case "A1AM78C64UM0Y8":
            case "A3P3J5A7D2ZVXI":
                region = NA;
                break;
            case "A1F83G8C2ARO7P":
            case "A1PA6795UKMFR9":
            case "A13V1IB3VIYZZH":
            case "APJ6JRA9NG5V4":
            case "A3HOBANJMCMD83":
            case "A1RKKUPIHCS9HS":
            case "AJZF8LZ1EJVJN":
            case "A1805IZSGTT6HS":
            case "A1M3WC0SJ3A38T":
            case "A21TJRUUN4KGV":
            case "A2XZLSVIQ0F4JT":
            case "ARBP9OOSHTCHU":
            case "AUJPM9XGFJRC7":
            case "A2VIGQ35RCS4UG":
            case "A34GYYCZVDBSIK":
            case "A17E79C6D8DWNP":
            case "A1MQPSGJ6U9Q54":
            case "A33AVAJ2PDY3EV":
            case "A3CQBQD3RGPJR8":
                region = EU;
                break;
            case "A1VC38T7YXB528":
            case "A39IBJ37TRP1C6":
            case "A1RNPCQ4K8U27I":
            case "AD2EMQ3L3PG8S":
            case "A38NPJYVS5YHNH":
            case "A1DQ6JV7I20JSG":
            case "A19VAU5U5O7RUS":
                region = FE;
                break;
            case "AAHKV2X7AFYLW":
                region = CN;
                break;
            default:
                // Debug mode fails fast so an unknown id surfaces right away. Otherwise the id
                // silently maps to NA and only a counter records it. A null id takes this branch
                // too.
                if (ConfigurationApi.getInstance().getRuntimeSettings().isDebug()) {
                    // marketplaceId may be null here; %s renders it as "null".
                    final String errorMsg =
                            String.format(
                                    Locale.US,
                                    "Mls was configured with an unrecognized marketplace"
                                        + " id: %s. In prod we'd use the default region: %s.",
                                    marketplaceId,
                                    DEFAULT_REGION);
                    throw new ConfigurationException(errorMsg);
                } else {
                    // Record the fallback and use the default region outside of debug mode.
                    InternalMetrics.logCounter("core_unrecognized_marketplace_w", 1L);
                    region = DEFAULT_REGION;
                }
        }

        return region;
    }

    /**
     * Returns the corresponding Region for the supplied string, if one isn't found the default
     * {@link Region} is used.
     *
     * @param value Text representing one of the {@link Region}s
     */
    public static Region getRegionFromString(String value) {
        Region region = DEFAULT_REGION;
        if (value != null) {
            // Matching is case-insensitive here, unlike marketplace ids: "eu" and "Eu" both give
            // EU. Locale.US keeps upper-casing stable under locales with different case rules.
            switch (value.toUpperCase(Locale.US)) {
                case "NA":
                    region = NA;
                    break;
                case "EU":
                    region = EU;
                    break;
                case "FE":
                    region = FE;
                    break;
                case "CN":
                    region = CN;
                    break;
                default:
                    // Unknown text keeps DEFAULT_REGION. It is counted under the same metric name
                    // as null input, so the two cases can't be told apart.
                    InternalMetrics.logCounter("core_deserialize_default_region_e", 1L);
            }
        } else {
            InternalMetrics.logCounter("core_deserialize_default_region_e", 1L);
        }
        return region;
    }
}
