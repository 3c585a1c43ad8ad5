package unnamed;

/**
 * Receives the outcome of an {@link ActiveAuthTask} on the UI thread.
 */
public interface ActiveAuthCallback {

    /**
     * The chip was read; success is true only when its Active Authentication signature verifies
     * with the public key of its DG15.
     */
    void onResult(boolean success, String details);

    /**
     * The read stopped on an exception.
     */
    void onError(Exception e);
}
