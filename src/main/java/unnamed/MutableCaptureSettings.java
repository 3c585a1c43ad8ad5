package unnamed;

/**
 * start reads these values, sends them to the engine and writes them back.
 */
public interface MutableCaptureSettings extends CaptureSettingsBase {
	void setCameraFacing(CameraFacing cameraFacing);

	void setModeC(Toggle modeValue);

	void setLightMode(Flag lightModeValue);

	CameraFacing getCameraFacing();

	Flag getLightMode();

	Toggle getModeC();

	void resetTimeout();

	long getTimeout();
}
