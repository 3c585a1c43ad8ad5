/*
 * Major, minor and patch numbers as compile-time constants, inlined wherever they are read.
 */
package com.jalravik.rt.MorphoLite;

public class CompilationTimeVersion {
    final public static int VERSION_MAJOR = 2;
    final public static int VERSION_MINOR = 2;
    final public static int VERSION_PATCH = 3;
}
