package unnamed;

/**
 * Defaults: front camera, light and overlay off, 120 s timeout, logging disabled, all flags false
 * and all paths null. No setters for the flags or paths appear in this class.
 */
public abstract class CaptureSettings implements MutableCaptureSettings {
	private CameraFacing cameraFacing = CameraFacing.FRONT;
	private Flag lightMode = Flag.OFF;
	private Toggle mode = Toggle.OFF;
	/**
	 * In seconds. The session multiplies by 1000 before sending and skips sending when this is
	 * zero or less.
	 */
	private long timeoutSeconds = 120;
	private LogLevel quality = LogLevel.DISABLE;

	private boolean flagF = false;
	/**
	 * When null, session logs go under external storage.
	 */
	private String pathG = null;
	private boolean flagH = false;
	private String pathI = null;
	private long durationJ = -1;
	private boolean flagK = false;
	private String pathL = null;

	protected CaptureSettings() {
		this.cameraFacing = CameraFacing.FRONT;
		this.lightMode = Flag.OFF;
		this.mode = Toggle.OFF;
		this.timeoutSeconds = 120;
		this.quality = LogLevel.DISABLE;
		this.flagF = false;
		this.flagH = false;
		this.pathG = null;
		this.pathI = null;
		this.flagK = false;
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
		return mode;
	}

	@Override
	public final void setOverlay(final Toggle toggleMode) {
		this.mode = toggleMode;
	}

	@Override
	public final void resetTimeout() {
		this.timeoutSeconds = 120;
	}

	@Override
	public final void setLevel(final LogLevel level) {
		quality = level;
	}

	@Override
	public final LogLevel getLevel() {
		return quality;
	}

	@Override
	public final boolean isEnabled() {
		return flagF;
	}

	@Override
	public final void clear() {
		flagF = false;
	}

	@Override
	public final void flush() {
		pathG = null;
	}

	@Override
	public final String getTag() {
		return pathG;
	}

	@Override
	public final void clearOutputFolder() {
		pathI = null;
	}

	@Override
	public final String getOutputFolder() {
		return pathI;
	}

	@Override
	public final boolean isRecordingEnabled() {
		return flagH;
	}

	@Override
	public final void disable() {
		flagH = false;
	}

	@Override
	public final boolean isActive() {
		return flagK;
	}

	@Override
	public final long getTimeout() {
		return timeoutSeconds;
	}
}
