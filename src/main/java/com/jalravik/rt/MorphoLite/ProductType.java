/*
 * Maps template product types to their native integer codes and back; the reverse lookup tries
 * position v first and falls back to a scan of every constant.
 */
package com.jalravik.rt.MorphoLite;

/** 
 * Definition of ProductType for Lite SDK<br/>
 * By default the type is MLT_PT_UNSPECIFIED (zero).
 @see FingerPrintTemplate::getProductOwner
 @see ProductOwner
 */
public enum ProductType {
    MLT_PT_UNSPECIFIED                             (0x00000000),
    MLT_PT_FEATURE_EXTRACTOR_GABOR_FAST                (0x00000100),
    MLT_PT_FEATURE_MATCHER_GABOR_FAST_AUTH             (0x00000101),
    MLT_PT_FEATURE_MATCHER_GABOR_FAST_MOC              (0x00000102);

    private final int value;

    public final int value()
    {
        return this.value;
    }

    /**
     * valueOf(1) finds s[1] holding 0x100, scans, finds no match and throws
     * IllegalArgumentException; valueOf(0x101) exceeds the length of four and scans to
     * MLT_PT_FEATURE_MATCHER_GABOR_FAST_AUTH.
     */
    public static ProductType valueOf(int v)
    {
        ProductType[] s = ProductType.class.getEnumConstants();
        if(v >= s.length || v < 0 || s[v].value != v) {
            for(ProductType r : s) {
                if(r.value == v) return r;
            }
            throw new IllegalArgumentException("No enum " + ProductType.class + " with value " + v);
        } else {
            return s[v];
        }
    }

    ProductType()         { this.value = Next.next++; }
    ProductType(int v)    { this.value = v; Next.next = v + 1; }
    ProductType(ProductType s) { this.value = s.value; Next.next = value + 1; }
    static class Next
    {
        private Next() {}
        private static int next = 0;
    }
}
