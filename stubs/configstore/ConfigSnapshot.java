// Stand-in for Firebase Remote Config's config container (not served by Maven Central): the A/B
// experiments an activated config carries.
package configstore;

import org.json.JSONArray;

public class ConfigSnapshot {
    public JSONArray abtExperiments = new JSONArray();
}
