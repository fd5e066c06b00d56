/*
 * Stores and reads boolean flags in the private "config" preferences file.
 */
package com.tortetec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved flags, in one SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String NAME = "config";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return get(context).getBoolean(key, false);
    }

    /**
     * apply writes to disk in the background, but reads in this process see the new value at once.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }
}
