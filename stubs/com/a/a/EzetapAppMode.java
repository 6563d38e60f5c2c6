// Stands in for the Ezetap mPOS SDK's app mode (vendor SDK, no public artifact; ProGuard name com.a.a.b):
// the vendor's demo or production environment.
package com.a.a;

public enum EzetapAppMode {
    EZETAP_DEMO,
    EZETAP_PROD
}
