/*
 * Two invoice states, each exposing a value string identical to its constant name.
 */
package com.amazon.trans.storeapp.service;

/**
 * Invoice Status value.
 */
    public enum InvoiceStatus {

        DRAFT("DRAFT"),
        FINAL("FINAL");

        private final String value;

        InvoiceStatus(String value) {
            this.value = value;
        }

        public final String getValue() { return value; }
    }
