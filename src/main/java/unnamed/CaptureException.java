/*
 * Checked exception pairing a message with the capture engine's integer error code, which getCode
 * returns.
 */
package unnamed;

/** A capture failure, with the engine's error code. */
public class CaptureException extends Exception {

    private final int code;

    public CaptureException(final int code, final String message) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
