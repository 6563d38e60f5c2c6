// Stands in for the Ezetap mPOS SDK's login auth mode (vendor SDK, no public artifact; ProGuard name
// com.a.a.c): how the vendor app signs the user in.
package com.a.a;

public enum EzetapLoginAuthMode {
    EZETAP_LOGIN_BYPASS
}
