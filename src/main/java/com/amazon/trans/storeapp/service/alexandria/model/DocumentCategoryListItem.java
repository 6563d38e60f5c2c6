/*
 * Represents one category row in a document list: the category, the document types a user may pick
 * for it, the current pick, and three Android string resource ids for its messages. Items can be
 * parcelled, so writeToParcel and the Parcel constructor must keep the same field order, and
 * getView supplies the row's layout.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.trans.storeapp.easy.R;

import java.util.ArrayList;
import java.util.List;

public class DocumentCategoryListItem extends DocumentListItem {
    /**
     * Rebuilds items from a Parcel through the protected constructor; Android looks up this static
     * CREATOR field by name when unparcelling.
     */
    public static final Parcelable.Creator<DocumentCategoryListItem> CREATOR = new Parcelable.Creator<DocumentCategoryListItem>() {
        public final DocumentCategoryListItem createFromParcel(Parcel parcel) {
            return new DocumentCategoryListItem(parcel);
        }

        public final DocumentCategoryListItem[] newArray(int i) {
            return new DocumentCategoryListItem[i];
        }
    };
    /**
     * Starts empty and grows only through addDocumentToCategory, which keeps duplicates and
     * insertion order.
     */
    private List<DocumentType> availableDocumentChoices;
    private DocumentCategory category;
    private int defaultMessageStringId;
    private int indexDocumentSelected;
    private int instructionMessageStringId;
    private int prefixStringId;

    protected DocumentCategoryListItem(Parcel parcel) {
        // Fields are read in exactly the order writeToParcel writes them; reordering either side
        // shifts every later value.
        this.indexDocumentSelected = parcel.readInt();
        this.category = (DocumentCategory) parcel.readSerializable();
        this.availableDocumentChoices = new ArrayList();
        // readList needs DocumentType's class loader to restore the serialized enum entries into
        // the fresh list.
        parcel.readList(this.availableDocumentChoices, DocumentType.class.getClassLoader());
        this.instructionMessageStringId = parcel.readInt();
        this.prefixStringId = parcel.readInt();
        this.defaultMessageStringId = parcel.readInt();
    }

    /**
     * indexDocumentSelected is not set here, so it starts at 0, the selector's prompt.
     */
    public DocumentCategoryListItem(DocumentCategory documentCategory, int instructionMessageStringId, int prefixStringId, int defaultMessageStringId) {
        this.category = documentCategory;
        this.instructionMessageStringId = instructionMessageStringId;
        this.prefixStringId = prefixStringId;
        this.defaultMessageStringId = defaultMessageStringId;
        this.availableDocumentChoices = new ArrayList();
    }

    public void addDocumentToCategory(DocumentType documentType) {
        this.availableDocumentChoices.add(documentType);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers change this item and what gets
     * parcelled.
     */
    public List<DocumentType> getAvailableDocumentChoices() {
        return this.availableDocumentChoices;
    }

    public DocumentCategory getCategory() {
        return this.category;
    }

    public int getDefaultMessageStringId() {
        return this.defaultMessageStringId;
    }

    public int getIndexDocumentSelected() {
        return this.indexDocumentSelected;
    }

    public int getInstructionMessageStringId() {
        return this.instructionMessageStringId;
    }

    public int getPrefixStringId() {
        return this.prefixStringId;
    }

    /**
     * Inflates a new row from the category layout on every call, without attaching it to the
     * parent or filling it from this item; position is not used.
     */
    public View getView(Context context, ViewGroup viewGroup, int position) {
        return LayoutInflater.from(context).inflate(R.layout.listitem_document_category, viewGroup, false);
    }

    public void setIndexDocumentSelected(int indexDocumentSelected) {
        this.indexDocumentSelected = indexDocumentSelected;
    }

    /**
     * Writes the category and the list entries as serializable values, which keeps the enum
     * constants intact across the parcel.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.indexDocumentSelected);
        parcel.writeSerializable(this.category);
        parcel.writeList(this.availableDocumentChoices);
        parcel.writeInt(this.instructionMessageStringId);
        parcel.writeInt(this.prefixStringId);
        parcel.writeInt(this.defaultMessageStringId);
    }
}
