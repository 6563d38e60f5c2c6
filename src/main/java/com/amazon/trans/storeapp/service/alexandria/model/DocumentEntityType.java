/*
 * Names the kinds of entity a document can belong to, each with its own string, such as
 * "comp-associates" for COMPASSOCIATE.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import java.util.ArrayList;
import java.util.List;

public enum DocumentEntityType {
    PARTNER("partner"),
    STORE("store"),
    COMPASSOCIATE("comp-associates");
    
    private String value;

    private DocumentEntityType(String value) {
        this.value = value;
    }

    /**
     * Builds a new mutable list of all constants in declaration order, so callers may change it
     * freely.
     */
    public static List<DocumentEntityType> getValues() {
        List arrayList = new ArrayList();
        for (DocumentEntityType documentEntityType : values()) {
            arrayList.add(documentEntityType);
        }
        return arrayList;
    }

    public final String getValue() {
        return this.value;
    }
}
