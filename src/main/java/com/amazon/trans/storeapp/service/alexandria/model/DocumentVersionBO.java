/*
 * Identifies one stored version of a document: its document id, version id and number, document
 * class id, document type and the metadata of the entity it belongs to.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import android.text.TextUtils;

import com.google.common.base.Preconditions;

public class DocumentVersionBO {
    private String documentClassId;
    private DocmentMetadata documentMetada;
    private String documentVersionNumber;
    private String documentId;
    private String documentVersionId;
    private DocumentType documentType;

    public DocumentVersionBO() {
    }

    /**
     * Every argument is required. Each string must be non-null and non-empty by TextUtils.isEmpty,
     * and the type and metadata must be non-null, or Guava's checkArgument throws
     * IllegalArgumentException with the matching message. Checks run in parameter order, so the
     * first bad argument is the one reported; the no-argument constructor sets nothing.
     */
    public DocumentVersionBO(String documentId, String documentVersionId, String documentVersionNumber, String documentClassId, DocumentType documentType, DocmentMetadata docmentMetadata) {
        Preconditions.checkArgument(!TextUtils.isEmpty(documentId), "DocumentId can't be null for DocumentVersionBO");
        Preconditions.checkArgument(!TextUtils.isEmpty(documentVersionId), "DocumentVersionId can't be null for DocumentVersionBO");
        Preconditions.checkArgument(!TextUtils.isEmpty(documentVersionNumber), "DocumentVersionNumber can't be null for DocumentVersionBO");
        Preconditions.checkArgument(!TextUtils.isEmpty(documentClassId), "DocumentClassId can't be null for DocumentVersionBO");
        Preconditions.checkArgument(documentType != null, "DocumentType can't be null for DocumentVersionBO");
        Preconditions.checkArgument(docmentMetadata != null, "DocumentMetada can't be null for DocumentVersionBO");
        this.documentId = documentId;
        this.documentVersionId = documentVersionId;
        this.documentVersionNumber = documentVersionNumber;
        this.documentClassId = documentClassId;
        this.documentType = documentType;
        this.documentMetada = docmentMetadata;
    }
}
