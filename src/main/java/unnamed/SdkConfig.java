package unnamed;

import java.io.Serializable;

/**
 * The app type name, the preset and the sub-preset form the session folder and file name prefix.
 */
public interface SdkConfig extends Serializable {
	AppType getAppType();
	void setAppType(AppType app);
	void setLogLevel(EngineLogLevel logLevel);
	void setPreset(Preset preset);
	void setSubPreset(SubPreset subPreset);

	Preset getPreset();
	SubPreset getSubPreset();
	EngineLogLevel getLogLevel();

}
