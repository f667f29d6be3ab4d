package navigation;

/**
 * A screen part that can take the back key first.
 */
public interface BackPressHandler {
    /**
     * True when the press was used up.
     */
    boolean handleBackPress();
}
