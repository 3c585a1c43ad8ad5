package com.jalravik.rt.MorphoLite;

/**
 * Listener handed to the native library at creation; the Java part calls nothing on it.
 */
public interface ScenarioListener {
}
