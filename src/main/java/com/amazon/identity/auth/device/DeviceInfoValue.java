/*
 * Immutable pair of a device value and whether its source marked it verified.
 */
package com.amazon.identity.auth.device;

public class DeviceInfoValue
{
    public final String value;
    public final boolean verified;

    public DeviceInfoValue(final String value, final boolean verified) {
        this.value = value;
        this.verified = verified;
    }
}
