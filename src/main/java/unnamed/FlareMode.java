/*
 * Names the flare states by integer code. The code itself is private, so callers can reach it only
 * through nameOf.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum FlareMode {
    NONE(0), FLARE(1);

    private final int value;
    FlareMode(int value){
        this.value = value;
    }

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();
    static {
        for (FlareMode el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * Returns the constant name for a code: 1 gives "FLARE". Any code other than 0 or 1 gives null
     * rather than an exception.
     */
    public static String nameOf(int value) {
        return namesByValue.get(value);
    }
}
