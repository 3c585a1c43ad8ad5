/*
 * Maps disable and enable to the codes 0 and 1. A static block also builds a map from each code to
 * its constant's name.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum FeatureState {
    DISABLE(0),
    ENABLE(1);

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();

    static {
        for (FeatureState el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * The code to pass on wherever this state is sent as a number.
     */
    public final int value;

    private FeatureState(int value) {
        this.value = value;
    }
}
