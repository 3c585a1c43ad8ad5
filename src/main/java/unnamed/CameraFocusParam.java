/*
 * Gives integer codes to the start point and the size of a camera focus area. Each constant
 * exposes its code through the public value field. A static block then fills a map from each code
 * back to the constant's name when the class loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum CameraFocusParam {
    MSC_CAMERA_FOCUS_START_X(0x30308),
    MSC_CAMERA_FOCUS_START_Y(0x30309),
    MSC_CAMERA_FOCUS_AREA_WIDTH(0x3030A),
    MSC_CAMERA_FOCUS_AREA_HEIGHT(0x3030B);

    /**
     * The codes are distinct, so the map holds one entry per constant; a repeated code would
     * overwrite the earlier name.
     */
    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();
    static {
        for (CameraFocusParam el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    public final int value;
    private CameraFocusParam(int value) {
        this.value = value;
    }
}
