// Stand-in for Firebase A/B Testing (not served by Maven Central): the experiment list Remote Config
// replaces after an activation.
package abt;

import java.util.ArrayList;
import java.util.List;

public class ExperimentUpdater {
    public final List<Object> experiments = new ArrayList<>();

    public void replaceAll(List<?> experiments) throws ExperimentException {
        this.experiments.clear();
        this.experiments.addAll(experiments);
    }
}
