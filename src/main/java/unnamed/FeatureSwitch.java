/*
 * Gives disable and enable the codes 0 and 1, exposed through value. Its code-to-name map is built
 * once when the class loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum FeatureSwitch {
    DISABLE(0),
    ENABLE(1);

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();

    static {
        for (FeatureSwitch el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * The integer code of the constant: 0 for DISABLE, 1 for ENABLE.
     */
    public final int value;

    private FeatureSwitch(int value) {
        this.value = value;
    }
}
