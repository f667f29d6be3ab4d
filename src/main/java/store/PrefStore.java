package store;

import android.content.Context;

/**
 * Boolean writes on the default preferences file, the counterpart of the reads in AppPrefs.
 */
public final class PrefStore {

    public static void putBoolean(Context context, int mode, String key, boolean value) {
        context.getSharedPreferences(context.getPackageName() + "_preferences", mode).edit().putBoolean(key, value).apply();
    }
}
