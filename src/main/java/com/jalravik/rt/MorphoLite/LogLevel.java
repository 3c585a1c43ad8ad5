/*
 * Severity levels ordered from DEBUG 0 to ERROR 3, each carrying the integer used on the native
 * side.
 */
package com.jalravik.rt.MorphoLite;

/**
 * Level of a log message; messages below the level given to MorphoLite.create are not sent.
 */
public enum LogLevel {
    DEBUG(0),
    INFO(1),
    WARNING(2),
    ERROR(3);
    private final int value;
    public final int value()
    {
        return this.value;
    }
    public static LogLevel valueOf(int v)
    {
        LogLevel[] s = LogLevel.class.getEnumConstants();
        // Each constant sits at the index equal to its value, so s[v] answers directly. Any other
        // v falls back to a scan and throws when nothing matches; for example, v = 4 throws.
        if(v >= s.length || v < 0 || s[v].value != v) {
            for(LogLevel r : s) {
                if(r.value == v) return r;
            }
            throw new IllegalArgumentException("No enum " + LogLevel.class + " with value " + v);
        } else {
            return s[v];
        }
    }
    LogLevel(int v)       { this.value = v; }
}
