package androidx.appcompat.widget;

import android.content.Context;

/**
 * The app's string reads and writes on the default preferences file (placed in this package by
 * the build that shrank the app).
 */
public final class k1_2 {

    public static void h(Context context, int mode, String key, String value) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", mode).edit().putString(key, value).apply();
    }

    public static String d(Context context, int mode, String key, String defaultValue) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", mode).getString(key, defaultValue);
    }
}
