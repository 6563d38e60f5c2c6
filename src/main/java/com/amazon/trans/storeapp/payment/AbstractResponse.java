package com.amazon.trans.storeapp.payment;

/**
 * Payment related response DTO - the outcome of a payment processor
 * plugin and a message describing it
 */
public class AbstractResponse {

    private boolean isSuccess;
    private String message;

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
