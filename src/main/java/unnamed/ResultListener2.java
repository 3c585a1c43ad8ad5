package unnamed;

/**
 * Receiver of results.
 */
public interface ResultListener2 {

    /**
     * Receiving results.
     *
     * @param feedback
     *            The result
     */
    void onResult(FrameFeedback feedback);

}
