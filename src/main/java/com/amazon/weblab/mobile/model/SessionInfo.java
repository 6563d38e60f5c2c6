package com.amazon.weblab.mobile.model;

/**
 * Represents how the sessionId and marketplaceId are coming from the service. The class has
 * validation of parameters.
 * 
 */
public final class SessionInfo {

    private String mMarketplaceId;

    private String mSessionId;

    /**
     * Copy constructor
     * 
     * @param sessionInfo the session info to copy
     */
    public SessionInfo(SessionInfo sessionInfo) {
        // Routes through the two-argument constructor, so the copy is validated the same way. A
        // null sessionInfo fails here with a NullPointerException.
        this(sessionInfo.mSessionId, sessionInfo.mMarketplaceId);
    }

    /**
     * Constructor with sessionId and marketplace
     * 
     * @param sessionId the session id, not null nor empty
     * @param marketplaceId the marketplace id, not null nor empty
     */
    public SessionInfo(String sessionId, String marketplaceId) {
        // The session id is checked first, so when both arguments are bad the exception names the
        // session.
        setSessionId(sessionId);
        setMarketplaceId(marketplaceId);
    }

    private String setMarketplaceId(String marketplaceId) {
        if (marketplaceId == null) {
            throw new IllegalArgumentException("Marketplace can't be null");
        }

        if (marketplaceId.isEmpty()) {
            throw new IllegalArgumentException("Marketplace can't be empty");
        }

        mMarketplaceId = marketplaceId;
        return null;
    }

    private String setSessionId(String sessionId) {
        if (sessionId == null) {
            throw new IllegalArgumentException("Session can't be null");
        }

        if (sessionId.isEmpty()) {
            throw new IllegalArgumentException("Session can't be empty");
        }

        mSessionId = sessionId;
        return null;
    }

    @Override
    public final boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false. Both fields are non-null
        // after construction, so the equals calls below cannot throw.
        if (obj instanceof SessionInfo) {
            SessionInfo comp = (SessionInfo)obj;

            if (comp.mMarketplaceId.equals(mMarketplaceId) && comp.mSessionId.equals(mSessionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Getter for marketplace
     * 
     * @return String
     */
    public final String getMarketplaceId() {
        return mMarketplaceId;
    }

    /**
     * Getter for sessionId
     * 
     * @return String
     */
    public final String getSessionId() {
        return mSessionId;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Neither field can be null after construction, so the non-null branch is always taken.
        // The result is 31 * (31 + marketplace hash) + session hash.
        result = prime * result + ((mMarketplaceId == null) ? 0 : mMarketplaceId.hashCode());
        result = prime * result + ((mSessionId == null) ? 0 : mSessionId.hashCode());
        return result;
    }

}
