/*
 * Lists the document categories, each paired with a lower-case snake_case string. A lookup table
 * built once at class initialisation maps such a string back to its constant.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import java.util.HashMap;
import java.util.Map;

public enum DocumentCategory {
    PERMANENT_ADDRESS_PROOF("permanent_address_proof"),
    CURRENT_ADDRESS_PROOF("current_address_proof"),
    BANK_ACCOUNT_DOCUMENTS("bank_account_documents"),
    VOTER_ID("voter_id"),
    PAN_CARD("pan_card"),
    STORE_INFORMATION_SHEET_FORM("store_information_sheet_form"),
    CANCELLED_CHECK("cancelled_check"),
    TAX_INFORMATION_NETWORK("tax_information_network"),
    SHOPS_AND_ESTABLISHMENT_LICENSE_FORM("shops_and_establishment_license_form"),
    RED_FLAG_CHECK_FORM("red_flag_check_form"),
    VENDOR_EVALUATION_FORM("vendor_evaluation_form"),
    VENDOR_INFORMATION_SHEET_FORM("vendor_information_sheet_form"),
    NON_RETAIL_GOODS_AND_SERVICES("non_retail_goods_and_services"),
    SOLE_PROPRIETORSHIP_FORM("sole_proprietorship_form"),
    SERVICE_TAX_REGISTRATION_FORM("service_tax_registration_form"),
    NON_DISCLOSURE_AGREEMENT("non_disclosure_agreement"),
    MASTER_SERVICE_AGREEMENT("master_service_agreement"),
    TECH_FEED_TEMPLATE("tech_feed_template"),
    PROOF_OF_OWNERSHIP("proof_of_ownership");

    private static final Map<String, DocumentCategory> mMap = new HashMap();
    String value;

    static {
        // Keys are each constant's value string, not its name, so lookups must use the lower-case
        // form; every value here is distinct, so no entry overwrites another.
        for (DocumentCategory documentCategory : values()) {
            mMap.put(documentCategory.value, documentCategory);
        }
    }

    DocumentCategory(String value) {
        this.value = value;
    }

    /**
     * Returns null for a null or unknown string instead of throwing; matching is exact and
     * case-sensitive, so "pan_card" gives PAN_CARD while "PAN_CARD" or "Pan_Card" gives null.
     */
    public static DocumentCategory getCategory(String value) {
        if (value == null || !mMap.containsKey(value)) {
            return null;
        }
        return mMap.get(value);
    }

    public final String getValue() {
        return this.value;
    }
}
