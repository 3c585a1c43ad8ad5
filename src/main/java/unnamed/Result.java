/*
 * Serializable, JSON-convertible outcome of an event, holding named values.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public interface Result extends Serializable, JsonConvertible {
  Map<String, Object> getValues();
}
