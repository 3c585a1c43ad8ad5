/*
 * Serializable, JSON-convertible event parameters, exposed as a map for callers to fill.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public interface Parameters extends Serializable, JsonConvertible {
	Map<String, Object> getParameters();
}
