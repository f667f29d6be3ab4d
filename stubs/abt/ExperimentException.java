// Stand-in for Firebase A/B Testing (not served by Maven Central): its checked exception.
package abt;

public class ExperimentException extends Exception {
    public ExperimentException(String message) {
        super(message);
    }
}
