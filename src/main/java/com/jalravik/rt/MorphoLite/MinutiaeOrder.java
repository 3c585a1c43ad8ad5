/*
 * Maps minutiae orderings to the integer codes exchanged with the native library, and back through
 * valueOf, which reads the constant at index v when its code equals v and otherwise scans every
 * constant.
 */
package com.jalravik.rt.MorphoLite;

/**
 * Minutiae ordering
 */
public enum MinutiaeOrder {
    MLT_MO_NoOrdering(0),
    MLT_MO_Ascending(1),
    MLT_MO_Descending(2),
    MLT_MO_CartesianXY(4),
    MLT_MO_CartesianYX(8),
    MLT_MO_Angle(12),
    MLT_MO_Polar(16);
    private final int value;

    public final int value()
    {
        return this.value;
    }

    /**
     * The index shortcut holds for 0 to 2; valueOf(4) finds s[4] holding 8, scans and returns
     * MLT_MO_CartesianXY, while valueOf(3) matches nothing and throws IllegalArgumentException.
     */
    public static MinutiaeOrder valueOf(int v)
    {
        MinutiaeOrder[] s = MinutiaeOrder.class.getEnumConstants();
        if(v >= s.length || v < 0 || s[v].value != v) {
            for(MinutiaeOrder r : s) {
                if(r.value == v) return r;
            }
            throw new IllegalArgumentException("No enum " + MinutiaeOrder.class + " with value " + v);
        } else {
            return s[v];
        }
    }

    MinutiaeOrder(int v)       { this.value = v; Next.next = v + 1; }
    MinutiaeOrder(MinutiaeOrder s) { this.value = s.value; Next.next = value + 1; }
    static class Next
    {
        private Next() {}
        private static int next = 0;
    }
}
