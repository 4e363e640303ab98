package com.draletro.flashlight.flashalert;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the language chosen on the language screen and applies it to a screen's resources.
 */
public class SystemUtil {
    private static final String PREF_FILE = "LANGUAGE";
    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";

    /**
     * Called before a screen inflates its layout, so its strings come in the saved language.
     */
    public static void setLocale(Context context) {
        Locale locale = new Locale(getPreLanguage(context));
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void setPreLanguage(Context context, String language) {
        context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * The saved language code, or the device's language when none was saved.
     */
    public static String getPreLanguage(Context context) {
        String deviceLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
                .getString(KEY_LANGUAGE, deviceLanguage);
    }
}
