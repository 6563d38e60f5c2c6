/*
 * Serializable Lombok data holder tying a question id to an item id, with item data strings by
 * key.
 */
package com.amazon.trans.storeapp.service.pvr.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import lombok.Data;

/**
 * Item Question Info entity class.
 */
@Data
public class ItemQuestionInfo implements Serializable {
  private String questionId;
  private String itemId;
  /**
   * Each key maps to a list of image URLs.
   */
  private HashMap<String, ArrayList<String>> imageUrls;
  private HashMap<String, String> itemDataMap;
}
