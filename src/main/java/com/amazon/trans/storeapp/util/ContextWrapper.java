package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives contexts whose resources use a chosen locale.
 */
public class ContextWrapper {

    /**
     * A context like base whose configuration has the given locale.
     */
    public static Context a(Context base, Locale locale) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
