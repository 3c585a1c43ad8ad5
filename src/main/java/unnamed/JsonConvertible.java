package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * JSON-convertible object
 */
public interface JsonConvertible extends Serializable{

    /**
     * Converts to JSON object
     *
     * @return JSON representation
     */
    public JSONObject toJson();
}
