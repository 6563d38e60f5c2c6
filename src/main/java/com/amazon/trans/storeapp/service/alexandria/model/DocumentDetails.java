/*
 * Describes one document class: its id, its document type, the categories it belongs to and a map
 * of per-key file counts. The checking constructor rejects missing values, while the no-argument
 * constructor and the setters let any field be null. equals, hashCode and toString all read
 * through the getters, so they cover those null cases.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import android.text.TextUtils;

import com.amazon.trans.storeapp.util.CollectionUtils;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

public class DocumentDetails {
    private List<DocumentsCategoryObject> category;
    private String documentClassId;
    private DocumentType documentName;
    private Map<Object, DocumentCategoryFilesDetails> files;

    public DocumentDetails() {
    }

    /**
     * Throws IllegalArgumentException when the class id is null or empty, the map or type is null,
     * or CollectionUtils reports the category list as empty. The checks run in that order, so only
     * the first failure is reported.
     */
    public DocumentDetails(String documentClassId, DocumentType documentType, List<DocumentsCategoryObject> list, Map<Object, DocumentCategoryFilesDetails> map) {
        Preconditions.checkArgument(!TextUtils.isEmpty(documentClassId), "DocumentClassId Cannot be Null or Empty for DocumentsCategoryServletObject");
        Preconditions.checkArgument(map != null, " Files Cannot be Null for DocumentsCategoryServletObject");
        Preconditions.checkArgument(documentType != null, " DocumentName Cannot be Null or Empty for DocumentsCategoryServletObject");
        Preconditions.checkArgument(!CollectionUtils.isEmpty(list), " CategoryList Cannot be Null or Empty for DocumentsCategoryServletObject");
        this.documentClassId = documentClassId;
        this.documentName = documentType;
        this.category = list;
        this.files = map;
    }

    protected boolean canEqual(Object obj) {
        return obj instanceof DocumentDetails;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DocumentDetails)) {
            return false;
        }
        DocumentDetails documentDetails = (DocumentDetails) obj;
        // canEqual is asked of the other object, so a subclass that narrows canEqual is refused
        // from both sides and equality stays symmetric.
        if (!documentDetails.canEqual(this)) {
            return false;
        }
        String documentClassId = getDocumentClassId();
        String otherDocumentClassId = documentDetails.getDocumentClassId();
        // Each field is compared null-safely: two nulls match, one null does not, otherwise equals
        // decides. The list and map compare element by element, and file counts compare through
        // DocumentCategoryFilesDetails.equals.
        if (documentClassId == null ? otherDocumentClassId != null : !documentClassId.equals(otherDocumentClassId)) {
            return false;
        }
        DocumentType documentType = getDocumentName();
        DocumentType otherDocumentType = documentDetails.getDocumentName();
        if (documentType == null ? otherDocumentType != null : !documentType.equals(otherDocumentType)) {
            return false;
        }
        List<DocumentsCategoryObject> list = getCategory();
        List<DocumentsCategoryObject> otherList = documentDetails.getCategory();
        if (list == null ? otherList != null : !list.equals(otherList)) {
            return false;
        }
        Map<Object, DocumentCategoryFilesDetails> map = getFiles();
        Map<Object, DocumentCategoryFilesDetails> otherMap = documentDetails.getFiles();
        return map == null ? otherMap == null : map.equals(otherMap);
    }

    public List<DocumentsCategoryObject> getCategory() {
        return this.category;
    }

    public String getDocumentClassId() {
        return this.documentClassId;
    }

    public DocumentType getDocumentName() {
        return this.documentName;
    }

    public Map<Object, DocumentCategoryFilesDetails> getFiles() {
        return this.files;
    }

    public int hashCode() {
        // Folds the four fields in order, multiplying by 59 and using 43 for null. With all fields
        // null: (43+59)*59 = 6018, (43+6018)*59 = 357599, (43+357599)*59 = 21100878, plus 43 gives
        // 21100921. Larger values wrap within int.
        int i = 43;
        String documentClassId = getDocumentClassId();
        int hashCode = ((documentClassId == null ? 43 : documentClassId.hashCode()) + 59) * 59;
        DocumentType documentType = getDocumentName();
        hashCode = ((documentType == null ? 43 : documentType.hashCode()) + hashCode) * 59;
        List list = getCategory();
        hashCode = ((list == null ? 43 : list.hashCode()) + hashCode) * 59;
        Map map = getFiles();
        return hashCode + (map == null ? i : map.hashCode());
    }

    public void setCategory(List<DocumentsCategoryObject> list) {
        this.category = list;
    }

    public void setDocumentClassId(String documentClassId) {
        this.documentClassId = documentClassId;
    }

    public void setDocumentName(DocumentType documentType) {
        this.documentName = documentType;
    }

    public void setFiles(Map<Object, DocumentCategoryFilesDetails> map) {
        this.files = map;
    }

    public String toString() {
        return "DocumentDetails(documentClassId=" + getDocumentClassId() + ", documentName=" + getDocumentName() + ", category=" + getCategory() + ", files=" + getFiles() + ")";
    }
}
