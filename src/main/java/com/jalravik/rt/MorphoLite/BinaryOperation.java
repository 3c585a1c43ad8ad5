package com.jalravik.rt.MorphoLite;

public enum BinaryOperation {
    /** The comparison operator is ignored; the template is added to the
     * identification list even if the binary attribute has never been
     * set for it. */
    ALWAYS_SUCCESS(0),

    /** At least one of the values in the binary attribute value is set in the
     * filter. */
    MASK_AT_LEAST_ONE(1);

    private final int value;

    public final int getValue() { return value; }

    /**
     * Fast path: when values run 0..n-1 in declaration order, the value is also the array index,
     * e.g. 1 reads constants[1]. Otherwise a linear search runs, and an unknown value throws
     * IllegalArgumentException.
     */
    public static BinaryOperation valueOf(int value) {
        BinaryOperation[] constants = BinaryOperation.class.getEnumConstants();

        if (value < constants.length && value >= 0 && constants[value].value ==
        value) {
            return constants[value];
        } else {
            for(BinaryOperation constant: constants) {
                if (constant.value == value) {
                    return constant;
                }
            }

            throw new IllegalArgumentException("No enum " +
            BinaryOperation.class + " with value " + value);
        }
    }

    // begin generic code
    BinaryOperation() {
        this.value = Next.next++;
    }

    private static class Next {
        private static int next = 0;
    }

    BinaryOperation(int _value) {
        this.value = _value;
        // The following implicit constants continue counting from this value.
        Next.next = _value + 1;
    }

    // end generic code


};
