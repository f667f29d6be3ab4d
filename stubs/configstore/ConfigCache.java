// Stand-in for Firebase Remote Config's config cache (not served by Maven Central): the cached task
// and the stored configs it clears.
package configstore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class ConfigCache {
    public Task<ConfigSnapshot> cachedTask;
    public final HashMap<String, String> storage = new HashMap<>();
}
