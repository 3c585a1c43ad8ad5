/*
 * Gives each processing preset an integer code, read through value. A static block maps each code
 * back to its name.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum Preset {
    /**
     * Constants are listed alphabetically, not by code, so declaration order says nothing about
     * code order: AUTHENT is first but has 0x10003.
     */
    MSC_PRESET_AUTHENT(0x10003),
    MSC_PRESET_B600(0x10007),
    MSC_PRESET_CODE(0x10001),
    MSC_PRESET_CUSTOM(0x10006),
    MSC_PRESET_ENROLL(0x10005),
    MSC_PRESET_TRACK(0x10002);

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();

    static {
        for (Preset el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    public final int value;

    private Preset(int value) {
        this.value = value;
    }
}
