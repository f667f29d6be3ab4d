package app.work;

import androidx.work.Data;

import java.util.Map;

/**
 * Work data from a map: puts key and value into it and builds the data, checking its size.
 */
public final class WorkDataBuilder {

    public static Data build(Map<String, Object> map, String key, Object value, Map<String, Object> sameMap) {
        map.put(key, value);
        Data data = new Data(map);
        Data.toByteArrayInternal(data);
        return data;
    }
}
