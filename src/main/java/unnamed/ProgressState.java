/*
 * Arc states stored as ints. A static map from each int to its constant's name lets fromValue turn
 * a stored int back into the constant.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum ProgressState {

    SUCCESS(1), FAILED(2), DEFAULT(0);

    private static final Map<Integer, String> valueNames = new HashMap<Integer, String>();

    static {
        for (ProgressState progressState : ProgressState.values())
            valueNames.put(progressState.value, progressState.name());
    }

    public int value;

    ProgressState(int i) {
        value = i;
    }

    public static ProgressState fromValue(int i) {
        // An int with no constant gives a null name, and valueOf(null) throws
        // NullPointerException.
        return ProgressState.valueOf(valueNames.get(i));
    }


}
