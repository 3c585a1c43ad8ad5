/*
 * Two ways to load the native library: by name through the system library path, or from a given
 * file path.
 */
package com.jalravik.rt.MorphoLite;

/**
 * Loads the native library. MLJNI calls load() once, before its first native call.
 */
public class Loader {

    /** Loads the library from the system library path. */
    public static void load() {
        // Throws UnsatisfiedLinkError when no library with this name can be found.
        System.loadLibrary("MorphoLite");
    }

    /** Loads the library from the given file. */
    public static void load(String path) {
        System.load(path);
    }
}
