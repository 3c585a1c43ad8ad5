/*
 * Two-valued capture outcome; StepProgressBar uses it to colour its finished ring.
 */
package unnamed;

public enum CaptureResult {
    SUCCESS, FAILURE;
}
