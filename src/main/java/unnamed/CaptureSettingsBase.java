package unnamed;

/**
 * isEnabled2 gates recording, and isActive gates the extra active-mode events in capture sessions.
 */
public interface CaptureSettingsBase extends Logger {
	void clearOutputFolder();

	String getOutputFolder();

	boolean isEnabled2();

	void disable();

	boolean isActive();
}
