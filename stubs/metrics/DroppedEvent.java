// Stand-in for Google datatransport's dropped-event record (not served by Maven Central): why events
// were dropped.
package metrics;

public final class DroppedEvent {

    public enum Reason {
        MESSAGE_TOO_OLD
    }
}
