/*
 * Camera sides, each with the code that start writes to engine parameter 197377.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum CameraFacing {
	REAR(2),
	FRONT(1);

	public final int code;

	CameraFacing(int code) {
		this.code = code;
	}

	private static final Map<Integer, String> namesByCode = new HashMap<>();

	static {
		for (CameraFacing f : CameraFacing.values()) {
			namesByCode.put(f.code, f.name());
		}
	}
}
