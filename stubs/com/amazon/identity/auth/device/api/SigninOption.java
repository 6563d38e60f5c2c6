// Stand-in for the sign-in library's (MAP) SigninOption: how a sign-in is presented.
package com.amazon.identity.auth.device.api;

public enum SigninOption {
    WebviewSignin,
    WebviewConfirmCredentials
}
