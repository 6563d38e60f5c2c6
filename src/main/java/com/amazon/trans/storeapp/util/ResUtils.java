/*
 * Reads app resources through static helpers, either by id or by resource name. init stores the
 * context and its Resources and must run before any lookup. Each name-based overload turns the
 * name into an id with getResId for its resource type, then calls the same Resources getter as the
 * id overload. A separate fixed map turns currency codes into display symbols.
 */
package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ResUtils {

    public static final String TYPE_ARRAY = "array";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_DIMEN = "dimen";
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_RAW = "raw";
    public static final String TYPE_STRING = "string";

    /**
     * Null until init runs.
     */
    private static Context context;
    private static Resources res;

    public static int getColor(int id) {
        return res.getColor(id);
    }

    public static int getColor(String name) {
        return res.getColor(getResId(TYPE_COLOR, name));
    }

    public static float getDimen(int id) {
        return res.getDimension(id);
    }

    public static float getDimen(String name) {
        return res.getDimension(getResId(TYPE_DIMEN, name));
    }

    public static Drawable getDrawable(int id) {
        return res.getDrawable(id);
    }

    public static Drawable getDrawable(String name) {
        return res.getDrawable(getResId(TYPE_DRAWABLE, name));
    }

    public static int[] getIntArray(int id) {
        return res.getIntArray(id);
    }

    /**
     * Integer and string arrays both use the array resource type.
     */
    public static int[] getIntArray(String name) {
        return res.getIntArray(getResId(TYPE_ARRAY, name));
    }

    public static InputStream getRawResource(int id) {
        return res.openRawResource(id);
    }

    public static InputStream getRawResource(String name) {
        return res.openRawResource(getResId(TYPE_RAW, name));
    }

    /**
     * Looks the name up in the app's own package. An unknown name gives 0, and the Resources
     * getters throw Resources.NotFoundException for id 0.
     */
    public static int getResId(String type, String name) {
        return res.getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(int id) {
        return res.getString(id);
    }

    public static String getString(String name) {
        return res.getString(getResId(TYPE_STRING, name));
    }

    public static String[] getStringArray(int id) {
        return res.getStringArray(id);
    }

    public static String[] getStringArray(String name) {
        return res.getStringArray(getResId(TYPE_ARRAY, name));
    }

    /**
     * Returns null for any code not in the map.
     */
    public static String getSymbolForCurrency(String currency) { return currencyToSymbol.get(currency); }

    public static void init(Context context) {
        ResUtils.context = context;
        res = context.getResources();
    }

    private static Map<String, String> currencyToSymbol;

    static {
        // Currency code to display symbol
        currencyToSymbol = new HashMap<>();
        currencyToSymbol.put("INR", "\u20B9");
        // USD and MXN map to the same symbol. Keys are case-sensitive, so usd finds nothing.
        currencyToSymbol.put("USD","$");
        currencyToSymbol.put("MXN","$");
        currencyToSymbol.put("EUR","\u20AC");
        currencyToSymbol.put("JPY","\u00A5");
        currencyToSymbol.put("SAR","\uFDFC");
        currencyToSymbol.put("EGP","\u062C.\u0645");
    }
}
