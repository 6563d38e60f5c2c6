/*
 * Serializable holder of a question's type, correct options, failure code and data keys.
 */
package com.amazon.trans.storeapp.service.pvr.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class QuestionMetaData implements Serializable {
    /**
     * Plain String rather than the QuestionType enum, so any text is accepted.
     */
    private String type;
    private ArrayList<String> correctOptions;
    private String failureCode;
    private String dataKey;
    private ArrayList<String> infoDataKeys;
}
