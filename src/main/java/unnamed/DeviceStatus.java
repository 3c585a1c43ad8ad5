/*
 * Serializable, JSON-convertible device state that reports an orientation.
 */
package unnamed;

import java.io.Serializable;

public interface DeviceStatus extends Serializable, JsonConvertible {
	Orientation getOrientation();
}
