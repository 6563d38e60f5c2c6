/*
 * Gives each login outcome a fixed integer code and turns a received code back into its constant.
 * The static block fills codeMap from values() when the enum is initialised, and getLoginStatus
 * reads that map.
 */
package com.amazon.trans.storeapp.constants;

import java.util.HashMap;
import java.util.Objects;

public enum LoginStatus {
    SUCCESS(0),
    FAILURE(1),
    FAILURE_INVALID_CREDENTIALS(4),
    FAILURE_MFA(10),
    FAILURE_AUTHORIZATION_FAILED(99),
    FAILURE_SESSION_EXPIRED(160),
    RABBIT_REAUTH_FAILURE(120),
    RABBIT_AUTHORIZATION_FAILURE(121),
    RABBIT_NETWORK_FAILURE(122),
    RABBIT_SYNC_FAILURE(123),
    RABBIT_AUTHENTICATION_FAILURE(124),
    RABBIT_USER_ONBOARDING(125),
    RABBIT_USER_INACTIVE(126),
    RABBIT_OTHER_FAILURE(150);
    private final Integer mCode;

    LoginStatus(Integer code) {
        mCode = code;
    }

    /**
     * Must be declared above the static block, because static initialisers run in text order after
     * the constants.
     */
    private static final HashMap<Integer, LoginStatus> codeMap = new HashMap<>();

    static {
        for(LoginStatus loginStatus: LoginStatus.values()) {
            codeMap.put(loginStatus.getCode(), loginStatus);
        }
    }

    public final Integer getCode() {
        return mCode;
    }

    /**
     * Falls back to FAILURE for null or unknown codes: 4 gives FAILURE_INVALID_CREDENTIALS, while
     * 7 or null give FAILURE.
     */
    public static LoginStatus getLoginStatus(Integer loginStatusCode) {
        LoginStatus resultStatus = LoginStatus.FAILURE;
        if (Objects.nonNull(loginStatusCode) && codeMap.containsKey(loginStatusCode)){
            resultStatus = codeMap.get(loginStatusCode);
        }
        return resultStatus;
    }
}
