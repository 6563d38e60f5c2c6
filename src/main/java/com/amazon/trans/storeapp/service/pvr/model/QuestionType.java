/*
 * Enumerates two question kinds, TEXT and MULTI, with no fields or behavior.
 */
package com.amazon.trans.storeapp.service.pvr.model;

public enum QuestionType {
    TEXT,
    MULTI
}
