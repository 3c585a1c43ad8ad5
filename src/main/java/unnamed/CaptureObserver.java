/*
 * Two callbacks: one for a failed capture and one for a finished capture.
 */
package unnamed;

/** Told when a capture fails or finishes. */
public interface CaptureObserver {

    void onCaptureError(CaptureError error);

    void onCaptureFinished();
}
