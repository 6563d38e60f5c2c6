package com.amazon.trans.storeapp.constants;

/**
 * Type of the logged-in user. Unknown names fall back to IHS.
 */
public enum AppLoggedInUserType
{
    IHS, UDAAN, XPT;

    public static AppLoggedInUserType toEnum(String name)
    {
        AppLoggedInUserType value;
        try
        {
            // valueOf is case-sensitive and throws on null or unknown names. Both cases end up as
            // IHS.
            value = valueOf(name);
        } catch(Exception e)
        {
            value = IHS;
        }
        return value;
    }
}
