/*
 * Copies the given context's configuration with the locale replaced and wraps the context built
 * from it, so resources looked up through the wrapper follow that locale.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * A context whose resources speak the given language, whatever the phone's language is.
 */
public class LocalizedContextWrapper extends ContextWrapper {

    public LocalizedContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        // Copied so the base context's own configuration stays unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new LocalizedContextWrapper(context.createConfigurationContext(configuration));
    }
}
