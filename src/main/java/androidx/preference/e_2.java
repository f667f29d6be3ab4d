package androidx.preference;

import android.content.Context;

/**
 * The name of the app's default preferences file (placed in this package by the build that shrank
 * the app).
 */
public final class e_2 {

    public static String a(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
