package com.jalravik.rt.MorphoLite;

/**
 * Result type of MLJNI.IrisExtractor_extract2; the Java part does not call that native.
 */
public class Workaround {
}
