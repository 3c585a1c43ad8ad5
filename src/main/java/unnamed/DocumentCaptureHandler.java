/*
 * Adds a single callback setter to the CaptureController contract.
 */
package unnamed;

/**
 * Extends CaptureController, so implementors must also satisfy that interface's methods.
 */
public interface DocumentCaptureHandler extends CaptureController {
    void setCaptureCallback(CaptureCallback callback);
}
