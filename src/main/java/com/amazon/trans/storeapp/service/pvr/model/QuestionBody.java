/*
 * Serializable holder for a question's title, description and ordered list of option strings.
 */
package com.amazon.trans.storeapp.service.pvr.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

@Data
public class QuestionBody implements Serializable {
    private String title;
    private String description;
    private ArrayList<String> options;
}
