/*
 * Holds session defaults: front camera, light off, overlay off, a 120 second timeout, and logging,
 * recording and active mode all off. Getters return the stored values, and several methods reset
 * one field each.
 */
package unnamed;

public abstract class CaptureSettings implements MutableCaptureSettings {
	private CameraFacing cameraFacing = CameraFacing.FRONT;
	private Flag lightMode = Flag.OFF;
	private Toggle overlay = Toggle.OFF;
	/**
	 * Kept in seconds. The session sends this times 1000 to the engine only when it is above zero,
	 * so 120 becomes 120000. resetTimeout restores 120.
	 */
	private long timeoutSeconds = 120;
	/**
	 * DISABLE makes the session's engine log callback drop every message, even when logging is
	 * enabled.
	 */
	private LogLevel logLevel = LogLevel.DISABLE;

	private boolean loggingEnabled = false;
	/**
	 * Returned by getTag. A null value makes the session put its log folder under external
	 * storage.
	 */
	private String logFolder = null;
	private boolean recordingEnabled = false;
	/**
	 * Base folder for the recordings created in startCapture.
	 */
	private String outputFolder = null;
	private long durationJ = -1;
	private boolean active = false;
	private String pathL = null;

	protected CaptureSettings() {
		this.cameraFacing = CameraFacing.FRONT;
		this.lightMode = Flag.OFF;
		this.overlay = Toggle.OFF;
		this.timeoutSeconds = 120;
		this.logLevel = LogLevel.DISABLE;
		this.loggingEnabled = false;
		this.recordingEnabled = false;
		this.logFolder = null;
		this.outputFolder = null;
		this.active = false;
		this.pathL = null;
	}
	
	@Override
	public final CameraFacing getCameraFacing() {
		return cameraFacing;
	}

	@Override
	public final void setCameraFacing(CameraFacing cameraFacing) {
		this.cameraFacing = cameraFacing;
	}

	@Override
	public final Flag getLightMode() {
		return lightMode;
	}

	@Override
	public final void setLightMode(Flag lightMode) {
		this.lightMode = lightMode;
	}

	@Override
	public final Toggle getOverlay() {
		return overlay;
	}

	@Override
	public final void setOverlay(final Toggle overlay) {
		this.overlay = overlay;
	}

	@Override
	public final void resetTimeout() {
		this.timeoutSeconds = 120;
	}

	@Override
	public final void setLevel(final LogLevel level) {
		logLevel = level;
	}

	@Override
	public final LogLevel getLevel() {
		return logLevel;
	}

	@Override
	public final boolean isEnabled() {
		return loggingEnabled;
	}

	@Override
	public final void clear() {
		loggingEnabled = false;
	}

	@Override
	public final void flush() {
		logFolder = null;
	}

	@Override
	public final String getTag() {
		return logFolder;
	}

	@Override
	public final void clearOutputFolder() {
		outputFolder = null;
	}

	@Override
	public final String getOutputFolder() {
		return outputFolder;
	}

	@Override
	public final boolean isRecordingEnabled() {
		return recordingEnabled;
	}

	@Override
	public final void disable() {
		recordingEnabled = false;
	}

	@Override
	public final boolean isActive() {
		return active;
	}

	@Override
	public final long getTimeout() {
		return timeoutSeconds;
	}
}
