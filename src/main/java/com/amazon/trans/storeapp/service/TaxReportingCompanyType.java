/*
 * Four kinds of tax-reporting company, each carrying a value string identical to its constant name
 * and read through getValue.
 */
package com.amazon.trans.storeapp.service;

public enum TaxReportingCompanyType {
        Corporation("Corporation"),
        Individual("Individual"),
        Partnership("Partnership"),
        GovernmentAgency("GovernmentAgency");

        private final String value;

        TaxReportingCompanyType(String value) {
            this.value = value;
        }

        public final String getValue() { return value; }
}
