/*
 * Names the ways a capture can stop, each with an integer code. nameOf looks the code up in a map
 * that is built when the class loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum StopReason {
    /**
     * Declaration order differs from code order: FORCE is 3 and TIMEOUT is 2.
     */
    NOMINAL(1), FORCE(3), TIMEOUT(2);

    private final int value;

    StopReason(int value) {
        this.value = value;
    }

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();
    static {
        for (StopReason el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * nameOf(2) gives "TIMEOUT"; an unknown code gives null.
     */
    public static String nameOf(int value) {
        return namesByValue.get(value);
    }
}
