/*
 * Parses one JSON entry, a "Page" name plus an optional "Tabs" array of names, into string
 * resource ids via ResUtils.getResId("string", name), and getPageTitle resolves pageId back to
 * text. The constructor calls translate immediately and ignores its result, so a failed parse
 * still yields an object holding whatever fields were set before the exception.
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
 * pages configured in json, with their tabs
 */
public class PageTab implements AppConfigInterface
{
  private final String TAG = this.getClass().getSimpleName();
  private int pageId;
  private String pageTag;
  private int[] tabList;

  public PageTab(JSONObject pJson) {
    translate(pJson);
  }

  public int getPageId() {
    return pageId;
  }

  public String getPageTag() {
    return pageTag;
  }

  public String getPageTitle() {
    return ResUtils.getString(pageId);
  }

  public int[] getTabList() {
    return tabList;
  }

  /**
   * True for any non-null array, even an empty one set through setTabList.
   */
  public boolean hasTabs() {
    return tabList != null;
  }

  public void setPageId(int pPageId) {
    pageId = pPageId;
  }

  public void setPageTag(String pPageTag) {
    pageTag = pPageTag;
  }

  public void setTabList(int[] pTabList) {
    tabList = pTabList;
  }

  @Override public String toString() {
    String dbgStr = "Page=" + pageTag + ", tabs=" + Arrays.toString(tabList);    ;
    return dbgStr;
  }

  /**
   * Package-private, unlike the public translate in HomeSectionItem; it returns true only when
   * every lookup completes without throwing.
   */
  boolean translate(JSONObject pJson) {
    boolean isSuccess = false;
    try {
      pageTag = JsonUtils.getString(pJson, "Page");
      pageId = ResUtils.getResId("string", pageTag);

      JSONArray tabKeys = JsonUtils.getJsonArray(pJson, "Tabs");
      Log.d(TAG, String.valueOf(tabKeys));
      // A missing "Tabs" key and an empty array both store null.
      if (tabKeys == null || tabKeys.length() == 0) {
        tabList = null;
      } else {
        tabList = new int[tabKeys.length()];
        for (int i = 0; i < tabKeys.length(); i++) {
          tabList[i] = ResUtils.getResId("string", tabKeys.getString(i));
        }
      }
      toString();

      isSuccess = true;
    } catch (Exception e) {
      LogUtils.d(TAG, "Exception at translate", e);
    }
    return isSuccess;
  }
}
