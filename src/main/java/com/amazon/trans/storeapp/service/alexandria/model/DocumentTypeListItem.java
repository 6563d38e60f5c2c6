/*
 * Represents one document-type row in a document list: its category, type, uploaded file count,
 * label resource id and visibility flags. The row view offers two icons. One launches the camera
 * to save a photo to a new file and remembers that file's path; the other opens an image picker.
 * Both start activities whose request code adds the row position to a constant from
 * DocumentListAdapter. The item is parcellable, with reads and writes in matching order, so the
 * remembered path survives a parcel round trip.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amazon.trans.storeapp.adapters.DocumentListAdapter;
import com.amazon.trans.storeapp.easy.R;

import java.io.File;

public class DocumentTypeListItem extends DocumentListItem {
    /**
     * Android finds this CREATOR by name to rebuild items from a Parcel.
     */
    public static final Parcelable.Creator<DocumentTypeListItem> CREATOR = new Parcelable.Creator<DocumentTypeListItem>() {
        public final DocumentTypeListItem createFromParcel(Parcel parcel) {
            return new DocumentTypeListItem(parcel);
        }

        public final DocumentTypeListItem[] newArray(int i) {
            return new DocumentTypeListItem[i];
        }
    };
    /**
     * The leading dot makes each captured file a hidden dot-file; the current time in milliseconds
     * and FILE_EXT follow it, giving names of the form prefix + 1700000000000 + ".jpg".
     */
    private static final String BASE_FILE_NAME = ".AmazonCollectOnboarding_";
    private static final String DOCUMENT_TYPE_IMAGE = "image/*";
    private static final String FILE_EXT = ".jpg";
    private static final String TAG = DocumentTypeListItem.class.getSimpleName();
    private DocumentCategory category;
    private DocumentType documentType;
    /**
     * Null until the capture icon is tapped; then it holds the path of the photo file the camera
     * was asked to write, which may not exist yet.
     */
    String fileName;
    /**
     * Changed only through setIsCategorySpecificToDocument or a parcel; the public constructor
     * leaves it false.
     */
    private boolean isCategorySpecificToDocument;
    private boolean isHidden;
    private int numberOfFilesUploaded;
    private int textStringId;

    protected DocumentTypeListItem(Parcel parcel) {
        this.category = (DocumentCategory) parcel.readSerializable();
        this.documentType = (DocumentType) parcel.readSerializable();
        this.numberOfFilesUploaded = parcel.readInt();
        this.textStringId = parcel.readInt();
        // Booleans travel as boxed values through readValue and writeValue, so the order here must
        // match writeToParcel one for one.
        this.isHidden = ((Boolean) parcel.readValue(Boolean.class.getClassLoader())).booleanValue();
        this.isCategorySpecificToDocument = ((Boolean) parcel.readValue(Boolean.class.getClassLoader())).booleanValue();
        this.fileName = parcel.readString();
    }

    public DocumentTypeListItem(DocumentCategory documentCategory, DocumentType documentType, int numberOfFilesUploaded, int textStringId, boolean isHidden) {
        this.category = documentCategory;
        this.documentType = documentType;
        this.numberOfFilesUploaded = numberOfFilesUploaded;
        this.textStringId = textStringId;
        this.isHidden = isHidden;
    }

    public int describeContents() {
        return 0;
    }

    public DocumentCategory getCategory() {
        return this.category;
    }

    public DocumentType getDocumentType() {
        return this.documentType;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getNumberOfFilesUploaded() {
        return this.numberOfFilesUploaded;
    }

    public int getTextStringId() {
        return this.textStringId;
    }

    /**
     * Inflates a fresh row on each call and wires both icons; the Context must be an Activity,
     * because the listeners cast it to start activities for a result.
     */
    public View getView(final Context context, ViewGroup viewGroup, final int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.listitem_document_type, viewGroup, false);
        // Request codes carry the list position so the result can be matched to this item
        ((ImageView) inflate.findViewById(R.id.document_capture_icon)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Builds the target file under DCIM in external storage and stores its path in
                // fileName before the camera starts.
                Uri fromFile = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + File.separator + BASE_FILE_NAME + String.valueOf(System.currentTimeMillis()) + FILE_EXT));
                fileName = fromFile.getPath();
                // "output" is the extra the image capture action reads to learn where to write the
                // full-size photo.
                intent.putExtra("output", fromFile);
                ((Activity) context).startActivityForResult(intent, DocumentListAdapter.CAPTURE_BUTTON_CONSTANT + position);
            }
        });
        ((ImageView) inflate.findViewById(R.id.document_upload_icon)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.PICK");
                // Limits the picker to content of any image subtype.
                intent.setType(DOCUMENT_TYPE_IMAGE);
                ((Activity) context).startActivityForResult(intent, DocumentListAdapter.BROWSE_BUTTON_CONSTANT + position);
            }
        });
        return inflate;
    }

    public boolean isCategorySpecificToDocument() {
        return this.isCategorySpecificToDocument;
    }

    public boolean isHidden() {
        return this.isHidden;
    }

    public void setIsCategorySpecificToDocument(boolean isCategorySpecificToDocument) {
        this.isCategorySpecificToDocument = isCategorySpecificToDocument;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(this.category);
        parcel.writeSerializable(this.documentType);
        parcel.writeInt(this.numberOfFilesUploaded);
        parcel.writeInt(this.textStringId);
        parcel.writeValue(Boolean.valueOf(this.isHidden));
        parcel.writeValue(Boolean.valueOf(this.isCategorySpecificToDocument));
        parcel.writeString(this.fileName);
    }
}
