package com.jalravik.rt.MorphoLite;

/**
 * How to compare the norm of the minutiae set against the provided value.
 */
public enum NumericOperation {
    /** Always true */
    ALWAYS_SUCCESS(0),
    /** Checks that the value of minutiae norm is in the given interval */
    CHECK_INTERVAL,
    /** Checks that the value of minutiae norm is equal to the given value */
    EQUAL,
    /** Checks that the value of minutiae norm is strictly inferior to the given value */
    INFERIOR,
    /** Checks that the value of minutiae norm is strictly superior to the given value */
    SUPERIOR,
    /**
     * 77 is set explicitly and does not follow the sequence; valueOf(77) fails the bounds check
     * (77 ≥ 6) and is found by the scan.
     */
    NO_OPERATION(77);

    private final int value;

    public final int value()
    {
        return this.value;
    }

    public static NumericOperation valueOf(int v)
    {
        NumericOperation[] s = NumericOperation.class.getEnumConstants();
        if(v >= s.length || v < 0 || s[v].value != v) {
            for(NumericOperation r : s) {
                if(r.value == v) return r;
            }
            throw new IllegalArgumentException("No enum " + NumericOperation.class + " with value " + v);
        } else {
            return s[v];
        }
    }

    /**
     * Constants without an argument count up from the previous one. ALWAYS_SUCCESS(0) sets next to
     * 1, so CHECK_INTERVAL=1, EQUAL=2, INFERIOR=3, SUPERIOR=4. Reordering or inserting constants
     * shifts these codes.
     */
    NumericOperation()         { this.value = Next.next++; }
    NumericOperation(int v)    { this.value = v; Next.next = v + 1; }
    NumericOperation(NumericOperation s) { this.value = s.value; Next.next = value + 1; }
    static class Next
    {
        private Next() {}
        private static int next = 0;
    }
}
