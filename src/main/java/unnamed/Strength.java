/*
 * Ranks strength levels and gives each an integer code. nameOf resolves a code to its name through
 * a static map.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum Strength {
    /**
     * VERY_LOW carries 4, above HIGH's 3, so the codes don't rank strength; only declaration order
     * runs from weakest to strongest.
     */
    VERY_LOW(4), LOW(1), MEDIUM(2), HIGH(3);

    Strength(int val) {
        this.value = val;
    }

    private final int value;

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();
    static {
        for (Strength el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * nameOf(4) gives "VERY_LOW"; codes outside 1 to 4 give null.
     */
    public static String nameOf(int value) {
        return namesByValue.get(value);
    }
}
