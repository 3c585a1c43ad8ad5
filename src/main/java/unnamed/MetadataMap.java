/*
 * Keeps metadata in a private HashMap, and toJson copies every entry into a JSON object.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class MetadataMap implements Metadata {
  private Map<String, Object> fields = null;

  public MetadataMap() {
    fields = new HashMap<String, Object>();
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();

    // An empty map throws, and EventRecord catches this to leave out "metadata".
    if (fields.keySet().isEmpty()) {
      throw new IllegalArgumentException("Empty fields");
    }

    for(String key : fields.keySet()){
      json.put(key, fields.get(key));
    }

    return json;
  }
}
