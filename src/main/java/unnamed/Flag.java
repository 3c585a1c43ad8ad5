/*
 * Gives off the code 3 and on the code 2, unlike Toggle's 0 and 1. Codes must therefore never be
 * swapped between the two enums.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum Flag {
    OFF(3),
    ON(2);

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();

    static {
        for (Flag el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * The code read by callers; ON's code is lower than OFF's.
     */
    public final int value;

    private Flag(int val) {
        this.value = val;
    }
}
