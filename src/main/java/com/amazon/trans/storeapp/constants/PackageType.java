/*
 * Maps package type codes to enum constants, each holding a localized description and a second
 * code string. Descriptions are read through ResUtils when the enum class initializes. The static
 * block then indexes every constant by getCode for getPackageType, which falls back to UNKNOWN.
 */
package com.amazon.trans.storeapp.constants;

import com.amazon.trans.storeapp.easy.R;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.HashMap;

public enum PackageType
{
    PICKUP("AccessPointPickup",ResUtils.getString(R.string.desc_packageType_pickup),"ACCESS_POINT_PICKUP"),
    DELIVERY("DoorDelivery",ResUtils.getString(R.string.desc_packageType_delivery),"DOOR_DELIVERY"),
    CRETURNS("AccessPointDrop",ResUtils.getString(R.string.desc_packageType_cReturnsDrop),"ACCESS_POINT_DROP"),
    DROPOFF("AccessPointDrop",ResUtils.getString(R.string.desc_packageType_dropoff),"ACCESS_POINT_DROP"),
    UNKNOWN("UNKNOWN","Unknown","UNKNOWN");

    /**
     * Keyed by getCode. CRETURNS and DROPOFF share "AccessPointDrop", and values() runs in
     * declaration order, so the later put wins and that code resolves to DROPOFF.
     */
    private static final HashMap<String,PackageType> codeStatusMap;

    static
    {
        codeStatusMap = new HashMap<String,PackageType>();
        for(PackageType status : PackageType.values())
        {
            codeStatusMap.put(status.getCode(),status);
        }
    }

    private PackageType(String code,String description, String facadeCode)
    {
        mCode = code;
        mDescription = description;
        this.facadeCode = facadeCode;
    }

    private String mCode = "";
    private String mDescription = "";
    private String facadeCode = "";

    public final String getCode() {return mCode;}
    public final String getDescription()
    {
        return mDescription;
    }
    public final String getFacadeCode() {return facadeCode;}

    public static PackageType getPackageType(String code)
    {
        // A null or unmatched code, such as "doordelivery" in lower case, returns UNKNOWN rather
        // than null.
        if(code != null && codeStatusMap.containsKey(code))
            return codeStatusMap.get(code);
        else
            return PackageType.UNKNOWN;
    }
}
