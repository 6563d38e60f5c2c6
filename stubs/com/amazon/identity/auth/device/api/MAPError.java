// Stand-in for the sign-in library's (MAP) MAPError: an error's code, type and message.
package com.amazon.identity.auth.device.api;

public interface MAPError {

    int getErrorCode();

    String getErrorType();

    String getErrorMessage();

    enum CommonError implements MAPError {
        INTERNAL_ERROR(1, "An internal error occurred");

        private final int code;
        private final String message;

        CommonError(final int code, final String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getErrorCode() {
            return code;
        }

        @Override
        public String getErrorType() {
            return name();
        }

        @Override
        public String getErrorMessage() {
            return message;
        }
    }
}
