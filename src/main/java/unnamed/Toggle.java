/*
 * Maps off and on to the codes 0 and 1 through the public value field. These are the same codes
 * FeatureState and FeatureSwitch use, and the reverse of Flag's.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum Toggle {
    OFF(0),
    ON(1);

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();

    static {
        for (Toggle el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * The code of the constant: 0 for OFF, 1 for ON.
     */
    public final int value;

    private Toggle(int value) {
        this.value = value;
    }
}
