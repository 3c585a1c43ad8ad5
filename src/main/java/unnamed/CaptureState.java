/*
 * Integer constants for capture session states; the private constructor prevents instances.
 */
package unnamed;

/** States of a capture session. */
public final class CaptureState {
    public static final int IDLE = 0;
    public static final int PREVIEWING = 1;
    public static final int CAPTURING = 2;

    private CaptureState() {
    }
}
