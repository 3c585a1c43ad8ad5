package unnamed;

import java.io.Serializable;

/**
 * The app type name and the G and H values form the session folder and file name prefix.
 */
public interface SdkConfig extends Serializable {
	AppType getAppType();
	void setAppType(AppType app);
	void setLogLevel(EngineLogLevel renamed);
	void setPreset(Preset renamed);
	void setSubPreset(SubPreset renamed);

	Preset getPreset();
	SubPreset getSubPreset();
	EngineLogLevel getLogLevel();

}
