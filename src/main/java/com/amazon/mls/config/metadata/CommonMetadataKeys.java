/*
 * Maps each common metadata field to the string key recorded for it, so callers pick an enum
 * constant and read its key through getKeyValue instead of repeating string literals.
 */
package com.amazon.mls.config.metadata;

/**
 The common metadata enumeration.*/
public enum CommonMetadataKeys {

    SchemaId("schemaId"),

    ProducerId("producerId"),

    MessageId("messageId"),

    Timestamp("timestamp"),

    DirectedCustomerId("directedCustomerId"),

    SessionId("sessionId"),

    DeviceId("deviceId"),

    OperatingSystemName("operatingSystemName"),

    OperatingSystemVersion("operatingSystemVersion"),

    ApplicationName("applicationName"),

    ApplicationVersion("applicationVersion"),

    ObfuscatedMarketplaceId("obfuscatedMarketplaceId"),

    UserAgent("userAgent"),

    DeviceType("deviceType"),

    DeviceModel("deviceModel"),

    ;
    /**
     * Set once per constant by the constructor; getKeyValue returns it unchanged.
     */
    private final String keyValue;

    CommonMetadataKeys(final String keyValue) {
        this.keyValue = keyValue;
    }

    public final String getKeyValue() {
        return this.keyValue;
    }
}
