// Stand-in for Google datatransport's event store (not served by Maven Central): its clean-up step.
package tracking;

public interface EventRepository {

    /**
     * Drops the events past their age; the number dropped.
     */
    Object cleanUp();
}
