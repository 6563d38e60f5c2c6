package com.amazon.trans.storeapp.fragments;

/**
 * Outcome of one scanned barcode: whether it was accepted, and a short message such as "success",
 * "pending" or the reason it was not.
 */
public class BarcodeScanResult {

    private final boolean success;

    private final String message;

    public BarcodeScanResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
