/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.jalravik.rt.MorphoLite;

/**
 * Thrown by the binding and by the native library on a failed operation.
 * @see MorphoLite#getErrorDescription(int)
 */
public class MorphoLiteException extends Exception {

    public MorphoLiteException(String message) {
        super(message);
    }
}
