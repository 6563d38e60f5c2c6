/*
 * Names four logout outcomes, each holding a status string identical to its own constant name,
 * which getStatus returns. So getStatus() equals name() for every constant, but renaming a
 * constant leaves its string unchanged.
 */
package com.amazon.trans.storeapp.constants;

public enum LogoutFailureConstant {
    RABBIT_SIGN_IN_WITH_ANOTHER_USER_LOGOUT_FAILURE(
            "RABBIT_SIGN_IN_WITH_ANOTHER_USER_LOGOUT_FAILURE"),
    SIGN_IN_AS_DIFFERENT_USER(
            "SIGN_IN_AS_DIFFERENT_USER"),
    STORE_APP_LOGOUT(
            "STORE_APP_LOGOUT"),
    RABBIT_LOGOUT_FAILURE(
            "RABBIT_LOGOUT_FAILURE");

    private final String mLogoutStatus;

    LogoutFailureConstant(String logoutStatus) {
        this.mLogoutStatus = logoutStatus;
    }

    public final String getStatus() {
        return mLogoutStatus;
    }
}
