/*
 * Serializable holder grouping an ordered list of Question objects under one id and title.
 */
package com.amazon.trans.storeapp.service.pvr.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class QuestionList implements Serializable {
    private String id;
    private String title;
    private ArrayList<Question> questions;
}
