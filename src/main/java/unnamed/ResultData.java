/*
 * Holds an event outcome: a status that starts as FAILURE plus a value map that getValues returns
 * live. toJson always writes "status" first and then every value. A value keyed "status" therefore
 * overwrites the status in the JSON.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ResultData implements Result {
  private Map<String, Object> values = null;
  public ResultStatus status = ResultStatus.FAILURE;

  public ResultData() {
    values = new HashMap<String, Object>();
  }

  @Override
  public final Map<String, Object> getValues() {
    return values;
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    json.put("status", status.name());

    for(String key : values.keySet()){
      json.put(key, values.get(key));
    }

    return json;
  }
}
