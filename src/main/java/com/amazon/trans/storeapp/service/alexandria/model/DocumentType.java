/*
 * Lists the document types, each with its exact string form, and offers two lookups from that
 * string back to a constant. One is strict and used for JSON deserialisation; the other is lenient
 * and returns null.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import com.fasterxml.jackson.annotation.JsonCreator;

import java.util.HashMap;
import java.util.Map;

public enum DocumentType {
    MASTER_SERVICE_AGREEMENT("Master_Service_Agreement"),
    NON_DISCLOSURE_AGREEMENT("Non_Disclosure_Agreement"),
    SERVICE_TAX_REGISTERATION_FORM("Service_Tax_Registeration_Form"),
    SOLE_PROPRIETORSHIP_FORM("Sole_Proprietorship_Form"),
    NON_RETAIL_GOODS_AND_SERVICES("Non_Retail_Goods_And_Services"),
    VENDOR_INFORMATION_SHEET_FORM("Vendor_Information_Sheet_Form"),
    VENDOR_EVALUATION_FORM("Vendor_Evaluation_Form"),
    DRIVING_LICENSE("Driving_License"),
    AADHAR_CARD("Aadhar_card"),
    PASSPORT("Passport"),
    RATION_CARD("Ration_Card"),
    ELECTRICITY_BILL("Electricity_Bill"),
    WATER_BILL("Water_Bill"),
    PANCARD("PanCard"),
    RED_FLAG_CHECK_FORM("Red_Flag_Check_Form"),
    SHOPS_AND_ESTABLISHMENT_LICENSE_FORM("Shops_And_Establishment_License_Form"),
    TAX_INFORMATION_NETWORK("Tax_Information_Network"),
    CANCELLED_CHECK("Cancelled_Check"),
    BANK_ACCOUNT_STATEMENT("Bank_Account_Statement"),
    BANK_PASSBOOK("Bank_Passbook"),
    BANK_ACCOUNT_DETAILS_FORM("Bank_Account_Details_Form"),
    TECH_FEED_TEMPLATE("Tech_Feed_Template"),
    RENTAL_AGREEMENT("Rental_Agreement"),
    VOTER_ID("Voter_Id");

    private static final Map<String, DocumentType> mMap = new HashMap();
    String value;

    static {
        // The table is keyed by the value string, so lookups must match the mixed-case forms
        // exactly, such as "Aadhar_card" or "PanCard".
        for (DocumentType documentType : values()) {
            mMap.put(documentType.value, documentType);
        }
    }

    private DocumentType(String value) {
        this.value = value;
    }

    /**
     * Jackson calls this to turn a JSON string into a constant. It scans every constant and throws
     * IllegalArgumentException when none matches, so null, "passport" or any unlisted string fails
     * deserialisation, while "Passport" gives PASSPORT.
     */
    @JsonCreator
    public static DocumentType fromValue(String value) {
        for (DocumentType documentType : values()) {
            if (documentType.getValue().equals(value)) {
                return documentType;
            }
        }
        throw new IllegalArgumentException("invalid string value passed: " + value);
    }

    /**
     * Unlike fromValue, returns null for a null or unknown string, and uses the prebuilt table
     * instead of a scan.
     */
    public static DocumentType getDocumentType(String documentTypeString) {
        if (documentTypeString == null || !mMap.containsKey(documentTypeString)) {
            return null;
        }
        return mMap.get(documentTypeString);
    }

    public final String getValue() {
        return this.value;
    }
}
