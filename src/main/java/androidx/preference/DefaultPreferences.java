package androidx.preference;

import android.content.Context;

/**
 * The name of the app's default preferences file.
 */
public final class DefaultPreferences {

    public static String fileName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
