package com.amazon.trans.storeapp.service.facade.model;

import lombok.Data;

@Data
public class GetVerificationDetailsOutput {

    /**
     * Lombok derives getQuestionSetForPackages and setQuestionSetForPackages from this field name.
     */
    private GetQuestionSetForPackagesResponse QuestionSetForPackages; // TODO: align with naming convention
    private String urn;

}
