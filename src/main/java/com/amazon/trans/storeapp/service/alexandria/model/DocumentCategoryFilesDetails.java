/*
 * Holds one file count and gives it value semantics, so two instances with the same count compare
 * equal and hash alike, as when DocumentDetails compares its files maps.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

public class DocumentCategoryFilesDetails {
    private int count;

    public DocumentCategoryFilesDetails() {
    }

    public DocumentCategoryFilesDetails(int count) {
        this.count = count;
    }

    protected boolean canEqual(Object obj) {
        return obj instanceof DocumentCategoryFilesDetails;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DocumentCategoryFilesDetails)) {
            return false;
        }
        DocumentCategoryFilesDetails documentCategoryFilesDetails = (DocumentCategoryFilesDetails) obj;
        // Equal only when the other object is this type, accepts this one through canEqual, and
        // has the same count.
        return !documentCategoryFilesDetails.canEqual(this) ? false : getCount() != documentCategoryFilesDetails.getCount() ? false : true;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * The hash is count plus 59, so count 3 gives 62; equal counts give equal hashes, which keeps
     * it consistent with equals.
     */
    public int hashCode() {
        return getCount() + 59;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String toString() {
        return "DocumentCategoryFilesDetails(count=" + getCount() + ")";
    }
}
