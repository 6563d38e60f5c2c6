/*
 * Carries the data for one upload: a cookie string, a JSON object of form fields and the raw bytes
 * to send. All three sit in package-visible fields with plain accessors and no checks.
 */
package com.amazon.trans.storeapp.service.alexandria.model;

import org.json.JSONObject;

public class AlexandriaUploadRequest {
    String cookie;
    JSONObject formFields;
    byte[] payload;

    public String getCookie() {
        return this.cookie;
    }

    public JSONObject getFormFields() {
        return this.formFields;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setFormFields(JSONObject formFields) {
        this.formFields = formFields;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
