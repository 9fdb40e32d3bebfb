/*
 * Stores strings in the private SharedPreferences file named preff, and an unset key reads as an
 * empty string. apply makes a write visible to reads at once but saves it to disk in the
 * background.
 */
package com.lorvator.utils;

import android.content.Context;

public class preff {
    public static String getString(String key, Context context) {
        return context.getSharedPreferences("preff", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setString(String key, String value, Context context) {
        context.getSharedPreferences("preff", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
