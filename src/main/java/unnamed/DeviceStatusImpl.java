/*
 * Holds an orientation that may be null and writes it under the "orientation" key. With no
 * orientation, or when put throws JSONException, the result is an empty JSON object. EventRecord
 * includes this object only when the orientation is set.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceStatusImpl implements DeviceStatus {
  public Orientation orientation = null;

  public DeviceStatusImpl() { }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();

    if (orientation != null) {
      try {
        json.put("orientation", orientation.toJson());
      } catch (JSONException e) { };
    }

    return json;
  }

  @Override
  public Orientation getOrientation() {
    return orientation;
  }
}
