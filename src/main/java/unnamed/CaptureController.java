/*
 * Lifecycle of a capture session: preview start and stop, capture start and stop, and final
 * release.
 */
package unnamed;

public interface CaptureController {
	public void start() throws CaptureException;
	public void stop() throws CaptureException;
	public void startCapture() throws CaptureException;
	public void stopCapture() throws CaptureException;
	public void release() throws CaptureException;
}
