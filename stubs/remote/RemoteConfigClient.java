// Stand-in for Firebase Remote Config's client internals (not served by Maven Central): the
// activated configs cache, the A/B experiment updater and the experiments' JSON to maps.
package remote;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import abt.ExperimentUpdater;
import configstore.ConfigCache;

public class RemoteConfigClient {
    public final ConfigCache activatedConfigs = new ConfigCache();
    public ExperimentUpdater experimentUpdater;

    public static List<Map<String, String>> toExperimentInfoList(JSONArray experiments) throws JSONException {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < experiments.length(); i++) {
            Map<String, String> info = new HashMap<>();
            for (Iterator<String> keys = experiments.getJSONObject(i).keys(); keys.hasNext(); ) {
                String key = keys.next();
                info.put(key, experiments.getJSONObject(i).getString(key));
            }
            list.add(info);
        }
        return list;
    }
}
