// Stand-in for the weblab client library's CustomerInfo: the directed id of the signed-in customer, or null.
package com.amazon.weblab.mobile.model;

public final class CustomerInfo {

    private volatile String mDirectedId;

    public CustomerInfo(String directedId) {
        mDirectedId = directedId;
    }

    public String getDirectedId() {
        return mDirectedId;
    }

    public void setDirectedId(String directedId) {
        mDirectedId = directedId;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CustomerInfo)) {
            return false;
        }
        String other = ((CustomerInfo) obj).mDirectedId;
        return mDirectedId == null ? other == null : mDirectedId.equals(other);
    }

    @Override
    public int hashCode() {
        return mDirectedId == null ? 0 : mDirectedId.hashCode();
    }
}
