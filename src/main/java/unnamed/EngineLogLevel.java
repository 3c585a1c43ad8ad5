/*
 * Numeric engine log levels run from DEBUG at 0 up to ERROR at 3, plus DISABLE at -1. Each
 * constant exposes its number through value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum EngineLogLevel {
    DEBUG(0),
    INFO(1),
    WARNING(2),
    ERROR(3),
    /**
     * DISABLE carries -1, the lowest value, so ordering by value places it below DEBUG.
     */
    DISABLE(-1);

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();

    static {
        // This static block runs once at class load, after all constants exist, and fills the
        // number-to-name map.
        for (EngineLogLevel el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    public final int value;

    private EngineLogLevel(int value) {
        this.value = value;
    }
}
