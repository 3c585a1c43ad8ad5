package unnamed;

/**
 * General observer interface.
 */
public interface Resettable extends CaptureObserver {

    /** Resets the state. */
    void reset();
}
