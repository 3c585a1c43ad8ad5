/*
 * Pairs each kind of document with an integer code. fromValue turns a code back into its constant
 * through a name map that is built when the class loads.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum DocumentType {
    DOC_MRZ(0x100),
    DOC_DATAPAGE(0x101),
    DOC_PHOTO(0x102),
    DOC_FULL(-123),
    DOC_REFLECT(0x103),
    UNKNOWN(0);

    private final int value;

    DocumentType(int value) {
        this.value = value;
    }

    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();

    static {
        for (DocumentType el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * Looks up the name for the code, then resolves it with valueOf: fromValue(0x101) gives
     * DOC_DATAPAGE. A code with no constant, such as 0x104, yields a null name, and valueOf then
     * throws a NullPointerException instead of returning UNKNOWN.
     */
    public static DocumentType fromValue(int val) {
        return DocumentType.valueOf(namesByValue.get(val));
    }
}
