package com.amazon.trans.storeapp.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Class represent agreements documents response
 *
 */

@Data
public class AgreementsDocumentsResponse implements Parcelable {

    /*
     * Default constructor
     */
    public AgreementsDocumentsResponse() {

    }

    /*
     * Constructor which reads from the Parcel argument
     */
    protected AgreementsDocumentsResponse(final Parcel in) {
        readFromParcel(in);
    }

    /*
     * List of Agreement document
     */
    List<AgreementsDocument> documents;

    /*
     * List of payment documents
     */
    List<AgreementsDocument> paymentDocs;


    /**
     * method describe contents
     */
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * method to write agreement documents list to Parcel reference
     */

    public void writeToParcel(final Parcel dest, final int flag) {
        // documents is written first, then paymentDocs.
        dest.writeTypedList(documents);
        dest.writeTypedList(paymentDocs);
    }

    /**
     * it's a pseudo constructor, it used when you want to implement
     * Factory for creating your class from a Parcel
     */
    public static final Parcelable.Creator<AgreementsDocumentsResponse> CREATOR = new Parcelable
            .Creator() {
        public final Object createFromParcel(final Parcel in) {
            return new AgreementsDocumentsResponse(in);
        }

        public final Object[] newArray(final int size) {
            return new AgreementsDocumentsResponse[size];
        }
    };

    /*
     * read the agreement document from parcel
     */
    private void readFromParcel(final Parcel in) {
        // Must read exactly what writeToParcel wrote, in the same order.
        this.documents = new ArrayList<AgreementsDocument>();
        // Each entry is rebuilt through AgreementsDocument.CREATOR.
        in.readTypedList(this.documents, AgreementsDocument.CREATOR);
        this.paymentDocs = in.createTypedArrayList(AgreementsDocument.CREATOR);
    }


    /*
     * Model class to hold agreements
     */
    @Data
    public static class AgreementsDocument implements Parcelable {

        private AgreementsDocumentId documentId;

        private Boolean accepted;

        private String contentToken;

        private String content;

        /**
         * method describe contents
         */
        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
            return 0;
        }

        /**
         * method to write agreement document to Parcel reference
         */

        public void writeToParcel(final Parcel dest, final int flag) {
            // Write order is token, content, accepted, documentId. The Parcel constructor reads in
            // the same order.
            dest.writeString(this.getContentToken());
            dest.writeString(this.getContent());
            // accepted travels as the string "true" or "false", or null when not set.
            dest.writeString(this.getAccepted() == null ? null : this.getAccepted().toString());
            dest.writeSerializable(this.getDocumentId());
        }

        /**
         * it's a pseudo constructor, it used when you want to implement
         * Factory for creating your class from a Parcel
         */
        public static final Parcelable.Creator<AgreementsDocument> CREATOR = new Parcelable
                .Creator() {
            public final Object createFromParcel(final Parcel in) {
                return new AgreementsDocument(in);
            }

            public final Object[] newArray(final int size) {
                return new AgreementsDocument[size];
            }
        };

        /*
         * Default constructor
         */
        public AgreementsDocument() {
        }

        /*
         * Constructor which reads from the Parcel argument
         */
        protected AgreementsDocument(final Parcel in) {
            this.contentToken = in.readString();
            this.content = in.readString();
            // Boolean(String) gives true only for "true", ignoring case; anything else reads back
            // as false.
            final String acceptedValue = in.readString();
            this.accepted = acceptedValue == null ? null : new Boolean(acceptedValue);
            // The enum travels as a Serializable and is cast back here.
            this.documentId = (AgreementsDocumentId) in.readSerializable();
        }
    }
}
