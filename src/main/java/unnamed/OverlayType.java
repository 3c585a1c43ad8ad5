/*
 * Assigns integer codes to the kinds of on-screen overlay. Each code is public through value, and
 * a code-to-name map is filled when the class loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum OverlayType {
    MSC_OVERLAY_EYES(0x30603),
    MSC_OVERLAY_FACE(0x30604),
    /**
     * Codes don't follow declaration order here (FP is 0x30607, MRZ 0x30605), so ordinal() and
     * value are not interchangeable.
     */
    MSC_OVERLAY_FP(0x30607),
    MSC_OVERLAY_MRZ(0x30605),
    MSC_OVERLAY_DOC(0x30606);

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();

    static {
        for (OverlayType el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    public final int value;

    private OverlayType(int val) {
        this.value = val;
    }
}
