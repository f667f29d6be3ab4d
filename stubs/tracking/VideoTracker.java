// Stand-in for Google datatransport's SQLite event store (not served by Maven Central): its cursor
// function and the count of dropped events per source and reason.
package tracking;

import java.util.HashMap;
import java.util.Map;

import metrics.DroppedEvent;

public class VideoTracker {
    public final Map<String, Long> dropped = new HashMap<>();

    public interface CursorFunction {
        Object apply(Object cursor);
    }

    public void recordDropped(long count, DroppedEvent.Reason reason, String logSource) {
        dropped.merge(logSource + "/" + reason, count, Long::sum);
    }
}
