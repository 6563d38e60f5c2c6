/*
 * Parses one JSON entry, a "Bucket" name plus an optional "SubItems" array of names, into string
 * resource ids looked up with ResUtils.getResId("string", name). The constructor runs translate at
 * once, and getTitle turns bucketId back into text through ResUtils. Parse errors are logged and
 * swallowed, so fields set before the failing step keep their values.
 */
package com.amazon.trans.storeapp.appconfig;

import android.util.Log;

import com.amazon.trans.storeapp.util.JsonUtils;
import com.amazon.trans.storeapp.util.LogUtils;
import com.amazon.trans.storeapp.util.ResUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * home section buckets configured in json, with their sub items
 */
public class HomeSectionItem implements AppConfigInterface
{
  private final String TAG = this.getClass().getSimpleName();
  private int bucketId;
  private String bucketTag;
  private int[] subItemList;

  public HomeSectionItem(JSONObject pJson) {
    translate(pJson);
  }

  public int getBucketId() {
    return bucketId;
  }

  public String getBucketTag() {
    return bucketTag;
  }

  public int[] getSubItemList() {
    return subItemList;
  }

  public String getTitle() {
    return ResUtils.getString(bucketId);
  }

  /**
   * True for any non-null array, including an empty one given to setSubItemList; translate itself
   * never stores an empty array.
   */
  public boolean hasSubsectionItems() {
    return subItemList != null;
  }

  public void setBucketId(int pBucketId) {
    bucketId = pBucketId;
  }

  public void setBucketTag(String pBucketTag) {
    bucketTag = pBucketTag;
  }

  public void setSubItemList(int[] pSubItemList) {
    subItemList = pSubItemList;
  }

  @Override
  public String toString() {
    return "Bucket=" + bucketTag + ", items=" + Arrays.toString(subItemList);
  }

  public boolean translate(JSONObject pJson) {
    boolean isSuccess = false;
    try {
      bucketTag = JsonUtils.getString(pJson, "Bucket");
      bucketId = ResUtils.getResId("string", bucketTag);

      JSONArray subItemKeys = JsonUtils.getJsonArray(pJson, "SubItems");
      Log.d(TAG, String.valueOf(subItemKeys));
      // A missing array and "SubItems": [] both end up as null, so hasSubsectionItems reports
      // false.
      if (subItemKeys == null || subItemKeys.length() == 0) {
        subItemList = null;
      } else {
        subItemList = new int[subItemKeys.length()];
        for (int i = 0; i < subItemKeys.length(); i++) {
          // Ids keep JSON order: ["a","b"] gives a two-element array with the id for "a" at index
          // 0.
          subItemList[i] = ResUtils.getResId("string", subItemKeys.getString(i));
        }
      }
      isSuccess = true;
    } catch (Exception e) {
      LogUtils.d(TAG, "Exception at translate", e);
    }
    return isSuccess;
  }
}
