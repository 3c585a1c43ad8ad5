/*
 * Maps template product owners to their native integer codes; valueOf(int) converts a code back to
 * a constant, using the index shortcut only when the code equals the constant's position.
 */
package com.jalravik.rt.MorphoLite;

/** 
 * Definition of ProductOwners for Lite SDK<br/>
 @see FingerPrintTemplate::getProductOwner
 @see ProductType
 */
public enum ProductOwner {
    MLT_PO_UNSPECIFIED(0x00000000),
    MLT_PO_INCITS_M1  (0x0000001B),
    MLT_PO_SAGEM      (0x0000001D),
    MLT_PO_ISO_SC37   (0x00000101);

    private final int value;

    public final int value()
    {
        return this.value;
    }

    /**
     * Only 0 takes the shortcut here: valueOf(0x1B) is past the four constants, so the scan
     * returns MLT_PO_INCITS_M1; an unlisted code throws IllegalArgumentException.
     */
    public static ProductOwner valueOf(int v)
    {
        ProductOwner[] s = ProductOwner.class.getEnumConstants();
        if(v >= s.length || v < 0 || s[v].value != v) {
            for(ProductOwner r : s) {
                if(r.value == v) return r;
            }
            throw new IllegalArgumentException("No enum " + ProductOwner.class + " with value " + v);
        } else {
            return s[v];
        }
    }

    ProductOwner()         { this.value = Next.next++; }
    ProductOwner(int v)    { this.value = v; Next.next = v + 1; }
    ProductOwner(ProductOwner s) { this.value = s.value; Next.next = value + 1; }
    static class Next
    {
        private Next() {}
        private static int next = 0;
    }
}
