package com.amazon.trans.storeapp.dao.entities;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * Holds the details of a failed onboarding request.
 *
 * @see IHSErrorCode
 */
@Data
@AllArgsConstructor
public class OnboardingErrorResponse {
    private final String message;
    private final IHSErrorCode errorCode;

    // Without details, the error defaults to invalid input JSON.
    public OnboardingErrorResponse() {
        // Both fields are final, so every constructor must set them; here message stays null.
        this.message = null;
        this.errorCode = IHSErrorCode.INVALID_INPUT_JSON;
    }
}
