/*
 * Callback the library uses to forward each log message with its level.
 */
package com.jalravik.rt.MorphoLite;

/**
 * Receives the library's log messages whose level is at least the one given to MorphoLite.create.
 */
public interface LogListener {
    void logMessage(String message, LogLevel level);
}
