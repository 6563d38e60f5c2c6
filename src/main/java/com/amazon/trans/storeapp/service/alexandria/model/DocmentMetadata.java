/*
 * Describes which entity a document belongs to: the entity's type, its unique identifier, a
 * marketplace id and a category string.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import android.text.TextUtils;

import com.google.common.base.Preconditions;

public class DocmentMetadata {
    private String documentCategory;
    private String documentEntityUniqueIdentifier;
    private DocumentEntityType documentEntityType;
    private String marketPlaceId;

    public DocmentMetadata() {
    }

    /**
     * Throws IllegalArgumentException through Guava's checkArgument when the entity type is null,
     * or when the identifier or marketplace id is null or empty; the checks run in that order. The
     * category is stored unchecked and may be null, and the no-argument constructor skips every
     * check.
     */
    public DocmentMetadata(DocumentEntityType documentEntityType, String documentEntityUniqueIdentifier, String marketPlaceId, String documentCategory) {
        Preconditions.checkArgument(documentEntityType != null, " documentEntityType Cannot be Null for DocumentMetada");
        Preconditions.checkArgument(!TextUtils.isEmpty(documentEntityUniqueIdentifier), " documentEntityUniqueIdentifier Cannot be Null or Empty for DocumentMetada");
        Preconditions.checkArgument(!TextUtils.isEmpty(marketPlaceId), " marketPlaceId Cannot be Null or Empty for DocumentMetada");
        this.documentEntityType = documentEntityType;
        this.documentEntityUniqueIdentifier = documentEntityUniqueIdentifier;
        this.marketPlaceId = marketPlaceId;
        this.documentCategory = documentCategory;
    }
}
