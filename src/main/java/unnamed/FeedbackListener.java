package unnamed;

/**
 * Receiver of results.
 */
public interface FeedbackListener {

    /**
     * Receiving results.
     *
     * @param feedback
     *            The result
     */
    void onResult(FrameFeedback feedback);

}
