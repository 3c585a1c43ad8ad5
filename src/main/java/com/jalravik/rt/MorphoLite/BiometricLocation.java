/*
 * Holds codes for where a biometric sample was taken, grouped by modality. The first constant of
 * each group takes a base value built from BiometricModality, and each constant after it without
 * arguments takes the previous value plus one. valueOf(int) maps a code back to its constant.
 */
package com.jalravik.rt.MorphoLite;

public enum BiometricLocation {

    /**
     * For example, IRIS_UNKNOWN is 0x1000 and IRIS_RIGHT to IRIS_BOTH are 0x1001 to 0x1003. The
     * friction ridge groups add offsets to 0x5000, so FINGER_UNKNWON_FOUR is 0x6000 and
     * PALM_UNKNOWN is 0x7000.
     */
    IRIS_UNKNOWN(BiometricModality.IRIS.value()),
    IRIS_RIGHT,
    IRIS_LEFT,
    IRIS_BOTH,

    FACE_UNKNOWN(BiometricModality.FACE.value()),
    FACE_FRONTAL,

    TATTOO_UNKNOWN(BiometricModality.TATTOO.value()),

    VEIN_UNKNOWN(BiometricModality.VEIN.value()),

    FINGER_UNKNOWN(BiometricModality.FRICTIONRIDGE.value()),
    FINGER_RIGHT_THUMB,
    FINGER_RIGHT_INDEX,
    FINGER_RIGHT_MIDDLE,
    FINGER_RIGHT_RING,
    FINGER_RIGHT_LITTLE,
    FINGER_LEFT_THUMB,
    FINGER_LEFT_INDEX,
    FINGER_LEFT_MIDDLE,
    FINGER_LEFT_RING,
    FINGER_LEFT_LITTLE,

    FINGER_UNKNWON_FOUR(BiometricModality.FRICTIONRIDGE.value() + 0x1000),
    FINGER_RIGHT_FOUR,
    FINGER_LEFT_FOUR,
    FINGER_BOTH_THUMBS,
    FINGER_BOTH_INDEX,

    PALM_UNKNOWN(BiometricModality.FRICTIONRIDGE.value() + 0x2000),
    PALM_RIGHT_UPPER,
    PALM_RIGHT_LOWER,
    PALM_RIGHT_WRITER,
    PALM_LEFT_UPPER,
    PALM_LEFT_LOWER,
    PALM_LEFT_WRITER,

    HAND_UNKNOWN(BiometricModality.FRICTIONRIDGE.value()+0x3000),
    HAND_RIGHT,
    HAND_LEFT,

    FRICTIONRIDGE_UNKNOWN(BiometricModality.FRICTIONRIDGE.value() + 0x4000);

    public final int value() { return value; }

    private final int value;


    public static BiometricLocation valueOf(int value) {
        BiometricLocation[] constants = BiometricLocation.class.getEnumConstants();

        // Every code here is at least 0x1000, far above the number of constants, so this shortcut
        // never matches and the loop below does the lookup.
        if (value < constants.length && value >= 0 && constants[value].value ==
        value) {
            return constants[value];
        } else {
            for(BiometricLocation constant: constants) {
                if (constant.value == value) {
                    return constant;
                }
            }

            throw new IllegalArgumentException("No enum " +
            BiometricLocation.class + " with value " + value);
        }
    }

    // begin generic code
    BiometricLocation() {
        this.value = Next.next++;
    }

    /**
     * Enum constructors may not read the enum's own static fields, so the running counter lives in
     * a nested class. Each explicit value sets it, and each implicit value advances it.
     */
    private static class Next {
        private static int next = 0;
    }

    BiometricLocation(int _value) {
        this.value = _value;
        Next.next = _value + 1;
    }

    BiometricLocation(BiometricLocation previous) {
        this.value = previous.value;
        Next.next = this.value + 1;
    }
};
