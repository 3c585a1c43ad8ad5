/*
 * Numeric codes for biometric kinds, spaced 0x1000 apart from IRIS to FRICTIONRIDGE.
 * BiometricLocation builds its group codes on these values.
 */
package com.jalravik.rt.MorphoLite;

public enum BiometricModality {

    /**
     * UNKNOWN takes the counter's starting value, so it is 0.
     */
    UNKNOWN(),
    IRIS(0x1000),
    FACE(0x2000),
    TATTOO(0x3000),
    VEIN(0x4000),
    FRICTIONRIDGE(0x5000);

    public final int value() { return value; }

    private final int value;


    public static BiometricModality valueOf(int value) {
        BiometricModality[] constants = BiometricModality.class.getEnumConstants();

        // Only UNKNOWN can hit this index shortcut, because 0 is both its position and its value.
        // Codes of 0x1000 and above are found by the loop.
        if (value < constants.length && value >= 0 && constants[value].value ==
        value) {
            return constants[value];
        } else {
            for(BiometricModality constant: constants) {
                if (constant.value == value) {
                    return constant;
                }
            }

            throw new IllegalArgumentException("No enum " +
            BiometricModality.class + " with value " + value);
        }
    }

    // begin generic code
    BiometricModality() {
        this.value = Next.next++;
    }

    private static class Next {
        private static int next = 0;
    }

    BiometricModality(int _value) {
        this.value = _value;
        Next.next = _value + 1;
    }

    BiometricModality(BiometricModality previous) {
        this.value = previous.value;
        Next.next = this.value + 1;
    }

};
