package unnamed;

/**
 * isRecordingEnabled gates recording, and isActive gates the extra active-mode events in capture
 * sessions.
 */
public interface CaptureSettingsBase extends Logger {
	void clearOutputFolder();

	String getOutputFolder();

	boolean isRecordingEnabled();

	void disable();

	boolean isActive();
}
