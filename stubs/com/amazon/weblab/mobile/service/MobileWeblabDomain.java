// Stand-in for the weblab client library's MobileWeblabDomain: the weblab stage a client reads its
// allocations from.
package com.amazon.weblab.mobile.service;

public enum MobileWeblabDomain {
    PROD("prod");

    private final String mDomainValue;

    MobileWeblabDomain(String domainValue) {
        mDomainValue = domainValue;
    }

    public String getDomainValue() {
        return mDomainValue;
    }
}
