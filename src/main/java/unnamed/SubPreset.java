/*
 * Gives each sub-preset an integer code, reachable through the public value field. A static block
 * maps each code back to its constant name when the class loads. Related names share their upper
 * hex digits: every CHALLENGE constant lies between 0x22201 and 0x22208, and every LIVENESS
 * constant lies between 0x22101 and 0x22103.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public enum SubPreset {
    MSC_SUBPRESET_DEFAULT(0x20001),
    MSC_SUBPRESET_CONNECTED(0x20004),
    MSC_SUBPRESET_SPEED(0x20005),
    /**
     * Trailing comments give each code in decimal, for example 0x20002 is 131074; update them
     * whenever a hex code changes.
     */
    MSC_SUBPRESET_ACCURACY(0x20002), // 131074
    MSC_SUBPRESET_VERYLOW_ID1(0x23008), // 143368
    MSC_SUBPRESET_BARCODE_ID1(0x23009), // 143369
    MSC_SUBPRESET_PDF417(0x21001), // 135169
    MSC_SUBPRESET_PDF417_STILL(0x21002), // 135170
    MSC_SUBPRESET_LOCAL(0x20003), // 131075
    MSC_SUBPRESET_QRCODE(0x21003), // 135171
    MSC_SUBPRESET_QRCODE_LICENSE(0x21006), // 135174
    MSC_SUBPRESET_LIVENESS_LOW(0x22101), // 139521
    MSC_SUBPRESET_LIVENESS_MEDIUM(0x22102), // 139522
    MSC_SUBPRESET_LIVENESS_HIGH(0x22103), // 139523
    MSC_SUBPRESET_SINGLE_PASS(0x22001), // 139265
    MSC_SUBPRESET_STILL(0x20006), // 131078
    /**
     * These three STILL MRZ codes use 0x231xx, apart from the 0x230xx used by MRZ_LOW to MRZ_HIGH
     * below.
     */
    MSC_SUBPRESET_MRZ_STILL_LOW(0x23111),
    MSC_SUBPRESET_MRZ_STILL_MEDIUM(0x23112),
    MSC_SUBPRESET_MRZ_STILL_HIGH(0x23113),
    MSC_SUBPRESET_CHALLENGE_VERYLOW(0x22201), // 139777
    MSC_SUBPRESET_CHALLENGE_LOW(0x22202), // 139778
    MSC_SUBPRESET_CHALLENGE_MEDIUM(0x22203), // 139779
    MSC_SUBPRESET_CHALLENGE_HIGH(0x22204), // 139780
    MSC_SUBPRESET_CHALLENGE_VERYHIGH(0x22205), // 139781

    /**
     * The codes 0x23001 to 0x23009 are spread across this block and the entries above; check both
     * before picking a new code.
     */
    MSC_SUBPRESET_MRZ_LOW(0x23001),
    MSC_SUBPRESET_MRZ_MEDIUM(0x23002),
    MSC_SUBPRESET_MRZ_HIGH(0x23003),
    MSC_SUBPRESET_VERYLOW_ID(0x23004), // 143364
    MSC_SUBPRESET_VERYLOW_A4(0x23005), // 143365

    MSC_SUBPRESET_MRZ_MEDIUM_VERYLOW_ID(0x23006), // 143366

    MSC_SUBPRESET_MRZ_MEDIUM_VERYLOW_A4(0x23007), // 143367

    MSC_SUBPRESET_CHALLENGE_CR2D_LOW(0x22206), // 139782
    MSC_SUBPRESET_CHALLENGE_CR2D_MEDIUM(0x22207), // 139783
    MSC_SUBPRESET_CHALLENGE_CR2D_HIGH(0x22208); // 139784

    /**
     * All 34 codes are distinct, so the map keeps 34 entries; a new constant reusing a code would
     * silently replace an earlier name.
     */
    private static final Map<Integer, String> namesByValue = new HashMap<Integer, String>();

    static {
        for (SubPreset el : values()) {
            namesByValue.put(el.value, el.name());
        }
    }

    /**
     * The code sent wherever a sub-preset is needed as a number; no lookup from code back to
     * constant is offered here.
     */
    public final int value;

    private SubPreset(int value) {
        this.value = value;
    }
}
