/*
 * Reads typed values out of org.json objects and Gson trees, and loads JSON from app assets. Each
 * plain getter returns a fallback when the container is null, when the key is absent or holds JSON
 * null, or when the value can't be converted; only that last case is logged as a warning. The
 * NotNull variants call the plain getter and throw IllegalArgumentException when its fallback
 * comes back. The Gson methods walk an item-details array of a response.
 */
package com.amazon.trans.storeapp.util;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.trans.storeapp.StoreApp;
import com.amazon.trans.storeapp.dao.entities.CReturnItemDetails;
import com.amazon.trans.storeapp.easy.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains various utilities that deals with JSONObject and JSONArray
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";
    private static final String ASIN = "ASIN";

    /**
     * Null is the missing marker here, so a stored false stays distinguishable from absence.
     */
    public static Boolean getBoolean(JSONObject results, String key) {
        Boolean result = null;

        if (results != null) {
            // org.json's isNull is true both for a missing key and for an explicit JSON null, so
            // both cases fall through to the default.
            if (!results.isNull(key)) {
                try {
                    result = results.getBoolean(key);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return result;
    }

    public static Boolean getBooleanNotNull(JSONObject results, String key) {
        Boolean result = getBoolean(results, key);
        if (result == null) {
            throw new IllegalArgumentException(
                    String.format("No result found for [%s] in Json result: %s", key, results.toString()));
        }
        return result;
    }

    public static List<CReturnItemDetails> getCreturnItemDetails(JsonObject jsonObject) {
        List<CReturnItemDetails> cReturnItemDetailsList;

        // A null object yields null, while an object without ItemDetails yields an empty list, so
        // callers must handle both results.
        if (jsonObject == null) {
            return null;
        } else {
            cReturnItemDetailsList = new ArrayList<>();
        }

        JsonElement itemDetailsElement = jsonObject.get("ItemDetails");

        if (itemDetailsElement != null) {
            // Each array element must be an object with ASIN, ItemTitle and ReturnReason. If a
            // member is missing, get returns null and the chained getAsString throws
            // NullPointerException, which aborts the whole list.
            for (JsonElement item : itemDetailsElement.getAsJsonArray()) {
                JsonObject itemDetail = item.getAsJsonObject();

                String asin = itemDetail.get(ASIN).getAsString();
                // Only the title passes through unescapeHtml4; asin and return reason are stored as read.
                String itemTitle = StringEscapeUtils.unescapeHtml4(itemDetail.get("ItemTitle").getAsString());
                String returnReason = itemDetail.get("ReturnReason").getAsString();

                // The constructor takes title, reason and asin in that order, which differs from
                // the order in which the fields are read.
                cReturnItemDetailsList.add(new CReturnItemDetails(itemTitle, returnReason, asin));
            }
        }

        return cReturnItemDetailsList;
    }

    public static double getDouble(JSONObject results, String key) {
        // Double.MIN_VALUE is the smallest positive double, not the most negative one, and it
        // serves as the missing marker.
        double result = Double.MIN_VALUE;

        if (results != null) {
            if (!results.isNull(key)) {
                try {
                    result = results.getDouble(key);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return result;
    }

    public static double getDoubleNotNull(JSONObject results, String key) {
        double result = getDouble(results, key);
        // A stored value exactly equal to the marker is also reported as missing. Values such as
        // 0.0 or negative numbers pass.
        if (Double.MIN_VALUE == result) {
            throw new IllegalArgumentException(
                    String.format("No result found for [%s] in Json result: %s", key, results.toString()));
        }
        return result;
    }

    public static int getInt(JSONObject results, String key) {
        int result = Integer.MIN_VALUE;

        if (results != null) {
            if (!results.isNull(key)) {
                try {
                    result = results.getInt(key);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return result;
    }

    public static int getIntNotNull(JSONObject results, String key) {
        int result = getInt(results, key);
        // Integer.MIN_VALUE marks absence, so a stored -2147483648 is rejected here just like a
        // missing key.
        if (Integer.MIN_VALUE == result) {
            throw new IllegalArgumentException(
                    String.format("No result found for [%s] in Json result: %s", key, results.toString()));
        }
        return result;
    }

    /**
     * This is the boxed counterpart of getInt. Null marks absence, so every int value, including
     * Integer.MIN_VALUE, can be returned.
     */
    public static Integer getInteger(JSONObject results, String key) {
        Integer result = null;

        if (results != null) {
            if (!results.isNull(key)) {
                try {
                    result = results.getInt(key);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return result;
    }

    public static Integer getIntegerNotNull(JSONObject results, String key) {
        Integer result = getInteger(results, key);
        if (result == null) {
            throw new IllegalArgumentException(
                    String.format("No result found for [%s] in Json result: %s", key, results.toString()));
        }
        return result;
    }

    public static JSONArray getJsonArray(JSONObject results, String key) {
        // The default is a fresh empty array, so callers can iterate the result without a null
        // check. When the key is missing, that array is not stored back into results.
        JSONArray result = new JSONArray();

        if (results != null) {
            if (!results.isNull(key)) {
                try {
                    result = results.getJSONArray(key);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return result;
    }

    public static JSONArray getJsonArrayFromAsset(String assetName) throws IOException, JSONException {
        // Opens the named file from the app's assets through the application context and reads it
        // into a buffer sized by available(). The bytes are decoded as UTF-8 before parsing, and
        // IOException or JSONException propagates to the caller.
        InputStream is = StoreApp.getContext().getAssets().open(assetName);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        return new JSONArray(new String(buffer, "UTF-8"));
    }

    public static JSONObject getJsonObject(JSONObject results, String key) {
        // This follows the same empty-default rule as getJsonArray, returning an empty JSONObject
        // rather than null.
        JSONObject result = new JSONObject();

        if (results != null) {
            if (!results.isNull(key)) {
                try {
                    result = results.getJSONObject(key);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return result;
    }

    public static JSONObject getJsonObjectFromAsset(String assetName) throws IOException, JSONException {
        InputStream is = StoreApp.getContext().getAssets().open(assetName);
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        return new JSONObject(new String(buffer, "UTF-8"));
    }

    public static long getLong(JSONObject results, String key) {
        long result = Long.MIN_VALUE;

        if (results != null) {
            if (!results.isNull(key)) {
                try {
                    result = results.getLong(key);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return result;
    }

    public static long getLongNotNull(JSONObject results, String key) {
        long result = getLong(results, key);
        // Long.MIN_VALUE is the marker set by getLong, so a stored Long.MIN_VALUE is also rejected
        // as missing.
        if (Long.MIN_VALUE == result) {
            throw new IllegalArgumentException(
                    String.format("No result found for [%s] in Json result: %s", key, results.toString()));
        }
        return result;
    }

    public static int getNoOfItems(JsonObject jsonObject) {
        int noOfItems = 0;

        // The key comes from a string resource rather than a literal. jsonObject must be non-null,
        // since get is called on it directly.
        JsonElement itemDetailsElement =
                jsonObject.get(ResUtils.getString(R.string.package_attributes_item_details));

        if (itemDetailsElement != null) {
            // The method counts by walking the array. A present value that is not a JSON array
            // makes getAsJsonArray throw IllegalStateException.
            for (JsonElement item: itemDetailsElement.getAsJsonArray()) {
                noOfItems++;
            }
        }

        return noOfItems;
    }

    public static String getString(JSONObject results, String key) {
        // The empty string is the fallback, so a missing key and a stored empty string look the
        // same.
        String result = "";

        if (results != null) {
            if (!results.isNull(key)) {
                try {
                    result = results.getString(key);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }
        }

        return result;
    }

    public static String getStringNotNull(JSONObject results, String key) {
        String result = getString(results, key);
        // TextUtils.isEmpty treats both null and the empty string as empty, so a stored empty
        // string is rejected exactly like a missing key.
        if (TextUtils.isEmpty(result)) {
            throw new IllegalArgumentException(
                    String.format("No result found for [%s] in Json result: %s", key, results.toString()));
        }
        return result;
    }
}
