/*
 * Settings that the session reads, applies to the engine and writes back in start, plus the
 * timeout values.
 */
package unnamed;

public interface MutableCaptureSettings extends CaptureSettingsBase {
	void setCameraFacing(CameraFacing cameraFacing);

	void setOverlay(Toggle overlay);

	void setLightMode(Flag lightModeValue);

	CameraFacing getCameraFacing();

	Flag getLightMode();

	Toggle getOverlay();

	void resetTimeout();

	long getTimeout();
}
