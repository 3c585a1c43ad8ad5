package unnamed;

import java.io.Serializable;

/**
 * The app type name and the G and H values form the session folder and file name prefix.
 */
public interface SdkConfig extends Serializable {
	AppType getAppType();
	void setAppType(AppType app);
	void setOptionC(LogLevel2 renamed);
	void setOptionG(Preset renamed);
	void setOptionH(SubPreset renamed);

	Preset getOptionG();
	SubPreset getOptionH();
	LogLevel2 getOptionC();

}
