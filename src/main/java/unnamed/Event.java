/*
 * Marker type for what EventQueue accepts: serializable and convertible to JSON.
 */
package unnamed;

import java.io.Serializable;

public interface Event extends Serializable, JsonConvertible {
}
