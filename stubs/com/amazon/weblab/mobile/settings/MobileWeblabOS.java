// Stand-in for the weblab client library's MobileWeblabOS: the operating system sent with each request.
package com.amazon.weblab.mobile.settings;

public enum MobileWeblabOS {
    ANDROID
}
