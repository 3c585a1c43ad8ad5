/*
 * Serializable, JSON-convertible extra information about an event.
 */
package unnamed;

import java.io.Serializable;

public interface Metadata extends Serializable, JsonConvertible {}
