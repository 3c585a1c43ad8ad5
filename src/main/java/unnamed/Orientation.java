/*
 * Serializable, JSON-convertible device orientation carried by a DeviceStatus.
 */
package unnamed;

import java.io.Serializable;

public interface Orientation extends Serializable, JsonConvertible {
}
