// Stands in for the Ezetap mPOS SDK's API configuration (vendor SDK, no public artifact; ProGuard name
// com.a.a.d): the merchant's key and settings every SDK call is made with.
package com.a.a;

public class EzetapApiConfig {

    private final EzetapLoginAuthMode loginAuthMode;
    private final String appKey;
    private final String merchantName;
    private final String currencyCode;
    private final EzetapAppMode appMode;

    public EzetapApiConfig(EzetapLoginAuthMode loginAuthMode, String appKey, String merchantName,
            String currencyCode, EzetapAppMode appMode) {
        this.loginAuthMode = loginAuthMode;
        this.appKey = appKey;
        this.merchantName = merchantName;
        this.currencyCode = currencyCode;
        this.appMode = appMode;
    }

    @Override
    public String toString() {
        return "EzetapApiConfig{merchant=" + merchantName + ", currency=" + currencyCode + ", appMode=" + appMode
                + ", loginAuthMode=" + loginAuthMode + ", appKeySet=" + (appKey != null && !appKey.isEmpty()) + "}";
    }
}
