// Stand-in for Google datatransport's synchronization guard (not served by Maven Central): a section
// run under the event store's lock.
package guard;

public interface ExecutionGuard {

    interface GuardedSection {
        Object execute();
    }
}
