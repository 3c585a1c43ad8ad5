/*
 * Holds event parameters in a HashMap. getParameters returns the live map, not a copy, so callers
 * fill it directly. toJson copies every entry into a JSON object.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ParameterMap implements Parameters {
  private Map<String, Object> parameters = null;

  public ParameterMap() {
    parameters = new HashMap<String, Object>();
  }

  @Override
  public final Map<String, Object> getParameters() {
    return parameters;
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();

    // An empty map throws IllegalArgumentException, and EventRecord catches it to leave out
    // "parameters". Keys come out in HashMap iteration order.
    if (parameters.keySet().isEmpty()) {
      throw new IllegalArgumentException("Empty fields");
    }

    for(String key : parameters.keySet()){
      json.put(key, parameters.get(key));
    }

    return json;
  }
}
