/*
 * Abstract token source extending BaseToken with an expiry check.
 */
package com.amazon.identity.auth.device;

public abstract class TokenProvider extends BaseToken {
    /**
     * True makes the registry treat a cached provider as unusable.
     */
    public abstract boolean isExpired();
}
