package com.amazon.trans.storeapp.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives contexts whose resources use a chosen locale.
 */
public class ContextWrapper {

    /**
     * A context like base whose configuration has the given locale; the device's services stay base's (only
     * its layout inflater is the new context's, so that layouts read the locale's resources).
     */
    public static Context wrap(final Context base, Locale locale) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new android.content.ContextWrapper(base.createConfigurationContext(configuration)) {
            @Override
            public Object getSystemService(String name) {
                return Context.LAYOUT_INFLATER_SERVICE.equals(name) ? super.getSystemService(name)
                        : base.getSystemService(name);
            }
        };
    }
}
