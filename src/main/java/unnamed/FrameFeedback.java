/*
 * Lists per-frame guidance states with integer codes. nameOf turns a code into the constant's name
 * through a map built when the class loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum FrameFeedback {
    BLUR(1),
    BADFRAMING(2),
    STARTSTILL(3),
    ENDSTILL(4),
    SHAKING(5),
    HOLD_STRAIGHT(6),
    REFLECTION(7),
    MOVEMENT(8),
    TOO_FAR(9),
    TOO_CLOSE(10),
    OK(11),
    DOCUMENT_NOT_DETECTED(-1892);

    private final int value;

    FrameFeedback(int value) {
        this.value = value;
    }

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();
    static {
        for (FrameFeedback el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * Returns the name for a known code: nameOf(-1892) gives "DOCUMENT_NOT_DETECTED". An unmapped
     * code such as 12 gives null, so callers must handle a null result.
     */
    public static String nameOf(int value) {
        return namesByValue.get(value);
    }
}
