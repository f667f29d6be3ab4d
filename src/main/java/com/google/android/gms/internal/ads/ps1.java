package com.google.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's boolean read on the default preferences file, and its intent carrying one bundle extra.
 */
public final class ps1 {

    public static boolean i(Context context, int mode, String key, boolean defaultValue) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", mode).getBoolean(key, defaultValue);
    }

    public static Intent intentWithBundle(String key, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtra(key, bundle);
        return intent;
    }
}
