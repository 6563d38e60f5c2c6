/*
 * Carries the data for one multipart upload: the file, its document type and content type, the
 * form fields, and the raw cookie strings, which are joined into a single Cookie header value.
 */
package com.amazon.trans.storeapp.service;

import com.amazon.trans.storeapp.service.alexandria.model.DocumentType;

import java.io.File;

import org.json.JSONObject;

public class AlexandriaUploadRequest {
    private File payload;
    private String[] cookies;
    private DocumentType documentType;
    private String payloadContentType;
    private JSONObject formFields;

    /**
     * Keeps only the part of each cookie before its first semicolon and joins these with "; ",
     * e.g. ["a=1; Path=/", "b=2"] gives "a=1; b=2"; an empty array gives "".
     */
    public String getCookiesString() {
        StringBuilder stringBuilder = new StringBuilder();
        String delimiter = "";
        String cookieValue ;
        for (int i=0; i<cookies.length; i++) {
            stringBuilder.append(delimiter);
            // The delimiter is set after the first append, so no separator comes before the first
            // cookie.
            delimiter="; ";
            cookieValue = cookies[i].split(";")[0];
            stringBuilder.append(cookieValue);
        }
        return stringBuilder.toString();
    }

    public DocumentType getDocumentType() {
        return documentType;
    }

    public JSONObject getFormFields() {
        return formFields;
    }

    public File getPayload() {
        return payload;
    }

    public String getPayloadContentType() {
        return payloadContentType;
    }

    public void setCookies(String[] cookies) {
        this.cookies = cookies;
    }

    public void setDocumentType(DocumentType documentType) {
        this.documentType = documentType;
    }

    public void setFormFields(JSONObject formFields) {
        this.formFields = formFields;
    }

    public void setPayload(File payload) {
        this.payload = payload;
    }

    public void setPayloadContentType(String payloadContentType) {
        this.payloadContentType = payloadContentType;
    }



}
