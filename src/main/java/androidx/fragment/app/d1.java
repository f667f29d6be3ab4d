package androidx.fragment.app;

import java.util.HashMap;

/**
 * The app's one-entry map for work input (placed in this package by the build that shrank the app;
 * it is not part of the fragment library).
 */
public final class d1 {

    public static HashMap d(String key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }
}
