/*
 * Application types the engine can run, each carrying the integer code that is passed as the app
 * argument of MSCEngine.Init.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum AppType {
	MSC_APP_BARCODE(32),
	MSC_APP_CUSTOM(0x40000000),
	MSC_APP_FACE(2),
	MSC_APP_FP(4),
	MSC_APP_GAME(128),
	MSC_APP_INTERNAL(64),
	MSC_APP_IRIS(1),
	MSC_APP_LPR(8),
	MSC_APP_MRZ(16),
	MSC_APP_DOC(256);

	/**
	 * Each code is a distinct power of two.
	 */
	public final int code;

	AppType(int code) {
		this.code = code;
	}

	private static final Map<Integer, String> namesByCode = new HashMap<>();

	static {
		for (AppType t : AppType.values()) {
			namesByCode.put(t.code, t.name());
		}
	}

}
