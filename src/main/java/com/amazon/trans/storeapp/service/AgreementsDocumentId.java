package com.amazon.trans.storeapp.service;

/**
 * Enum AgreementsDocumentId contains one for each of the documents identifiers for individual
 * agreement.
 *
 */
public enum AgreementsDocumentId {

    MASTER_SERVICE_AGREEMENT("MASTER_SERVICE_AGREEMENT"),
    TRAINING_DECLARATION("TRAINING_DECLARATION"),
    ST_BANK_DECLARATION("ST_BANK_DECLARATION"),
    GST_BANK_DECLARATION("GST_BANK_DECLARATION");

    /**
     * Wire identifier. It equals the constant's name for all four constants.
     */
    private String documentId;

    private AgreementsDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public final String getValue() {
        return documentId;
    }
}
