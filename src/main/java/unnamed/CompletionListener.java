package unnamed;

/** Listener for the end of a batch of document coordinates. */
public interface CompletionListener {

}
