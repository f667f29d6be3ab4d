/*
 * Reads and writes single strings in the file named after the package plus "_preferences", the
 * same name DefaultPreferences.fileName builds; mode goes straight to getSharedPreferences.
 */
package androidx.appcompat.widget;

import android.content.Context;

/**
 * The app's string reads and writes on the default preferences file.
 */
public final class DefaultPrefStrings {

    public static void putString(Context context, int mode, String key, String value) {
        // apply writes to disk in the background, but a getString right after already sees the new
        // value.
        context.getSharedPreferences(context.getPackageName() + "_preferences", mode).edit().putString(key, value).apply();
    }

    public static String getString(Context context, int mode, String key, String defaultValue) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", mode).getString(key, defaultValue);
    }
}
