package androidx.fragment.app;

import java.util.HashMap;

/**
 * The app's one-entry map for work input (not part of the fragment library).
 */
public final class HashMaps {

    public static HashMap of(String key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }
}
