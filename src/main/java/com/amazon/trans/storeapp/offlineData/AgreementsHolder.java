package com.amazon.trans.storeapp.offlineData;

import com.amazon.trans.storeapp.service.AgreementsDocumentsResponse;

/**
 * In-memory holder that hands the agreements documents from the login flow to the agreements
 * screen. The value lives until it is replaced or the process ends.
 */
public class AgreementsHolder {

    private static final AgreementsHolder instance = new AgreementsHolder();

    private AgreementsDocumentsResponse agreementsDocumentsResponse;

    private AgreementsHolder() {
    }

    public static AgreementsHolder getInstance() {
        return instance;
    }

    public AgreementsDocumentsResponse getAgreementsDocumentsResponse() {
        return agreementsDocumentsResponse;
    }

    public void setAgreementsDocumentsResponse(AgreementsDocumentsResponse agreementsDocumentsResponse) {
        this.agreementsDocumentsResponse = agreementsDocumentsResponse;
    }
}
