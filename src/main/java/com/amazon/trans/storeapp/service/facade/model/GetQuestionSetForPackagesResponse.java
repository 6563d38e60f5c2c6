/*
 * Serializable response mapping string keys to QuestionList values and to ItemQuestionInfo lists.
 */
package com.amazon.trans.storeapp.service.facade.model;

import com.amazon.trans.storeapp.service.pvr.model.ItemQuestionInfo;
import com.amazon.trans.storeapp.service.pvr.model.QuestionList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.Data;

@Data
public class GetQuestionSetForPackagesResponse implements Serializable {

    /**
     * The concrete HashMap and ArrayList types are Serializable, unlike the Map and List
     * interfaces.
     */
    private HashMap<String, QuestionList> questionMap;
    private HashMap<String, ArrayList<ItemQuestionInfo>> packageQuestionInfoMap;
}
