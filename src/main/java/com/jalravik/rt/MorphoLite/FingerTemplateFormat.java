/*
 * Maps template formats to the integers that the native calls exchange. value gives the integer
 * sent, and valueOf(int) turns a returned integer back into a constant.
 */
package com.jalravik.rt.MorphoLite;

/**
 * Fingerprint template formats produced by the minutiae extractor and the template converter.
 * @see MorphoLite#setFpFormat
 */
public enum FingerTemplateFormat {
    ISO_19794_2(0),
    ISO_19794_2_NS(1),
    ISO_19794_2_CS(2),
    ANSI_378(3);
    private final int value;
    public final int value()
    {
        return this.value;
    }
    public static FingerTemplateFormat valueOf(int v)
    {
        FingerTemplateFormat[] s = FingerTemplateFormat.class.getEnumConstants();
        // Fast path: the constants are numbered 0 to 3 in declaration order, so s[v] is the match
        // when its value equals v. Otherwise a linear scan runs; for example, v = 7 matches
        // nothing and throws.
        if(v >= s.length || v < 0 || s[v].value != v) {
            for(FingerTemplateFormat r : s) {
                if(r.value == v) return r;
            }
            throw new IllegalArgumentException("No enum " + FingerTemplateFormat.class + " with value " + v);
        } else {
            return s[v];
        }
    }
    FingerTemplateFormat(int v)       { this.value = v; }
}
