/*
 * Serializable data holder pairing a question id with its metadata and body.
 */
package com.amazon.trans.storeapp.service.pvr.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Question implements Serializable {
    private String id;
    private QuestionMetaData metaData;
    private QuestionBody body;
}
